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
	String outputFile = "C:/Users/example/Desktop/P532 Project/Repo/trunk/evals.csv";
	// Checked before the FileWriter opens the file in append mode, since opening creates it; the
	// header row is then written only into a new file.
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
	  csvOutput.write("1");
	  csvOutput.write("Alex");
	  csvOutput.endRecord();
	  csvOutput.write("2");
	  csvOutput.write("Robin");
	  csvOutput.endRecord();
	  csvOutput.close();
	  System.out.println("Data Exported!");
	} catch (IOException e) {
		e.printStackTrace();
	} 	
	}
}
