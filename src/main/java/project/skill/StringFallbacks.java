package project.skill;

import kotlin.text.StringsKt;

public abstract class StringFallbacks {
    /**
     * Alias for firstNonBlankTrimmed, so the result is trimmed as well.
     */
    public static final String firstNonBlank(String... values) {
        return firstNonBlankTrimmed(values);
    }

    // Returns the first argument that is not blank after trimming, trimmed, or null if there is none.
    public static final String firstNonBlankTrimmed(String... values) {
        int length = values.length;
        int i = 0;
        String result = null;
        while (true) {
            if (i >= length) {
                break;
            }
            String value = values[i];
            // Null elements are skipped. result is still null here, because any non-null value ends
            // the loop.
            if (value != null) {
                CharSequence trimmed = StringsKt.trim(value);
                result = trimmed.toString();
                // Whitespace-only values become null so the search continues; an empty or
                // all-blank array returns null.
                if (StringsKt.isBlank(result)) {
                    result = null;
                }
            }
            if (result != null) {
                break;
            }
            i++;
        }
        return result;
    }
}
