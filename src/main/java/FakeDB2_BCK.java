/*
 * Inserts generated evaluation rows straight into the EVALUATION table. A group query like
 * FakeDB's yields (week, evaler, evalee) triples; each gets a random rank inside the evalee's
 * range from rankMap, fixed token, description and adjective values, the current time, a null
 * manager and semester 1, and is added to one JDBC batch executed after the loop. Errors are
 * printed rather than rethrown, and the finally block closes the statement and connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class FakeDB2_BCK {
	// Rank generator map
	static Map<String, Integer[]> rankMap = populateRanks();
	
	// evalmap list to add data to
	Map<MapKey, EvaleeData> evalMap = new HashMap<MapKey, EvaleeData>();
	
	// key
	MapKey keyOld = new MapKey();
	MapKey keyNew;
	
	// evalee data value
	EvaleeData evaleeData;
	
    // JDBC driver name and database URL
    static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
    /**
     * Fixed local URL; unlike FakeDB there is no system-property override.
     */
    static final String DB_URL = "jdbc:mysql://localhost/eval";

    //  Database credentials
    static final String USER = "DB_USER";
    static final String PASS = "DB_PASSWORD";


	public static void main(String[] args) {
		new FakeDB2_BCK().createEvalData();		
	}

	public void createEvalData()
	{
		
		Connection conn = null;
		Statement stmt = null;
		try{
			//Register JDBC driver
			Class.forName(JDBC_DRIVER);

			//Open a connection
			conn = DriverManager.getConnection(DB_URL, USER, PASS);

			//Execute a query
			stmt = conn.createStatement();
			// Placeholders are filled by position in the loop: 1 evaler, 2 evalee, 3 week, 4 rank,
			// 5 token, 6 description, 7 submission time, 8 adjective, 9 manager, 10 semester.
			PreparedStatement pstmt = conn.prepareStatement("insert into EVALUATION (EVALER_ID, EVALEE_ID, WEEK, RANK, "
					+ "TOKEN, DESCRIPTION, SUBMISSION_TIME, ADJECTIVE, MANAGER_ID, SEMESTER_ID)" +
					"values (?,?,?,?,?,?,?,?,?,?)");
			String sql;
			
			sql = "select DISTINCT q1.week as WEEK, q2.EVALER_ID, q2.EVALEE_ID FROM"
					+ " (select g3.week, g3.id as GROUP_ID, gs3.STUDENT_ID FROM GROUPS g3, GROUP_STUDENT gs3"
					+ " WHERE g3.ID = gs3.GROUP_ID) q1, "
					+ "(SELECT DISTINCT g1.week, gs1.student_id as EVALER_ID, gs2.student_id as EVALEE_ID, g1.id"
					+ " FROM GROUP_STUDENT gs1, GROUP_STUDENT gs2, GROUPS g1 WHERE" 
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
				// Adds the integer part of a random fraction of (max - min) to min, so rank lies
				// in min..max-1; student01 {10,14} with Math.random() 0.6 gives 10 + (int) 2.4 =
				// 12. A missing id throws NullPointerException, caught and printed before any
				// batch runs.
				int rank = rankMap.get(evaleeId)[0] + (int)(Math.random() * ((rankMap.get(evaleeId)[1] - rankMap.get(evaleeId)[0])));
				pstmt.setString(1, evalerId);
	            pstmt.setString(2, evaleeId);
	            pstmt.setInt(3, week);
	            pstmt.setInt(4, rank);
	            pstmt.setInt(5, 10);
	            pstmt.setString(6, "DESCRIPTION");
	            // Each row gets its own timestamp, taken when the row is added, not when the batch
	            // executes.
	            pstmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
	            pstmt.setString(8, "ADJECTIVE");
	            pstmt.setString(9, null);
	            pstmt.setInt(10, 1);
	            pstmt.addBatch();
				
			}
			// Rows reach the database only in this call, so an exception before this line leaves
			// the table unchanged.
			pstmt.executeBatch();
			//Clean-up environment
			rs.close();
			stmt.close();
			pstmt.close();
			conn.close();
			// Printed only once the batch has run and every resource closed without an exception.
			System.out.println("---------Data inserted Successfully----------");
		}catch(SQLException se){
			//Handle errors for JDBC
			se.printStackTrace();
		}catch(Exception e){
			//Handle errors for Class.forName
			e.printStackTrace();
		}finally{
			//finally block used to close resources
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
	 * Assigns the static field and returns the same map for the field initializer.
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
}
