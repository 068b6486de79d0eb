package app.memory

import app.markdown.ast.JsonObject
import app.markdown.ast.buildJsonObject
import app.markdown.ast.put

/**
 * Produces {"category":"user_memory","user_memory":value}.
 */
internal fun buildCategoryRequest(value: Boolean): JsonObject = buildJsonObject {
    put("category", "user_memory")
    put("user_memory", value)
}

internal fun buildEditRequest(query: String): JsonObject = buildJsonObject {
    put("action", "user_memory")
    put("query", query)
    put("memory_operation", "edit")
}
