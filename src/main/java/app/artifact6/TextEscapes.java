/*
 * Turns text into one line by escaping line breaks, then cuts it to a maximum length; null input
 * counts as empty text.
 */
package app.artifact6;

public abstract class TextEscapes {
    public static final String escapeAndTruncate(String text, int maxLength) {
        if (text == null) {
            text = "";
        }
        // Escaping happens before take, so "ab\n" with maxLength 3 grows to the four characters a,
        // b, backslash, n and comes back as "ab\", which splits the escape.
        return kotlin.text.StringsKt.take(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(text, "\n", "\\n", false), "\r", "\\r", false), maxLength);
    }

    /**
     * Bit 1 of defaultsMask picks the default length of 80; obj is ignored.
     */
    public static String escapeAndTruncate$default(String text, int maxLength, int defaultsMask, Object obj) {
        if ((defaultsMask & 1) != 0) {
            maxLength = 80;
        }
        return escapeAndTruncate(text, maxLength);
    }
}
