/*
 * Trims a string and gives null for null or blank input, so "  ab " gives "ab" and "   " gives
 * null.
 */
package app.ralvedor;

import kotlin.text.StringsKt;

public abstract class StringSanitizer {
    public static final String sanitize(String value) {
        return sanitizeOrNull(value);
    }

    public static final String sanitizeOrNull(String value) {
        String trimmed;
        if (value != null && !StringsKt.isBlank(trimmed = StringsKt.trim((CharSequence) value).toString())) {
            return trimmed;
        }
        return null;
    }
}
