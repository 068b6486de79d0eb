/*
 * Turns a string into the narrowest kotlinx JsonPrimitive it parses as: whole number, then
 * floating point, then text.
 */
package app.ralvedor;

import kotlin.text.StringsKt;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class JsonValueParser {
    public static final JsonPrimitive parseValue(String value) {
        return parseNumericOrText(value);
    }

    public static final JsonPrimitive parseNumericOrText(String value) {
        // Tried first so that "42" stays JsonPrimitive(42L), not 42.0.
        Number numeric = StringsKt.toLongOrNull(value);
        if (numeric != null) {
            return JsonElementKt.JsonPrimitive(numeric.longValue());
        }
        // "4.5" or "1e3" fail the long parse and land here as doubles.
        Number floatNumber = StringsKt.toDoubleOrNull(value);
        if (floatNumber != null) {
            return JsonElementKt.JsonPrimitive(floatNumber.doubleValue());
        }
        // Anything unparsed, such as "abc", stays a string primitive.
        return JsonElementKt.JsonPrimitive(value);
    }
}
