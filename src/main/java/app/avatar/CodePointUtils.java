/*
 * Counts Unicode code points, so a surrogate pair counts once; null text throws
 * NullPointerException.
 */
package app.avatar;

public abstract class CodePointUtils {
    public static final int codePointLength(String gate) {
        return countCodePoints(gate);
    }

    public static final int countCodePoints(String text) {
        return text.codePointCount(0, text.length());
    }
}
