package app.text;


public abstract class TextPreviewKt {
    /**
     * Delegates with maxLength unchanged, so this path never applies the default of 80.
     */
    public static final String toPreview(String text, int maxLength) {
        return escapeAndTruncate(text, maxLength);
    }

    public static final String escapeAndTruncate(String str, int i) {
        // null is replaced with an empty string before the replace calls, so callers may pass
        // null.
        if (str == null) {
            str = "";
        }
        return kotlin.text.StringsKt.take(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(str, "\n", "\\n", false), "\r", "\\r", false), i);
    }

    public static String escapeAndTruncate$default(String str, int i, int i2, Object obj) {
        // Only bit 1 of i2 is read, and it selects the default of 80. obj is ignored.
        if ((i2 & 1) != 0) {
            i = 80;
        }
        return escapeAndTruncate(str, i);
    }
}
