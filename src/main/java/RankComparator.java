/*
 * Orders EvaleeData by ascending rank, as used to sort each evaler's list.
 */
import java.util.Comparator;

public class RankComparator implements Comparator<EvaleeData> {

	@Override
	public int compare(EvaleeData t1, EvaleeData t2) {
		return Integer.compare(t1.getRank(), t2.getRank());
	}

}
