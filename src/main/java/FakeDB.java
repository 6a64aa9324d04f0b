/*
 * Generates evaluation rows from database group memberships and appends them to evals.csv in the
 * same column layout as CSVWriter. A query yields (week, evaler, evalee) triples, each evalee gets
 * its fixed percentage from rankPercentMap, and rows are grouped into evalMap under a MapKey of
 * week and evaler. Each group is then sorted by that percentage and its ranks are rewritten as
 * 1..n before writing. SQL and other exceptions are printed, not rethrown, and the finally block
 * closes the writer, statement and connection.
 */
import com.csvreader.CsvWriter;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FakeDB {
	// Rank generator map
	static Map<String, Integer[]> rankMap = populateRanks();
	
	/**
	 * Maps each student id to a distinct percentage, used as the provisional rank that decides
	 * each evalee's sort position within its group.
	 */
	static Map<String, Integer> rankPercentMap = populatePercentRanks();
	
	// evalmap list to add data to
	Map<MapKey, List<EvaleeData>> evalMap = new HashMap<MapKey, List<EvaleeData>>();
	
	// key
	MapKey keyOld = new MapKey();
	/**
	 * keyOld starts with a null evaler, so the first row's key cannot equal it and always opens a
	 * new list.
	 */
	MapKey keyNew;
	
	// evalee data value
	EvaleeData evaleeData;
	
	// filename
	String outputFile = "evals.csv";
	/**
	 * Evaluated when FakeDB is constructed, before createEvalData opens the file in append mode
	 * and thereby creates it.
	 */
	boolean alreadyExists = new File(outputFile).exists();
	
    // JDBC driver name and database URL
    static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
    /**
     * Taken from the db.url system property when set, otherwise the default URL.
     */
    static final String DB_URL = System.getProperty("db.url", "jdbc:mysql://db.example:8099/FAKE_EVAL");

    //  Database credentials
    static final String USER = "DB_USER";
    static final String PASS = "DB_PASSWORD";


	public static void main(String[] args) {
		new FakeDB().createEvalData();		
	}

	public void createEvalData()
	{
		
		Connection conn = null;
		Statement stmt = null;
		CsvWriter csvOutput = null;
		try{
			csvOutput = new CsvWriter(new FileWriter(outputFile, true), ',');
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
			//Register JDBC driver
			Class.forName(JDBC_DRIVER);

			//Open a connection
			conn = DriverManager.getConnection(DB_URL, USER, PASS);

			//Execute a query
			stmt = conn.createStatement();
			PreparedStatement pstmt = conn.prepareStatement("insert into EVALUATION (EVALER_ID, EVALEE_ID, WEEK, RANK, "
					+ "TOKEN, DESCRIPTION, SUBMISSION_TIME, ADJECTIVE, MANAGER_ID, SEMESTER_ID)" +
					"values (?,?,?,?,?,?,?,?,?,?)");
			String sql;
			
			// For each week a student is in a group, pairs that student with every groupmate from
			// any group they shared in that week or earlier, so one evaler's list can grow week by
			// week; rows come ordered by week, then evaler.
			sql = "select DISTINCT q1.week as WEEK, q2.EVALER_ID, q2.EVALEE_ID FROM"
					+ " (select g3.week, g3.id as GROUP_ID, gs3.STUDENT_ID FROM groups g3, group_student gs3"
					+ " WHERE g3.ID = gs3.GROUP_ID) q1, "
					+ "(SELECT DISTINCT g1.week, gs1.student_id as EVALER_ID, gs2.student_id as EVALEE_ID, g1.id"
					+ " FROM group_student gs1, group_student gs2, groups g1 WHERE" 
					+ " g1.ID = gs1.GROUP_ID "
					+ "and gs1.group_id = gs2.group_id and gs1.student_id  <> "
					+ "gs2.student_id order by g1.week, gs1.student_id, "
					+ "gs2.student_id) q2 WHERE q1.week >= q2.week and q1.student_id = q2.EVALER_ID ORDER BY q1.week, q2.EVALER_ID";
			ResultSet rs = stmt.executeQuery(sql);			
			
			//Extract data from result set
			while(rs.next()){
				//Retrieve by column name
				int week  = rs.getInt("WEEK");
				String evalerId = rs.getString("EVALER_ID");
				String evaleeId = rs.getString("EVALEE_ID");
				// Every row gets the same description, adjective and token count; only the rank
				// differs between evalees.
				String description = "DESCRIPTION";
				String adjective = "ADJECTIVE";
				int tokens = 10;
				
				// Unboxing throws NullPointerException for an evalee id missing from
				// rankPercentMap; the generic catch prints it and no data rows are written.
				int rank = rankPercentMap.get(evaleeId);
				evaleeData = new EvaleeData(evaleeId, rank, adjective, description, tokens);
				keyNew = new MapKey(week, evalerId);
				// Relies on the ORDER BY keeping each (week, evaler) pair's rows contiguous: a
				// changed key starts a new list, an unchanged one appends to the current list.
				if (!keyNew.equals(keyOld))
				{
					List<EvaleeData> evalList = new ArrayList<EvaleeData>();
					evalList.add(evaleeData);
					evalMap.put(keyNew, evalList);
					keyOld = keyNew;
				}
				else
				{					
					evalMap.get(keyOld).add(evaleeData);
				}				
			}
						
			// HashMap order means groups are written in no particular week or evaler order, though
			// each group's rows stay together.
			for (Map.Entry<MapKey, List<EvaleeData>> entry : evalMap.entrySet())
			{
				List<EvaleeData> currentEvalList = entry.getValue();
				MapKey key = entry.getKey();
				int numberOfEvals = currentEvalList.size();
				// Sorting ascending by percentage, e.g. student14 (5), student01 (70), student19
				// (95), yields final ranks 1, 2 and 3 in the loop below.
				Collections.sort(currentEvalList, new RankComparator());
				for (int i = 0; i < numberOfEvals; i++)
				{
					EvaleeData currentEvalee = currentEvalList.get(i);
	                // Ranks are reassigned 1..n in sorted order
					currentEvalee.setRank(i+1);
					csvOutput.write(key.getEvaler());
					csvOutput.write(currentEvalee.getEvalee());
					csvOutput.write(String.valueOf(key.getWeek()));
					csvOutput.write(String.valueOf(currentEvalee.getRank()));
					csvOutput.write(String.valueOf(currentEvalee.getTokens()));
					csvOutput.write(currentEvalee.getDescription());
					csvOutput.write(currentEvalee.getAdjective());
					csvOutput.endRecord();
				}
			}
			csvOutput.close();
			System.out.println("Data Exported!");
			rs.close();
			stmt.close();
			pstmt.close();
			conn.close();
		}catch(SQLException se){
			//Handle errors for JDBC
			se.printStackTrace();
		}catch(Exception e){
			//Handle errors for Class.forName
			e.printStackTrace();
		}finally{
			//finally block used to close resources
			// Also runs after the normal close above; closing an already closed CsvWriter, JDBC
			// Statement or Connection has no effect.
			if(csvOutput!=null)
				csvOutput.close();
			try{
				if(stmt!=null)
					stmt.close();
			}catch(SQLException se2){
			}// nothing we can do
			try{
				if(conn!=null)
					conn.close();
			}catch(SQLException se){
				se.printStackTrace();
			}//end finally try
		}//end try
	}	
	
	/**
	 * Assigns the static field itself and returns the same map, which the field initializer then
	 * stores again.
	 */
	private static Map<String, Integer[]> populateRanks()
	{
		rankMap = new HashMap<String, Integer[]>();
		// Each student gets a {min, max} rank range
		rankMap.put("student01", new Integer[]{10,14});
		rankMap.put("student02", new Integer[]{8,12});
		rankMap.put("student03", new Integer[]{7,11});
		rankMap.put("student04", new Integer[]{5,9});
		rankMap.put("student05", new Integer[]{1,5});
		rankMap.put("student06", new Integer[]{2,6});
		rankMap.put("student07", new Integer[]{3,7});
		rankMap.put("student08", new Integer[]{1,5});
		rankMap.put("student09", new Integer[]{11,15});
		rankMap.put("student10", new Integer[]{4,8});
		rankMap.put("student11", new Integer[]{5,9});
		rankMap.put("student12", new Integer[]{13,17});
		rankMap.put("student13", new Integer[]{2,6});
		rankMap.put("student14", new Integer[]{6,10});
		rankMap.put("student15", new Integer[]{2,6});
		rankMap.put("student16", new Integer[]{7,11});
		rankMap.put("student17", new Integer[]{9,13});
		rankMap.put("student18", new Integer[]{12,16});
		rankMap.put("student19", new Integer[]{11,15});
		rankMap.put("student20", new Integer[]{4,8});
		rankMap.put("student21", new Integer[]{11,14});
		rankMap.put("student22", new Integer[]{13,17});
		rankMap.put("student23", new Integer[]{3,7});
		
		return rankMap;
	}
	
	/*Each one of the 20 + 3 student is assigned the percentage rank
	*  Every student gets different rank
	*/
	
	private static Map<String, Integer> populatePercentRanks()
	{
		// Lower percentages sort first and so receive lower final ranks, e.g. student20 at 3 ranks
		// ahead of student14 at 5 in a shared group.
		rankPercentMap = new HashMap<String, Integer>();
		rankPercentMap.put("student01", 70);
		rankPercentMap.put("student02", 65);
		rankPercentMap.put("student03", 60);
		rankPercentMap.put("student04", 55);
		rankPercentMap.put("student05", 50);
		rankPercentMap.put("student06", 45);
		rankPercentMap.put("student07", 40);
		rankPercentMap.put("student08", 35);
		rankPercentMap.put("student09", 30);
		rankPercentMap.put("student10", 25);
		rankPercentMap.put("student11", 20);
		rankPercentMap.put("student12", 15);
		rankPercentMap.put("student13", 10);
		rankPercentMap.put("student14", 5);
		
		rankPercentMap.put("student15", 75);
		rankPercentMap.put("student16", 80);
		rankPercentMap.put("student17", 85);
		rankPercentMap.put("student18", 90);
		rankPercentMap.put("student19", 95);
		
		rankPercentMap.put("student20", 3);
		rankPercentMap.put("student21", 17);
		rankPercentMap.put("student22", 47);
		rankPercentMap.put("student23", 88);
		
		return rankPercentMap;
	}
	
}
