/*
 * Builds two JSON bodies. One sets the user_memory category to the given flag, and the other asks
 * for an edit carrying the query text.
 */
package app.memory

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun buildCategoryRequest(value: Boolean): JsonObject = buildJsonObject {
    put("category", "user_memory")
    put("user_memory", value)
}

internal fun buildEditRequest(query: String): JsonObject = buildJsonObject {
    put("action", "user_memory")
    put("query", query)
    put("memory_operation", "edit")
}
