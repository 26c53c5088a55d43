/**
 * Holds fixed literals: a resource path, two equal score values and a start index.
 */
public class Config {

    static final String resourcePath = "/l1";
    static final int maxScore = 74226;
    static final int startIndex = 0;
    static final int targetScore = 74226;

}
