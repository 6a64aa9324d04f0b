/**
 * Key of week and evaler id: equals needs both to match and hashCode hashes their concatenation,
 * e.g. week 3 and student05 hash "3student05", so equal keys hash alike.
 */
public class MapKey {

    private int week;

    private String evaler;

    public MapKey(int week, String evaler) {
        this.week = week;
        this.evaler = evaler;
    }

    @Override 
    public boolean equals(Object obj) {
    	if (obj != null && obj instanceof MapKey) {
            MapKey s = (MapKey) obj;
            // Throws NullPointerException when this key's evaler is null, as after the no-arg
            // constructor.
            if (this.week == s.week && this.evaler.equals(s.evaler)) return true;
        }
    	return false;
    }

    @Override
    public int hashCode() {
        return (new StringBuilder().append(week).append(evaler)).toString().hashCode();
    }

    public MapKey() {
		super();
	}

	public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getEvaler() {
        return evaler;
    }

    public void setEvaler(String evaler) {
        this.evaler = evaler;
    }
}
