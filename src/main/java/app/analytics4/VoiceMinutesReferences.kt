/*
 * Converts between the voice-minutes-all reference and the two attachment models, and serializes
 * the reference into a JSON extra payload. An attachment is recognized when its ref type or a
 * fixed id matches, ignoring case. The reverse conversions always write that fixed id and ref
 * type, so a converted attachment is recognized again. When the stored display count is blank, it
 * falls back to the first non-null of candidateCount, totalCount and countSnapshot.
 */
package app.analytics4

import app.chat.input.AttachmentStatus
import app.chat.input.AltavikInputAttachment
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The ref type and the resource id are separate constants, and each is compared against a
 * different field.
 */
private const val VoiceMinutesAllRefType = "voice_minutes_all"
private const val VoiceMinutesAllResourceId = "voice_minutes_all"

internal fun AltavikInputAttachment.isVoiceMinutesAll(): Boolean {
    return agentRefType.equals(VoiceMinutesAllRefType, ignoreCase = true) ||
        id.equals(VoiceMinutesAllResourceId, ignoreCase = true)
}

/**
 * Returns null for attachments that do not match. The title prefers fileName over name, and a
 * missing count becomes an empty string.
 */
internal fun LandeMexInputAttachment.fromAttachment(): VoiceMinutesAllReference? {
    val isVoiceMinutes =
        refType.equals(VoiceMinutesAllRefType, ignoreCase = true) ||
            fileId.equals(VoiceMinutesAllResourceId, ignoreCase = true) ||
            id.equals(VoiceMinutesAllResourceId, ignoreCase = true)
    if (!isVoiceMinutes) return null

    return VoiceMinutesAllReference(
        displayTitle = fileName ?: name.orEmpty(),
        displayCount = displayCount.orEmpty(),
    )
}

/**
 * An attached reference object is returned as it is. Otherwise one is rebuilt from fileName or
 * name and from the subtitle, which toInputItem fills with the count.
 */
internal fun AltavikInputAttachment.toReference(): VoiceMinutesAllReference? {
    if (!isVoiceMinutesAll()) return null

    return voiceMinutesAllReference ?: VoiceMinutesAllReference(
        displayTitle = fileName ?: name.orEmpty(),
        displayCount = displaySubtitle.orEmpty(),
    )
}

internal fun VoiceMinutesAllReference.toAttachment(): LandeMexInputAttachment {
    val displayTitle = this.displayTitle.trim()
    // Example: a displayCount of blank spaces, a null candidateCount and a totalCount of 12 give
    // "12". If all three counts are null, the result is null.
    val displayCount = this.displayCount.trim().ifBlank { null }
        ?: (
            candidateCount
                ?: totalCount
                ?: countSnapshot
            )?.toString()

    return LandeMexInputAttachment(
        id = VoiceMinutesAllResourceId,
        fileId = VoiceMinutesAllResourceId,
        name = displayTitle,
        fileName = displayTitle,
        type = "recording",
        fileType = "recording",
        refType = VoiceMinutesAllRefType,
        displayCount = displayCount,
    )
}

/**
 * The embedded copy stores the trimmed title and the resolved count, so toReference later returns
 * it unchanged.
 */
internal fun VoiceMinutesAllReference.toInputItem(): AltavikInputAttachment {
    val displayTitle = this.displayTitle.trim()
    val displayCount = this.displayCount.trim().ifBlank { null }
        ?: (candidateCount ?: totalCount ?: countSnapshot)
            ?.toString()

    return AltavikInputAttachment(
        id = VoiceMinutesAllResourceId,
        name = displayTitle,
        fileName = displayTitle,
        type = "recording",
        fileType = "recording",
        displaySubtitle = displayCount,
        status = AttachmentStatus.READY,
        agentRefType = VoiceMinutesAllRefType,
        voiceMinutesAllReference = copy(
            displayTitle = displayTitle,
            displayCount = displayCount.orEmpty(),
        ),
    )
}

internal fun VoiceMinutesAllReference.toExtraMap(): JsonObject {
    val displayTitle = this.displayTitle.trim()
    val displayCount = this.displayCount.trim().ifBlank { null }
        ?: (candidateCount ?: totalCount ?: countSnapshot)
            ?.toString()

    return buildJsonObject {
        put("ref_type", VoiceMinutesAllRefType)
        // A blank scope is written as all.
        put("scope", scope.ifBlank { "all" })
        put("display_title", displayTitle)
        put("file_name", displayTitle)
        put("file_type", "recording")
        // The same count fills both display_count and display_description, and both are omitted
        // when no count resolves.
        displayCount?.let { count ->
            put("display_count", count)
            put("display_description", count)
        }
        countSnapshot?.let { put("count_snapshot", it) }
        totalCount?.let { put("total_count", it) }
        candidateCount?.let { put("candidate_count", it) }
        sourceLimit?.let { put("source_limit", it) }
        put("limit_applied", limitApplied)
        // Blank optional strings are skipped rather than written as empty fields.
        lastUpdatedAt
            ?.takeIf { it.isNotBlank() }
            ?.let { put("last_updated_at", it) }
        warningCode
            ?.takeIf { it.isNotBlank() }
            ?.let { put("warning_code", it) }
        warningType
            ?.takeIf { it.isNotBlank() }
            ?.let { put("warning_type", it) }
        warningMessage
            ?.takeIf { it.isNotBlank() }
            ?.let { put("warning_message", it) }
    }
}
