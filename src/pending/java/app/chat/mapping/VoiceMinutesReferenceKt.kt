/*
 * Converts an "all voice minutes" reference between the domain model, a chat input attachment, the
 * outgoing JSON reference tag and the server DTO. Counts come from the first non-null of the
 * candidate, total and snapshot counts, otherwise from the digits in displayCount. toChatItem
 * stores a copy of the reference inside the attachment, and toVoiceMinutesAllReference reads that
 * copy back or rebuilds one from the subtitle. buildVoiceMinutesReferenceTag serialises the
 * deduplicated all-scope references into a single reference tag.
 */
package app.chat.mapping

import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputAttachment
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.altavik.shared.chatv2.dto.ChatV2SearchContextDto
import com.altavik.shared.chatv2.dto.ChatV2VoiceMinutesAllReferenceDto
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal const val VOICE_MINUTES_ALL_REF_TYPE = "voice_minutes_all"
internal const val VOICE_MINUTES_ALL_SCOPE = "all"
private const val VOICE_MINUTES_ALL_RECORDING_FILE_TYPE = "recording"

/**
 * For example, with all three numeric counts null and displayCount "12 recordings", the result is
 * 12. With displayCount "" it is 0.
 */
internal val VoiceMinutesAllReference.resolvedCount: Int
    get() = candidateCount
        ?: totalCount
        ?: countSnapshot
        ?: displayCount.parseVoiceMinutesCount()
        ?: 0

internal val VoiceMinutesAllReference.resolvedDisplayTitle: String
    get() = displayTitle

/**
 * Only the first run of digits is taken, so "1,234" gives 1. A run too long for Int gives null.
 */
internal fun String.parseVoiceMinutesCount(): Int? {
    return Regex("""\d+""").find(this)?.value?.toIntOrNull()
}

/**
 * True when there is a positive count or a non-blank warning type or code.
 */
internal fun VoiceMinutesAllReference.hasDisplayOrWarning(): Boolean {
    return resolvedCount > 0 ||
        !warningType.isNullOrBlank() ||
        !warningCode.isNullOrBlank()
}

/**
 * Recognises the item by either its ref type or its id, ignoring case. toChatItem sets both to the
 * same constant.
 */
internal fun ChatInputAttachment.isVoiceMinutesAllContextItem(): Boolean {
    return agentRefType.equals(VOICE_MINUTES_ALL_REF_TYPE, ignoreCase = true) ||
        id.equals(VOICE_MINUTES_ALL_REF_TYPE, ignoreCase = true)
}

internal fun VoiceMinutesAllReference.resolvedDisplayCount(
    countTextFormatter: ((Int) -> String?)? = null,
): String? {
    val rawCount = displayCount.trim()
    // A zero resolved count falls back to digits in the raw text. The formatter's output is used
    // only when it is non-blank; otherwise the trimmed raw text is returned, or null if that is
    // blank. For example, count 5 with a formatter giving "5 files" returns "5 files", and with no
    // formatter it returns displayCount.
    val resolvedCount = resolvedCount.takeIf { it > 0 } ?: rawCount.parseVoiceMinutesCount()
    if (resolvedCount != null) {
        val formatted = countTextFormatter?.invoke(resolvedCount)?.takeIf { it.isNotBlank() }
        if (formatted != null) return formatted
    }
    return rawCount.takeIf { it.isNotBlank() }
}

internal fun VoiceMinutesAllReference.toChatItem(
    countTextFormatter: (Int) -> String?,
): ChatInputAttachment {
    val title = resolvedDisplayTitle
    val subtitle = resolvedDisplayCount(countTextFormatter)
    // The id is a constant, so every such attachment shares the same id. The stored copy has
    // displayCount replaced by the formatted subtitle.
    return ChatInputAttachment(
        id = VOICE_MINUTES_ALL_REF_TYPE,
        name = title,
        type = VOICE_MINUTES_ALL_RECORDING_FILE_TYPE,
        fileName = title,
        fileType = VOICE_MINUTES_ALL_RECORDING_FILE_TYPE,
        agentRefType = VOICE_MINUTES_ALL_REF_TYPE,
        displaySubtitle = subtitle,
        isUploaded = true,
        status = AttachmentStatus.READY,
        voiceMinutesAllReference = copy(
            displayTitle = title,
            displayCount = subtitle.orEmpty(),
        ),
    )
}

/**
 * display_count and display_description carry the same value, and limit_applied is always written.
 * The other optional keys appear only when non-null or non-blank.
 */
internal fun VoiceMinutesAllReference.toReferenceMap(): JsonObject {
    val title = resolvedDisplayTitle
    val subtitle = resolvedDisplayCount()
    return buildJsonObject {
        put("ref_type", VOICE_MINUTES_ALL_REF_TYPE)
        put("scope", scope.ifBlank { VOICE_MINUTES_ALL_SCOPE })
        put("display_title", title)
        put("file_name", title)
        put("file_type", VOICE_MINUTES_ALL_RECORDING_FILE_TYPE)
        subtitle?.takeIf { it.isNotBlank() }?.let {
            put("display_count", it)
            put("display_description", it)
        }
        countSnapshot?.let { put("count_snapshot", it) }
        totalCount?.let { put("total_count", it) }
        candidateCount?.let { put("candidate_count", it) }
        sourceLimit?.let { put("source_limit", it) }
        put("limit_applied", limitApplied)
        lastUpdatedAt?.takeIf { it.isNotBlank() }?.let { put("last_updated_at", it) }
        warningCode?.takeIf { it.isNotBlank() }?.let { put("warning_code", it) }
        warningType?.takeIf { it.isNotBlank() }?.let { put("warning_type", it) }
        warningMessage?.takeIf { it.isNotBlank() }?.let { put("warning_message", it) }
    }
}

internal fun ChatInputAttachment.toVoiceMinutesAllReference(): VoiceMinutesAllReference? {
    if (!isVoiceMinutesAllContextItem()) return null
    return voiceMinutesAllReference
        ?: run {
            val count = displaySubtitle.orEmpty().parseVoiceMinutesCount()
            VoiceMinutesAllReference(
                displayTitle = fileName ?: name ?: "",
                displayCount = displaySubtitle.orEmpty(),
                countSnapshot = count,
                totalCount = count,
                candidateCount = count,
            )
        }
}

internal fun List<ChatInputAttachment>.buildVoiceMinutesReferenceTag(): String {
    // Only all-scope references are kept. Entries with the same ref_type and scope text collapse
    // to the first one.
    val refs = mapNotNull { item ->
        item.toVoiceMinutesAllReference()
            ?.takeIf { ref -> ref.scope.equals(VOICE_MINUTES_ALL_SCOPE, ignoreCase = true) }
            ?.toReferenceMap()
    }.distinctBy { ref -> "${ref["ref_type"]}${ref["scope"]}" }
    // No qualifying attachment yields an empty string, not an empty tag.
    if (refs.isEmpty()) return ""
    return "<reference>${JsonArray(refs)}</reference>"
}

/**
 * Disabled references and any scope other than "all" give null. A blank scope counts as "all", and
 * the result always stores the lowercase constant.
 */
internal fun ChatV2VoiceMinutesAllReferenceDto.toVoiceMinutesAllReference(): VoiceMinutesAllReference? {
    if (!enabled) return null
    val scope = this.scope.ifBlank { VOICE_MINUTES_ALL_SCOPE }
    if (!scope.equals(VOICE_MINUTES_ALL_SCOPE, ignoreCase = true)) return null
    return VoiceMinutesAllReference(
        scope = VOICE_MINUTES_ALL_SCOPE,
        displayTitle = displayTitle,
        displayCount = displayCount,
        countSnapshot = countSnapshot,
        totalCount = totalCount,
        candidateCount = candidateCount,
        sourceLimit = sourceLimit,
        limitApplied = limitApplied,
        contentCoverage = contentCoverage,
        lastUpdatedAt = lastUpdatedAt,
        warningCode = warningCode,
        warningType = warningType,
        warningMessage = warningMessage,
    )
}

/**
 * Null when the search context has no voice-minutes reference or the DTO conversion rejects it.
 */
internal val ChatV2SearchContextDto.voiceMinutesAllReference: VoiceMinutesAllReference?
    get() = referenceContext.voiceMinutesAllReference?.toVoiceMinutesAllReference()
