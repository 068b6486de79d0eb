package app.avatar;

public abstract class CodePointUtils {
    /**
     * Counts code points, so a surrogate-pair emoji counts 1, not 2; null throws.
     */
    public static final int codePointLength(String gate) {
        return countCodePoints(gate);
    }

    public static final int countCodePoints(String str) {
        return str.codePointCount(0, str.length());
    }
}
