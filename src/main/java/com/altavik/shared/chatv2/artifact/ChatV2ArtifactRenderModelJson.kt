/*
 * Turns a raw JSON payload into a ChatV2ArtifactRenderModel in two stages. The text is first
 * decoded into the serializable DTOs below, which mirror the model's shape. toModel then copies
 * each field across, converting name strings into enum values and mapping the nested outline and
 * poster lists element by element in their original order. parseRenderModel is the entry point: it
 * uses the shared json configuration and chains both stages, so a caller gets either a complete
 * model or nothing.
 */
package com.altavik.shared.chatv2.artifact

import app.chat.artifact.ActionType
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2PosterArtifactPage
import app.chat.artifact.ChatV2ArtifactOutlineSection
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Holds no mutable state, so each parseRenderModel result depends only on its input string.
 */
object ChatV2ArtifactRenderModelJson {
    /**
     * With ignoreUnknownKeys, payload keys that the DTOs do not declare are skipped instead of
     * throwing, which would otherwise make parseRenderModel return null. isLenient accepts relaxed
     * JSON such as unquoted string values. coerceInputValues is not set, so an explicit JSON null
     * for a non-nullable field with a default (for example finalArtifactReceived: null) still
     * throws.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * strategyType, lineageKey, renderKey and phase have no defaults, so a payload missing any of
     * them fails decoding and parse yields null. Every other field may be absent and takes its
     * default. strategyType, phase and actions are held as plain strings so that unrecognised
     * names survive decoding and are only resolved in toModel. Because actions becomes a set
     * there, repeated names collapse: two identical valid entries yield one ActionType.
     */
    @Serializable
    data class RenderModelDto(
        val strategyType: String,
        val lineageKey: String,
        val renderKey: String,
        val phase: String,
        val title: String? = null,
        val fileType: String? = null,
        val mimeType: String? = null,
        val serverKind: String? = null,
        val artifactId: String? = null,
        val websiteId: String? = null,
        val agentArtifactId: String? = null,
        val versionId: String? = null,
        val previewUrl: String? = null,
        val fileUrl: String? = null,
        val downloadUrl: String? = null,
        val editFileId: String? = null,
        val outlineId: String? = null,
        val pptId: String? = null,
        val imageLlmModel: String? = null,
        val pageCount: Int? = null,
        val expectedPageCount: Int? = null,
        val failedPageCount: Int? = null,
        val finalArtifactReceived: Boolean = false,
        val width: Int? = null,
        val height: Int? = null,
        val sizeBytes: Long? = null,
        val outlineSections: List<OutlineSectionDto> = emptyList(),
        val posterPages: List<PosterPageDto> = emptyList(),
        val actions: List<String> = emptyList(),
        val softInterceptHit: Boolean = false,
        val deliveryStatus: String? = null,
        val usedNanoBanana: Boolean = false
    )

    /**
     * pageNum is required, so one section lacking it makes the whole render model fail to parse.
     * The remaining fields, including pageType, pass through to ChatV2ArtifactOutlineSection
     * unchanged as strings.
     */
    @Serializable
    data class OutlineSectionDto(
        val pageNum: Int,
        val title: String? = null,
        val content: String? = null,
        val contentJson: String? = null,
        val pageType: String? = null
    )

    /**
     * posterPageId is required, so a page without it fails the whole parse. Unlike the top-level
     * phase, status stays a raw string and is copied to ChatV2PosterArtifactPage without any enum
     * conversion or fallback.
     */
    @Serializable
    data class PosterPageDto(
        val posterPageId: String,
        val url: String? = null,
        val previewUrl: String? = null,
        val status: String? = null,
        val title: String? = null,
        val imageLlmModel: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val sizeBytes: Long? = null,
        val fileType: String? = null,
        val mimeType: String? = null
    )

    // Returns null for null or blank input and whenever decoding or mapping fails.
    fun parseRenderModel(rawJson: String?): ChatV2ArtifactRenderModel? =
        rawJson?.ifBlank { null }?.let { raw ->
            runCatching { json.decodeFromString<RenderModelDto>(raw).toModel() }.getOrNull()
        }

    // Unknown enum names fall back to defaults; unknown action names are skipped.
    fun RenderModelDto.toModel(): ChatV2ArtifactRenderModel =
        ChatV2ArtifactRenderModel(
            strategyType = runCatching { ArtifactKind.valueOf(strategyType) }.getOrDefault(ArtifactKind.Unknown),
            lineageKey = lineageKey,
            renderKey = renderKey,
            phase = runCatching { ArtifactStatus.valueOf(phase) }.getOrDefault(ArtifactStatus.Finalized),
            title = title,
            fileType = fileType,
            mimeType = mimeType,
            serverKind = serverKind,
            artifactId = artifactId,
            websiteId = websiteId,
            agentArtifactId = agentArtifactId,
            editFileId = editFileId,
            versionId = versionId,
            previewUrl = previewUrl,
            fileUrl = fileUrl,
            downloadUrl = downloadUrl,
            outlineId = outlineId,
            pptId = pptId,
            imageLlmModel = imageLlmModel,
            pageCount = pageCount,
            expectedPageCount = expectedPageCount,
            failedPageCount = failedPageCount,
            finalArtifactReceived = finalArtifactReceived,
            width = width,
            height = height,
            sizeBytes = sizeBytes,
            outlineSections = outlineSections.map { section ->
                ChatV2ArtifactOutlineSection(
                    pageNum = section.pageNum,
                    title = section.title,
                    content = section.content,
                    contentJson = section.contentJson,
                    pageType = section.pageType
                )
            },
            posterPages = posterPages.map { page ->
                ChatV2PosterArtifactPage(
                    posterPageId = page.posterPageId,
                    url = page.url,
                    previewUrl = page.previewUrl,
                    status = page.status,
                    title = page.title,
                    imageLlmModel = page.imageLlmModel,
                    width = page.width,
                    height = page.height,
                    sizeBytes = page.sizeBytes,
                    fileType = page.fileType,
                    mimeType = page.mimeType
                )
            },
            actions = actions.mapNotNull { rawAction ->
                runCatching { ActionType.valueOf(rawAction) }.getOrNull()
            }.toSet(),
            softInterceptHit = softInterceptHit,
            deliveryStatus = deliveryStatus,
            usedNanoBanana = usedNanoBanana
        )
}
