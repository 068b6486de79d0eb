package chat.session

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import com.cybetor.core.models.chat.ChatV2RouteTemplate

/**
 * Parser for route template data.
 */
object RouteTemplateParser {

    /**
     * Extracts session template from route template.
     *
     * @param template Route template from input
     * @param json JSON instance for parsing
     * @return List with single JsonObject or empty list
     */
    fun parseSessionTemplate(
        template: ChatV2RouteTemplate?,
        json: Json
    ): List<JsonObject> {
        // A null template or null JSON becomes an empty string. Trimming means whitespace-only
        // input also counts as blank.
        val raw = template?.sessionTemplateJson?.trim().orEmpty()
        if (raw.isBlank()) return emptyList()

        // Parse failures and non-object roots, such as arrays or primitives, both become null.
        val parsed = runCatching { json.parseToJsonElement(raw) as? JsonObject }.getOrNull()
        return parsed?.let { listOf(it) }.orEmpty()
    }
}
