/**
 * Holds one evaluation of a student: who is evaluated, the rank given, an adjective, a description
 * and a token count. Every field is set only in the constructor, except the rank, which setRank
 * can replace later.
 */
public class EvaleeData {

    private String evalee;

    private int rank;

    private String adjective;

    private String description;

    private int tokens;

    public EvaleeData(String evalee, int rank, String adjective, String description, int tokens) {
        this.evalee = evalee;
        this.rank = rank;
        this.adjective = adjective;
        this.description = description;
        this.tokens = tokens;
    }

    public String getEvalee() {
        return evalee;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAdjective() {
        return adjective;
    }

    public String getDescription() {
        return description;
    }

    public int getTokens() {
        return tokens;
    }
}
