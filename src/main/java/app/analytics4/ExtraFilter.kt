/*
 * Removes a fixed set of context keys from analytics extra data. buildExtra converts a raw Kotlin
 * map into a JsonObject, and filterExtra filters an existing JsonObject. Both use the same
 * ignoredKeys set, so adding a key there drops it on both paths.
 */
package app.analytics4

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ExtraFilter {
    // Keys that are never copied into the extra payload.
    private val ignoredKeys = setOf(
        "mode",
        "llm_name",
        "llm_name_for_skill",
        "office_id",
        "sub_office_id",
        "agent_name",
        "networking",
        "scene",
        "goal_mode",
        "doc_mode_name",
        "request_user_input_card_id",
        "stage",
    )

    fun buildExtra(extra: Map<String, Any?>): JsonObject {
        return buildJsonObject {
            extra.forEach { (key, value) ->
                if (key in ignoredKeys) return@forEach
                // Null values and blank strings produce no entry. Types without a JSON counterpart
                // fall back to toString, so a List of a and b becomes the string [a, b].
                when (value) {
                    null -> Unit
                    is String -> value.ifBlank { null }?.let { put(key, it) }
                    is Boolean -> put(key, value)
                    is Number -> put(key, value)
                    is JsonElement -> put(key, value)
                    else -> put(key, value.toString())
                }
            }
        }
    }

    /**
     * Unlike buildExtra, kept values pass through unchanged, including JsonNull and blank strings.
     */
    fun filterExtra(extra: JsonObject): JsonObject {
        return buildJsonObject {
            extra.forEach { (key, value) ->
                if (key !in ignoredKeys) {
                    put(key, value)
                }
            }
        }
    }
}
