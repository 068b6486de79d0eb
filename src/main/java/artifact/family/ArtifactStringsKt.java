/*
 * String helpers that trim their input and turn blank results into null. firstNonBlankOf and
 * normalizeText are plain aliases of firstNonBlank and trimToNonBlank.
 */
package artifact.family;


public abstract class ArtifactStringsKt {
    public static final String firstNonBlankOf(String... values) {
        return firstNonBlank(values);
    }

    public static final String normalizeText(String value) {
        return trimToNonBlank(value);
    }

    public static final String firstNonBlank(String... values) {
        // Example: the arguments (null, "  ", " a ") skip the first two values and return "a". An
        // empty argument list, or one where every value is blank, gives null.
        for (String value : values) {
            String nonBlank = trimToNonBlank(value);
            if (nonBlank != null) {
                return nonBlank;
            }
        }
        return null;
    }

    /**
     * A null input gives null. Otherwise it returns the StringsKt.trim result unless StringsKt.isBlank is true for
     * it.
     */
    public static final String trimToNonBlank(String value) {
        String trimmed;
        if (value != null && (trimmed = kotlin.text.StringsKt.trim((CharSequence) value).toString()) != null && !kotlin.text.StringsKt.isBlank(trimmed)) {
            return trimmed;
        }
        return null;
    }
}
