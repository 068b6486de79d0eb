/*
 * Derives an optional initial-query preview from route arguments, with a user-input template
 * parsed from route JSON. The preview is built only for a new code-native project opened in start
 * thread mode with a non-blank query. parseChatObject accepts a JSON array or a single object and
 * returns null on blank, malformed or scalar input.
 */
package app.landemex.render

import app.chat3.ChatV2UserInputTemplate
import app.ralvedor.LandeMexProjectHeaderSeed
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailRouteArgs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray

/**
 * Lenient and ignoring unknown keys, so loosely formatted or extended route JSON still parses
 * instead of failing.
 */
private val json =
    Json {
        isLenient = true
        ignoreUnknownKeys = true
    }

/**
 * Returns null at the first unmet condition: no request, another version, another thread mode,
 * isNewProject false or null, or a query blank after trimming; the template may still be null when
 * the text is kept.
 */
internal fun LandeMexProjectDetailRouteArgs.toInitialRequest(): LandeMexInitialQueryPreview? {
    val request = openRequest ?: return null
    if (request.version != ProjectDetailVersion.CODE_NATIVE) return null
    if (request.landeMexThreadMode != ProjectDetailLandeMexThreadMode.START) return null
    if (chatArgs.isNewProject != true) return null
    val query = chatArgs.initialQuery.trim()
    if (query.isBlank()) return null
    val initialUserInputTemplate =

        parseChatObject(chatArgs.routeTemplate?.chatObjectJson)
    return LandeMexInitialQueryPreview(
        text = query,
        template = initialUserInputTemplate,
    )
}

internal fun parseChatObject(rawJson: String?): ChatV2UserInputTemplate? {
    // Null and whitespace-only input both end up blank and return null before any parsing.
    val raw = rawJson?.trim().orEmpty()
    if (raw.isBlank()) return null
    val parsed =
        runCatching {
            // Parse errors are caught and become null rather than propagating.
            json.parseToJsonElement(raw)
        }.getOrNull() ?: return null
    // A single object is wrapped into a one-element array.
    val sequence =
        when (parsed) {
            is JsonArray -> parsed
            is JsonObject ->
                buildJsonArray {
                    add(parsed)
                }
            else -> null
        } ?: return null
    return ChatV2UserInputTemplate.fromJsonArray(sequence)
}

/**
 * Replaces only the header seed through copy, keeping text and template.
 */
internal fun LandeMexInitialQueryPreview.withModelProvider(
    projectHeaderSeed: LandeMexProjectHeaderSeed?,
): LandeMexInitialQueryPreview =
    copy(
        projectHeaderSeed = projectHeaderSeed,
    )
