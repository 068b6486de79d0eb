/*
 * Turns text into a one-line preview by escaping newlines and carriage returns, then cuts the
 * result to a length that is 80 by default.
 */
package app.text;


public abstract class TextPreviewKt {
    public static final String toPreview(String text, int maxLength) {
        return escapeAndTruncate(text, maxLength);
    }

    public static final String escapeAndTruncate(String text, int maxLength) {
        if (text == null) {
            text = "";
        }
        // Escaping runs before truncation, so each escape uses two characters: "a\nb" with
        // maxLength 3 becomes a, backslash, n.
        return kotlin.text.StringsKt.take(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(text, "\n", "\\n", false), "\r", "\\r", false), maxLength);
    }

    public static String escapeAndTruncate$default(String text, int maxLength, int defaultsMask, Object obj) {
        // Only bit 1 of defaultsMask is read, and it selects the default of 80. obj is ignored.
        if ((defaultsMask & 1) != 0) {
            maxLength = 80;
        }
        return escapeAndTruncate(text, maxLength);
    }
}
