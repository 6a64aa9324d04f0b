/*
 * Checks that CSVWriter.writeToCsv turns a map from MapKey to lists of EvaleeData into evals.csv,
 * with a header followed by one row per EvaleeData.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CSVWriterTest {

    @Test
    public void writeToCsvWritesOneRowForEachEvaleeInTheMap() throws Exception {
        Map<MapKey, List<EvaleeData>> evalMap = new HashMap<MapKey, List<EvaleeData>>();
        evalMap.put(new MapKey(1, "student01"), Arrays.asList(
                new EvaleeData("student02", 1, "KIND", "HELPED", 10), new EvaleeData("student03", 2, "LATE", "ABSENT", 5)));
        evalMap.put(new MapKey(2, "student02"), Arrays.asList(new EvaleeData("student01", 1, "CALM", "LED", 7)));
        // The file is removed first because a later write adds to the existing file rather than
        // replacing it.
        new File("evals.csv").delete();
        new CSVWriter().writeToCsv(evalMap);
        List<String> rows = Files.readAllLines(Paths.get("evals.csv"));
        assertEquals(FakeDBTest.HEADER, rows.get(0));
        // MapKey(1, "student01") with student02, rank 1, KIND, HELPED and 10 gives
        // "student01,student02,1,1,10,HELPED,KIND". The key's number fills the week column, and
        // description comes before adjective. Rows are compared as sets because HashMap order is
        // not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("student01,student02,1,1,10,HELPED,KIND",
                "student01,student03,1,2,5,ABSENT,LATE", "student02,student01,2,1,7,LED,CALM")),
                new HashSet<String>(rows.subList(1, rows.size())));
        assertEquals(4, rows.size());

        new CSVWriter().writeToCsv(evalMap);
        // A second write adds three more rows and no second header: 4 + 3 = 7.
        assertEquals(7, Files.readAllLines(Paths.get("evals.csv")).size());
    }
}
