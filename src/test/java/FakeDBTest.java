/*
 * Fills the group tables of two MySQL databases through JDBC, runs FakeDB and FakeDB2_BCK through
 * their main methods, and checks evals.csv and the EVALUATION table. groups does the setup: it
 * clears the group, student and EVALUATION tables, inserts the given groups, and returns its open
 * connection. The caller must then close that connection or query through it. Called with no
 * groups, it only clears the tables, which is how the @After method resets both databases.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Runs both programs through their main on groups inserted here; the tables are emptied before and after. */
public class FakeDBTest {

    /**
     * Shared with CSVWriterTest. The column order matches the rows below: token comes before
     * description, and description before adjective.
     */
    static final String HEADER = "evaler,evalee,week,rank,token,description,adjective";

    // Each group is {week, student, student, ...}; group ids count from 1
    static Connection groups(String db, String groupTable, String studentTable, String[]... groups) throws SQLException {
        // Both databases are opened with FakeDB's credentials; only the database name in the URL
        // differs.
        Connection conn = DriverManager.getConnection("jdbc:mysql://localhost/" + db, FakeDB.USER, FakeDB.PASS);
        Statement stmt = conn.createStatement();
        // EVALUATION is cleared on every call, so rows written by an earlier run never reach the
        // counts below.
        for (String table : new String[] {groupTable, studentTable, "EVALUATION"})
            stmt.executeUpdate("delete from " + table);
        PreparedStatement group = conn.prepareStatement("insert into " + groupTable + " (ID, WEEK) values (?,?)");
        PreparedStatement student = conn.prepareStatement("insert into " + studentTable + " (GROUP_ID, STUDENT_ID) values (?,?)");
        // Group ids start at 1, so group id reads groups[id - 1]. Element 0 must be a numeric
        // week, or parseInt throws NumberFormatException.
        for (int id = 1; id <= groups.length; id++) {
            group.setInt(1, id);
            group.setInt(2, Integer.parseInt(groups[id - 1][0]));
            group.executeUpdate();
            // Index 0 holds the week, so students start at 1.
            for (int i = 1; i < groups[id - 1].length; i++) {
                student.setInt(1, id);
                student.setString(2, groups[id - 1][i]);
                student.executeUpdate();
            }
        }
        return conn;
    }

    @After
    public void emptyTables() throws SQLException {
        groups("FAKE_EVAL", "groups", "group_student").close();
        groups("eval", "GROUPS", "GROUP_STUDENT").close();
    }

    @Test
    public void fakeDbRanksEachEvalersGroupmatesByPercentageIntoEvalsCsv() throws Exception {
        groups("FAKE_EVAL", "groups", "group_student",
                new String[] {"1", "student01", "student20", "student22"}, new String[] {"3", "student01", "student23"}).close();
        new File("evals.csv").delete();
        FakeDB.main(null);
        // Percentages: student20 3, student22 47, student01 70, student23 88; student01's week 1
        // groupmates come again in week 3
        List<String> rows = Files.readAllLines(Paths.get("evals.csv"));
        assertEquals(HEADER, rows.get(0));
        // Each evaler ranks groupmates by ascending percentage. In week 1, student01 ranks
        // student20 (3) first and student22 (47) second. In week 3, student01 also ranks student23
        // (88), which comes third after the carried-over groupmates. Tokens are always 10, and the
        // text columns are always the fixed words shown.
        assertEquals(new HashSet<String>(Arrays.asList(
                "student01,student20,1,1,10,DESCRIPTION,ADJECTIVE", "student01,student22,1,2,10,DESCRIPTION,ADJECTIVE",
                "student20,student22,1,1,10,DESCRIPTION,ADJECTIVE", "student20,student01,1,2,10,DESCRIPTION,ADJECTIVE",
                "student22,student20,1,1,10,DESCRIPTION,ADJECTIVE", "student22,student01,1,2,10,DESCRIPTION,ADJECTIVE",
                "student01,student20,3,1,10,DESCRIPTION,ADJECTIVE", "student01,student22,3,2,10,DESCRIPTION,ADJECTIVE",
                "student01,student23,3,3,10,DESCRIPTION,ADJECTIVE", "student23,student01,3,1,10,DESCRIPTION,ADJECTIVE")),
                new HashSet<String>(rows.subList(1, rows.size())));
        // Ten evaluation rows plus the header.
        assertEquals(11, rows.size());

        FakeDB.main(null);
        rows = Files.readAllLines(Paths.get("evals.csv"));
        // A second run adds ten more rows without repeating the header: 11 + 10 = 21.
        assertEquals(21, rows.size());
        assertEquals(1, Collections.frequency(rows, HEADER));
    }

    @Test
    public void fakeDbStillWritesTheHeaderWhenAnEvaleeIsUnknown() throws Exception {
        groups("FAKE_EVAL", "groups", "group_student", new String[] {"1", "student01", "student99"}).close();
        new File("evals.csv").delete();
        FakeDB.main(null);
        // student99 has no percentage, so neither member of the group produces a row, but the
        // header is still written.
        assertEquals(Arrays.asList(HEADER), Files.readAllLines(Paths.get("evals.csv")));
    }

    @Test
    public void fakeDb2InsertsARankFromEachEvaleesRange() throws Exception {
        try (Connection conn = groups("eval", "GROUPS", "GROUP_STUDENT",
                new String[] {"1", "student01", "student02"}, new String[] {"3", "student01", "student04"})) {
            FakeDB2_BCK.main(null);
            ResultSet rs = conn.createStatement().executeQuery("select * from EVALUATION order by WEEK, EVALER_ID, EVALEE_ID");
            List<String> pairs = new ArrayList<String>();
            while (rs.next()) {
                // rankMap gives each evalee an inclusive [low, high] range, and the stored rank
                // must fall inside it.
                Integer[] range = FakeDB2_BCK.rankMap.get(rs.getString("EVALEE_ID"));
                assertTrue(rs.getInt("RANK") >= range[0] && rs.getInt("RANK") <= range[1]);
                // Every inserted row carries semester 1 and a null manager.
                assertEquals(1, rs.getInt("SEMESTER_ID"));
                assertNull(rs.getString("MANAGER_ID"));
                pairs.add(rs.getInt("WEEK") + " " + rs.getString("EVALER_ID") + " " + rs.getString("EVALEE_ID"));
            }
            // Rows are sorted by week, evaler and evalee. In week 3, student01 also evaluates
            // student02 from the week 1 group, while student04 evaluates only student01.
            assertEquals(Arrays.asList("1 student01 student02", "1 student02 student01",
                    "3 student01 student02", "3 student01 student04", "3 student04 student01"), pairs);
        }
    }

    @Test
    public void fakeDb2InsertsNoRowWhenAnEvaleeHasNoRange() throws Exception {
        // Week 1's rows are batched before student99, who has no range, stops the loop in week 2
        try (Connection conn = groups("eval", "GROUPS", "GROUP_STUDENT",
                new String[] {"1", "student01", "student02"}, new String[] {"2", "student02", "student99"})) {
            FakeDB2_BCK.main(null);
            ResultSet rs = conn.createStatement().executeQuery("select count(*) from EVALUATION");
            rs.next();
            // Zero rows means that the week 1 batch is never executed once the loop stops at
            // student99.
            assertEquals(0, rs.getInt(1));
        }
    }
}
