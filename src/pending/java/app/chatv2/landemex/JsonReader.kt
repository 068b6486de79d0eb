/*
 * Reads typed values out of an optional JSON object by following a key path. Each accessor goes
 * through resolve. A type mismatch is not thrown; it is recorded in the shared diagnostics set as
 * "reason:dotted.path". An absent key is not recorded. The nullable getters fold missing and
 * invalid values into null, while the FieldValue readers keep Missing, Present and Invalid apart.
 * readItem and readTool build child readers over sub-objects that share the same set, so their
 * diagnostic paths are relative to that sub-object (for example "not_string:label").
 */
package app.chatv2.landemex

import app.ralvedor.LandeMexDisplayTextEntry
import app.ralvedor.LandeMexItemDisplay
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

// =======================================================================
// Parser internals (path-aware JSON helpers with diagnostics)
// =======================================================================

internal class JsonReader(
    private val root: JsonObject?,
    private val diagnostics: MutableSet<String>,
) {
    /**
     * Returns whatever sits at the path with no type check and no diagnostic, including an
     * explicit JSON null.
     */
    fun getRaw(vararg path: String): JsonElement? = resolve(*path)

    fun getString(vararg path: String): String? {
        val element = resolve(*path) ?: return null
        val primitive = element as? JsonPrimitive
        // JsonNull is a JsonPrimitive whose isString is false, so an explicit null is reported as
        // not_string here, not treated as absent.
        if (primitive == null || !primitive.isString) {
            diagnostics.add("not_string:${path.joinToString(".")}")
            return null
        }
        return primitive.contentOrNull ?: run {
            diagnostics.add("not_string:${path.joinToString(".")}")
            null
        }
    }

    // Blank strings are reported like non-string values.
    fun getNonBlankString(vararg path: String): String? {
        // The checks run in this order: must be a primitive, then a quoted string, then not blank.
        // Any failure gives a single not_string entry, so "  " and 42 are reported the same way.
        val element = resolve(*path) ?: return null
        val value = (element as? JsonPrimitive)
            ?.takeIf { it.isString }
            ?.contentOrNull
            ?.takeIf { it.isNotBlank() }
        if (value == null) {
            diagnostics.add("not_string:${path.joinToString(".")}")
        }
        return value
    }

    fun getLong(vararg path: String): Long? {
        val element = resolve(*path) ?: return null
        val primitive = element as? JsonPrimitive
        // Quoted numbers are rejected: "5" is recorded as not_number even though its content would
        // parse.
        if (primitive == null || primitive.isString) {
            diagnostics.add("not_number:${path.joinToString(".")}")
            return null
        }
        // A non-string primitive that is not a whole number in Long range, such as 5.5, true or
        // null, ends up here as not_number.
        return primitive.longOrNull ?: run {
            diagnostics.add("not_number:${path.joinToString(".")}")
            null
        }
    }

    fun getBoolean(vararg path: String): FieldValue<Boolean> {
        // A missing path is Missing with no diagnostic. Anything that is present but yields no
        // boolean becomes Invalid with not_boolean.
        val element = resolve(*path) ?: return FieldValue.Missing
        val primitive = element as? JsonPrimitive
        if (primitive == null) return path.error("not_boolean")
        val value = primitive.booleanOrNull
        return if (value != null) FieldValue.Present(value) else path.error("not_boolean")
    }

    fun getArray(vararg path: String): JsonArray? {
        val element = resolve(*path) ?: return null
        val array = element as? JsonArray
        if (array == null) {
            diagnostics.add("not_array:${path.joinToString(".")}")
            return null
        }
        return array
    }

    fun getArrayLength(vararg path: String): Int? {
        val element = resolve(*path) ?: return null
        // Unlike getArray, an explicit null here counts as absent and is not reported.
        if (element is JsonNull) return null
        val array = element as? JsonArray
        if (array == null) {
            diagnostics.add("not_array:${path.joinToString(".")}")
            return null
        }
        return array.size
    }

    fun readStringValue(vararg path: String): FieldValue<String?> {
        val element = resolve(*path) ?: return FieldValue.Missing
        // An explicit null is Present(null), so callers can tell a cleared field from one that was
        // left out.
        if (element is JsonNull) return FieldValue.Present(null)
        if (element is JsonPrimitive && element.isString && element.contentOrNull != null) {
            return FieldValue.Present(element.content)
        }
        return path.error("not_string")
    }

    /**
     * Uses the same three-way split as readStringValue: absent is Missing, null is Present(null),
     * an array is Present(size), and anything else is Invalid.
     */
    fun readArraySize(vararg path: String): FieldValue<Int?> {
        val element = resolve(*path) ?: return FieldValue.Missing
        if (element is JsonNull) return FieldValue.Present(null)
        if (element is JsonArray) return FieldValue.Present(element.size)
        return path.error("not_array")
    }

    fun readStringList(vararg path: String): FieldValue<List<String>> {
        val element = resolve(*path) ?: return FieldValue.Missing
        val array = element as? JsonArray
            ?: return path.error("not_array")
        val result = ArrayList<String>()
        // The first bad element makes the whole list Invalid. The diagnostic path includes its
        // index, e.g. ["tags"] with a number at position 2 gives "not_string:tags.2".
        for ((index, item) in array.withIndex()) {
            val primitive = item as? JsonPrimitive
                ?: return (path + "$index").error("not_string")
            if (!primitive.isString) {
                return (path + "$index").error("not_string")
            }
            result += primitive.contentOrNull.orEmpty()
        }
        return FieldValue.Present(result)
    }

    fun readNullableStringList(vararg path: String): FieldValue<List<String?>> {
        val element = resolve(*path) ?: return FieldValue.Missing
        val array = element as? JsonArray
            ?: return path.error("not_array")
        val result = ArrayList<String?>()
        for ((index, item) in array.withIndex()) {
            when {
                // Null elements stay in place as null entries, so indexes match the JSON array.
                item is JsonNull -> result += null
                item is JsonPrimitive && item.isString -> result += item.contentOrNull
                else -> return (path + "$index").error("not_string")
            }
        }
        return FieldValue.Present(result)
    }

    /**
     * The path is an Array rather than a vararg so that the shorthand flag can follow it.
     */
    fun readItems(
        path: Array<String>,
        allowStringShorthand: Boolean = false,
    ): List<LandeMexDisplayTextEntry> {
        val element = resolve(*path) ?: return emptyList()
        // With shorthand on, "abc" becomes one entry with text "abc". A blank string gives an
        // empty list and is not reported.
        if (allowStringShorthand && element is JsonPrimitive && element.isString) {
            val text = element.contentOrNull?.takeIf { it.isNotBlank() } ?: return emptyList()
            return listOf(LandeMexDisplayTextEntry(text = text))
        }
        val array = element as? JsonArray ?: run {
            diagnostics.add("not_array:${path.joinToString(".")}")
            return emptyList()
        }
        val result = ArrayList<LandeMexDisplayTextEntry>()
        // Elements that are not objects are skipped with a not_object entry carrying their index.
        // Objects with no display text are dropped silently.
        array.forEachIndexed { index, item ->
            val entry = readItem(item, *path, "$index")
            if (entry != null) result += entry
        }
        return result
    }

    private fun readItem(item: JsonElement, vararg path: String): LandeMexDisplayTextEntry? {
        val obj = item as? JsonObject ?: run {
            diagnostics.add("not_object:${path.joinToString(".")}")
            return null
        }
        // The child reader resolves keys relative to this element, so its diagnostics lack the
        // outer path and index.
        val reader = JsonReader(obj, diagnostics)
        return LandeMexDisplayTextEntry(
            text = reader.getNonBlankString("text"),
            label = reader.getNonBlankString("label"),
            fallback = reader.getNonBlankString("fallback"),
        ).takeIf { it.hasDisplayText }
    }

    /**
     * Returns null when the path is absent, is not an object, or yields no content according to
     * hasContent.
     */
    fun readTool(vararg path: String): LandeMexItemDisplay? {
        val obj = getObject(*path) ?: return null
        val reader = JsonReader(obj, diagnostics)
        return LandeMexItemDisplay(
            name = reader.getNonBlankString("name"),
            nameFallback = reader.getNonBlankString("nameFallback"),
            toolName = reader.getNonBlankString("toolName"),
            title = reader.getNonBlankString("title"),
            summary = reader.getNonBlankString("summary"),
            summaryFallback = reader.getNonBlankString("summaryFallback"),
            summaryParts = reader.readItems(arrayOf("summaryParts")),
            details = reader.readItems(arrayOf("details"), allowStringShorthand = true),
            toolType = reader.getNonBlankString("toolType"),
        ).takeIf { it.hasContent }
    }

    private fun getObject(vararg path: String): JsonObject? {
        val element = resolve(*path) ?: return null
        val obj = element as? JsonObject
        if (obj == null) {
            diagnostics.add("not_object:${path.joinToString(".")}")
            return null
        }
        return obj
    }

    // Walks the path through nested objects; null when a key is absent or a step is not an object.
    private fun resolve(vararg path: String): JsonElement? {
        // A null root makes every read behave as absent. An empty path returns the root itself.
        var current: JsonElement = root ?: return null
        for (key in path) {
            val obj = current as? JsonObject ?: return null
            current = obj[key] ?: return null
        }
        return current
    }

    /**
     * Shared by the FieldValue readers: records the reason against this path and returns Invalid.
     */
    private fun Array<out String>.error(reason: String): FieldValue.Invalid {
        diagnostics.add("$reason:${joinToString(".")}")
        return FieldValue.Invalid
    }
}
