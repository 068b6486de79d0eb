/*
 * Normalises optional text: null stays null, otherwise leading and trailing whitespace is stripped
 * and a blank result becomes null. For example, "  ab " gives "ab" and "   " gives null.
 */
package app.chat.outline;

import kotlin.text.StringsKt;

/**
 * 去除首尾空白，空白字符串归一为 null。
 */
public abstract class TextUtilsKt {

    public static final String nullIfBlank(String value) {
        return trimToNullIfBlank(value);
    }

    public static final String trimToNullIfBlank(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        if (trimmed == null || StringsKt.isBlank(trimmed)) {
            return null;
        }
        return trimmed;
    }
}
