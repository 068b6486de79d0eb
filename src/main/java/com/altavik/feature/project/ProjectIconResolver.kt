/*
 * Turns a skill id plus a list of artifact type strings into an icon layout, and maps skill ids to
 * drawable resources. resolveIconLayout first normalizes each raw type with normalizeMimeType,
 * using a table lookup and then string trimming. It maps each result through ResourceFileType to a
 * skill id, keeps up to four ids and picks a Single or Multi ArtifactFamily. When logging is on,
 * the raw inputs, the per-type mappings and the chosen layout go out as one debug line, with each
 * list capped at eight items by the preview helpers.
 */
package com.altavik.feature.project

import com.cybetor.core.models.resource.ResourceFileType
import app.landemex.LogRegistry
import app.project.artifact.ProjectAgentIconDebugMapping
import app.project.artifact.ProjectDrawableResources
import theme.ColorRes

/**
 * Keys are all lowercase because normalizeMimeType lowercases its input before the lookup; two
 * keys can share one extension, as audio/mpeg and audio/mp3 both give mp3.
 */
private val mimeToExtension = mapOf(
    "application/pdf" to "pdf",
    "application/msword" to "doc",
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to "docx",
    "application/vnd.ms-excel" to "xls",
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
    "text/csv" to "csv",
    "application/vnd.ms-powerpoint" to "ppt",
    "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
    "text/plain" to "txt",
    "text/markdown" to "md",
    "text/html" to "html",
    "application/json" to "json",
    "image/jpeg" to "jpg",
    "image/png" to "png",
    "image/gif" to "gif",
    "image/webp" to "webp",
    "image/bmp" to "bmp",
    "image/svg+xml" to "svg",
    "audio/mpeg" to "mp3",
    "audio/mp3" to "mp3",
    "audio/wav" to "wav",
    "audio/x-wav" to "wav",
    "audio/mp4" to "m4a",
    "audio/flac" to "flac",
    "audio/ogg" to "ogg",
    "video/mp4" to "mp4",
    "video/quicktime" to "mov",
)

/**
 * Only forwards both arguments to bindArtifactIcons on the receiver.
 */
fun ProjectAgentIconView.applyToView(skillId: String, artifactTypes: List<String>) {
    bindArtifactIcons(skillId, artifactTypes)
}

/**
 * Any id not listed, including an empty string, gets icFallback; 112 and 119 share icImage.
 */
fun iconResForSkill(skillId: String): Int = when (skillId) {
    "101" -> ProjectDrawableResources.icDocument
    "102" -> ProjectDrawableResources.icSlides
    "103" -> ProjectDrawableResources.icSheet
    "104" -> ProjectDrawableResources.icPodcast
    "109" -> ProjectDrawableResources.icSkill109
    "110" -> ProjectDrawableResources.icAudio
    "112" -> ProjectDrawableResources.icImage
    "114" -> ProjectDrawableResources.icSkill114
    "116" -> ProjectDrawableResources.icSkill116
    "117" -> ProjectDrawableResources.icVideo
    "119" -> ProjectDrawableResources.icImage
    "121" -> ProjectDrawableResources.icSkill121
    else  -> ProjectDrawableResources.icFallback
}

/**
 * These are getters, so each access reads the current ColorRes value instead of one cached at load
 * time.
 */
val defaultIconSize: Int get() = ColorRes.iconDefault
val compactIconSize: Int get() = ColorRes.iconCompact

// 中文注释：把 MIME 类型转换为扩展名；不含 '/' 的值按原样（小写）返回。
fun normalizeMimeType(rawType: String): String {
    val normalized = rawType.trim().lowercase()
    // Blank input comes back empty after trimming, and mapResourceTypeToSkillId then turns it into
    // null.
    if (normalized.isEmpty()) return normalized
    if ('/' !in normalized) return normalized
    // Values missing from the table are cut down step by step, e.g. " Audio/X-FLAC;rate=44100 "
    // becomes audio/x-flac;rate=44100, then x-flac;rate=44100, then x-flac and finally flac; the
    // lookup uses the whole string, so any parameter suffix skips the table.
    return mimeToExtension[normalized] ?: normalized
        .substringAfterLast('/')
        .substringBefore(';')
        .removePrefix("x-")
        .substringBefore('+')
}

fun resolveIconLayout(skillId: String, artifactTypes: List<String>): ArtifactFamily {
    // Empty strings are dropped and duplicates are removed by raw text, so two different raw forms
    // that map to the same skill id both stay and can repeat in validSkillIds.
    val normalizedArtifactTypes = artifactTypes.filter { it.isNotEmpty() }.distinct()
    val debugMappings = normalizedArtifactTypes.map { raw ->
        val normalized = normalizeMimeType(raw)
        ProjectAgentIconDebugMapping(
            rawType = raw,
            normalizedType = normalized,
            skillId = normalized.mapResourceTypeToSkillId(),
        )
    }
    // 中文注释：最多取前 4 个能映射到 skill 的类型。
    val validSkillIds = debugMappings
        .asSequence()
        .mapNotNull(ProjectAgentIconDebugMapping::skillId)
        .take(4)
        .toList()

    // Order matters: 114 is checked first; with no mapped types the requested id is kept; with
    // exactly one, the mapped id replaces it, e.g. requested 101 with only one type mapped to 112
    // gives Single(112).
    val layout = when {
        // 中文注释：skill 114 始终使用单个图标。
        skillId == "114"        -> ArtifactFamily.Single(skillId)
        validSkillIds.isEmpty() -> ArtifactFamily.Single(skillId)
        validSkillIds.size == 1 -> ArtifactFamily.Single(validSkillIds.first())
        else                    -> ArtifactFamily.Multi(skillIds = validSkillIds)
    }

    // The log line is built only when logging is enabled or forced and at least one logger is
    // registered, so the string work is skipped otherwise.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
        val line = "resolveIconLayout requestedSkillId=$skillId " +
            "rawTypes=${previewRawTypes(artifactTypes)} " +
            "mappings=${previewMappings(debugMappings)} " +
            "validSkillIds=${previewRawTypes(validSkillIds)} " +
            "layout=${layout.toLogString()}"
        LogRegistry.loggers().forEach { logger -> logger.d("ProjectIconDebug", line, null) }
    }
    return layout
}

/**
 * Returns null for empty text and for any ResourceFileType not listed below, and mapNotNull in
 * resolveIconLayout drops those types.
 */
private fun String.mapResourceTypeToSkillId(): String? {
    if (isEmpty()) return null
    return when (ResourceFileType.parse(this)) {
        ResourceFileType.GEN_DOC,
        ResourceFileType.GEN_DOC_CONVERT,
        ResourceFileType.GEN_DOC_MD,
        ResourceFileType.PDF,
        ResourceFileType.DOC,
        ResourceFileType.DOCX,
        ResourceFileType.TXT,
        ResourceFileType.MD,
        ResourceFileType.MARKDOWN,
        ResourceFileType.MARK -> "101"

        ResourceFileType.GEN_EXCEL,
        ResourceFileType.XLS,
        ResourceFileType.XLSX,
        ResourceFileType.CSV -> "103"

        ResourceFileType.GEN_PPT,
        ResourceFileType.PPT,
        ResourceFileType.PPTX,
        ResourceFileType.SLIDER,
        ResourceFileType.GOOGLE_SLIDER -> "102"

        ResourceFileType.GEN_PODCAST,
        ResourceFileType.GEN_PODCAST_SCRIPT -> "104"

        ResourceFileType.MP3,
        ResourceFileType.WAV,
        ResourceFileType.M4A,
        ResourceFileType.FLAC,
        ResourceFileType.OPUS,
        ResourceFileType.OGG,
        ResourceFileType.WEBM,
        ResourceFileType.AMR,
        ResourceFileType.AWB,
        ResourceFileType.RAW,
        ResourceFileType.ASR -> "110"

        ResourceFileType.MP4,
        ResourceFileType.MOV -> "117"

        ResourceFileType.GEN_POSTER,
        ResourceFileType.PNG,
        ResourceFileType.JPG,
        ResourceFileType.JPEG,
        ResourceFileType.GIF,
        ResourceFileType.WEBP,
        ResourceFileType.BMP,
        ResourceFileType.APNG,
        ResourceFileType.SVG -> "112"

        ResourceFileType.WEBSITE,
        ResourceFileType.WEBSITE_URL,
        ResourceFileType.WEBSITE_SEARCH,
        ResourceFileType.YOUTUBE_URL,
        ResourceFileType.BILIBILI_URL,
        ResourceFileType.HTML,
        ResourceFileType.LINK -> "105"

        else -> null
    }
}

/**
 * Shows at most limit items with the default ", " separator and marks a cut with a trailing ,...
 * before the bracket, e.g. ten values with limit 8 print the first eight and then ,...].
 */
internal fun previewRawTypes(values: List<String>, limit: Int = 8): String {
    return values.take(limit).joinToString(prefix = "[", postfix = if (values.size > limit) ",...]" else "]")
}

private fun ArtifactFamily.toLogString(): String {
    return when (this) {
        is ArtifactFamily.Single -> "Single($skillId)"
        is ArtifactFamily.Multi  -> "Multi(${previewRawTypes(skillIds)})"
    }
}

/**
 * Uses the same cap as previewRawTypes but joins with a bare comma and formats each entry through
 * formatDebugMapping.
 */
private fun previewMappings(values: List<ProjectAgentIconDebugMapping>, limit: Int = 8): String {
    if (values.isEmpty()) return "[]"
    val itemsText = values.take(limit).joinToString(separator = ",", prefix = "[") { mapping ->
        formatDebugMapping(mapping)
    }
    return itemsText + if (values.size > limit) ",...]" else "]"
}

/**
 * A null skillId prints as nothing, so skillId= with no value after it means the type had no
 * mapping.
 */
fun formatDebugMapping(mapping: ProjectAgentIconDebugMapping): CharSequence {
    return "{raw=${mapping.rawType},normalized=${mapping.normalizedType},skillId=${mapping.skillId.orEmpty()}}"
}
