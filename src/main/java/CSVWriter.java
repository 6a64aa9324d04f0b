/*
 * Appends evaluation rows to evals.csv in the working directory, taking evaler and week from each
 * map entry's key and the other columns from each EvaleeData in its list. The header record is
 * written only when the file did not exist beforehand; an IOException is printed, not rethrown.
 */
import com.csvreader.CsvWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CSVWriter {
		
	public void writeToCsv(Map<MapKey, List<EvaleeData>> evalMap)
	{
	try {
	String outputFile = "evals.csv";
	// Checked before FileWriter opens the file in append mode, because opening creates the file
	// and would hide that a header is still needed.
	boolean alreadyExists = new File(outputFile).exists();
	CsvWriter csvOutput = new CsvWriter(new FileWriter(outputFile, true), ',');
	// if the file didn't already exist then we need to write out the header line
	if (!alreadyExists)
	{
		 csvOutput.write("evaler");
		 csvOutput.write("evalee");
		 csvOutput.write("week");
		 csvOutput.write("rank");
		 csvOutput.write("token");
		 csvOutput.write("description");
		 csvOutput.write("adjective");
		 csvOutput.endRecord();

	}	
	  // One row for each evalee, in the header's column order
	  for (Map.Entry<MapKey, List<EvaleeData>> entry : evalMap.entrySet())
	  {
		  for (EvaleeData evalee : entry.getValue())
		  {
			  csvOutput.write(entry.getKey().getEvaler());
			  csvOutput.write(evalee.getEvalee());
			  csvOutput.write(String.valueOf(entry.getKey().getWeek()));
			  csvOutput.write(String.valueOf(evalee.getRank()));
			  csvOutput.write(String.valueOf(evalee.getTokens()));
			  csvOutput.write(evalee.getDescription());
			  csvOutput.write(evalee.getAdjective());
			  csvOutput.endRecord();
		  }
	  }
	  csvOutput.close();
	  System.out.println("Data Exported!");
	} catch (IOException e) {
		e.printStackTrace();
	} 	
	}
}
