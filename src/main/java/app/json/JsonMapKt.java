package app.json;

import app.markdown.ast.JsonNode;
import app.markdown.ast.JsonNodeMap;
import app.markdown.ast.JsonNodes;
import app.markdown.ast.JsonScalar;

import textutil.JsonElementParser;

/**
 * JSON 对象字段读取辅助方法。
 */
public abstract class JsonMapKt {

    public static final Integer getIntField(JsonNodeMap jsonObject, String key) {
        return parseIntField(jsonObject, key);
    }

    public static final Long getLongField(JsonNodeMap jsonObject, String key) {
        return parseLongField(jsonObject, key);
    }

    public static final String getStringField(JsonNodeMap jsonObject, String key) {
        return extractStringField(jsonObject, key);
    }

    /**
     * Null for a missing or non-scalar field. Otherwise the text goes to parseIntOrNull.
     */
    public static final Integer parseIntField(JsonNodeMap jsonObject, String key) {
        String value = extractStringField(jsonObject, key);
        return value != null ? JsonElementParser.parseIntOrNull(value) : null;
    }

    /**
     * Long variant of parseIntField, with the same null rules.
     */
    public static final Long parseLongField(JsonNodeMap jsonObject, String key) {
        String value = extractStringField(jsonObject, key);
        return value != null ? JsonElementParser.parseLongOrNull(value) : null;
    }

    /**
     * Returns null when the key is absent or the value is not a scalar, so objects and arrays
     * never read as text.
     */
    public static final String extractStringField(JsonNodeMap jsonObject, String key) {
        JsonNode jsonElement = (JsonNode) jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        JsonScalar jsonPrimitivem = JsonNodes.asScalarOrNull(jsonElement);
        if (jsonPrimitivem == null) {
            return null;
        }
        return JsonNodes.textOrNull(jsonPrimitivem);
    }
}
