package project.skill;

import kotlin.text.StringsKt;

public abstract class StringFallbacks {
    /**
     * Alias for firstNonBlankTrimmed, so the result is trimmed as well.
     */
    public static final String firstNonBlank(String... strArr) {
        return firstNonBlankTrimmed(strArr);
    }

    // Returns the first argument that is not blank after trimming, trimmed, or null if there is none.
    public static final String firstNonBlankTrimmed(String... strArr) {
        int length = strArr.length;
        int i = 0;
        String str = null;
        while (true) {
            if (i >= length) {
                break;
            }
            String str2 = strArr[i];
            // Null elements are skipped. str is still null here, because any non-null value ends
            // the loop.
            if (str2 != null) {
                CharSequence trimmed = StringsKt.trim(str2);
                str = trimmed.toString();
                // Whitespace-only values become null so the search continues; an empty or
                // all-blank array returns null.
                if (StringsKt.isBlank(str)) {
                    str = null;
                }
            }
            if (str != null) {
                break;
            }
            i++;
        }
        return str;
    }
}
