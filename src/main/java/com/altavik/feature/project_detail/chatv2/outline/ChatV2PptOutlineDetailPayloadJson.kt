/*
 * Converts a ChatV2PptOutlineDetailPayload to a JSON string and back, using private serializable
 * DTOs that mirror the domain types field by field. Encoding maps the payload to a PayloadDto and
 * stores enums by their names. Decoding does the reverse. It maps unknown enum names to fallbacks,
 * drops action names it does not recognise, and rebuilds outline sections through
 * OutlineParser.fillSections. Because the DTO fields have defaults, JSON that lacks optional keys
 * still decodes. Blank or unreadable input makes parsePayload return null instead of throwing.
 */
package com.altavik.feature.project_detail.chatv2.outline

import app.chat.artifact.ActionType
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2PosterArtifactPage
import app.chat.artifact.OutlineParser
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.ChatV2ArtifactRenderPage
import app.chat.artifact.ChatV2ArtifactRenderUrl
import chat.pptoutline.ChatV2PptOutlineDetailEntry
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

internal object ChatV2PptOutlineDetailPayloadJson {

    /**
     * ignoreUnknownKeys lets stored JSON carry keys that the DTOs do not declare without failing
     * the decode. isLenient also accepts loosely formatted input, such as unquoted keys and string
     * values.
     */
    private val json: Json =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }

    /**
     * Nothing is caught here. Unlike parsePayload, any serialization failure reaches the caller.
     */
    fun encodePayload(payload: ChatV2PptOutlineDetailPayload): String =
        json.encodeToString(PayloadDto.serializer(), payload.toPayloadDto())

    /**
     * Null, empty and whitespace-only input return null at once. runCatching turns every failure
     * into null, whether the JSON is malformed, a required DTO field is missing, or the mapping in
     * toPayload throws. Callers therefore cannot tell these cases apart.
     */
    fun parsePayload(raw: String?): ChatV2PptOutlineDetailPayload? {
        if (raw.isNullOrBlank()) return null
        return runCatching { json.decodeFromString(PayloadDto.serializer(), raw).toPayload() }.getOrNull()
    }

    /**
     * A null entry stays null. EntryDto is built by position, so its argument order must match the
     * declaration order outlineUrl, artifactId, versionId.
     */
    private fun ChatV2PptOutlineDetailPayload.toPayloadDto(): PayloadDto =
        PayloadDto(
            sessionId = sessionId,
            projectId = projectId,
            officeId = officeId,
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            outlineId = outlineId,
            entry = entry?.let { EntryDto(it.outlineUrl, it.artifactId, it.versionId) },
            model = model.toRenderModelDto(),
            chatFlow = chatFlow,
        )

    /**
     * Enums are written through .name, so renaming an enum constant breaks decoding of strings
     * already stored. Those values then fall back in toRenderModel. The actions set becomes a list
     * of names in the set's iteration order.
     */
    private fun ChatV2ArtifactRenderModel.toRenderModelDto(): RenderModelDto =
        RenderModelDto(
            strategyType = strategyType.name,
            lineageKey = lineageKey,
            renderKey = renderKey,
            phase = phase.name,
            title = title,
            statusText = statusText,
            fileName = fileName,
            fileType = fileType,
            mimeType = mimeType,
            businessType = businessType,
            serverKind = serverKind,
            viewType = viewType,
            artifactId = artifactId,
            agentArtifactId = agentArtifactId,
            editFileId = editFileId,
            version = version,
            versionId = versionId,
            previewUrl = previewUrl,
            fileUrl = fileUrl,
            pdfUrl = pdfUrl,
            zipUrl = zipUrl,
            downloadUrl = downloadUrl,
            contentText = contentText,
            summaryText = summaryText,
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
            urls = urls.map { UrlDto(it.url, it.index, it.label) },
            pages = pages.map { PageDto(it.pageNum, it.id, it.html, it.content, it.pageType, it.url) },
            outlineSections = outlineSections.map {
                // This is a positional constructor call. Its argument order must match
                // OutlineSectionDto's declaration, because several neighbouring fields are String?
                // and a swap would still compile.
                OutlineSectionDto(it.pageNum, it.title, it.content, it.contentJson, it.pageType)
            },
            posterPages = posterPages.map {
                // The eleven positional arguments must follow PosterPageDto's declaration order.
                // Most are String?, so a reordering would swap values silently instead of failing
                // to compile.
                PosterPageDto(
                    it.posterPageId, it.url, it.previewUrl, it.status, it.title,
                    it.imageLlmModel, it.width, it.height, it.sizeBytes, it.fileType, it.mimeType,
                )
            },
            actions = actions.map { it.name },
            softInterceptHit = softInterceptHit,
            artifactMeta = artifactMeta,
            extra = extra,
            deliveryStatus = deliveryStatus,
            usedNanoBanana = usedNanoBanana,
            hasRetainedAggregateContent = hasRetainedAggregateContent,
        )

    /**
     * The arguments are positional and must keep the same order as in toPayloadDto, so that an
     * entry survives a round trip unchanged.
     */
    private fun EntryDto.toEntry() =
        ChatV2PptOutlineDetailEntry(outlineUrl, artifactId, versionId)

    private fun RenderModelDto.toRenderModel(): ChatV2ArtifactRenderModel {
        // A strategyType that matches no ArtifactKind constant, for example "Foo", becomes
        // ArtifactKind.Unknown instead of failing the whole decode.
        val kind = runCatching { ArtifactKind.valueOf(strategyType) }.getOrDefault(ArtifactKind.Unknown)
        // An unrecognised phase name falls back to ArtifactStatus.Finalized.
        val status = runCatching { ArtifactStatus.valueOf(phase) }.getOrDefault(ArtifactStatus.Finalized)
        // Each name is resolved on its own. Unknown names are dropped, and toSet collapses
        // duplicates. For example, with ActionType A, the list ["A", "bogus", "A"] gives {A}. The
        // label makes clear that this reads the DTO's actions list.
        val actionSet = this@toRenderModel.actions.mapNotNull { runCatching { ActionType.valueOf(it) }.getOrNull() }.toSet()
        return ChatV2ArtifactRenderModel(
            strategyType = kind,
            lineageKey = lineageKey,
            renderKey = renderKey,
            phase = status,
            title = title,
            statusText = statusText,
            fileName = fileName,
            fileType = fileType,
            mimeType = mimeType,
            businessType = businessType,
            serverKind = serverKind,
            viewType = viewType,
            artifactId = artifactId,
            agentArtifactId = agentArtifactId,
            editFileId = editFileId,
            version = version,
            versionId = versionId,
            previewUrl = previewUrl,
            fileUrl = fileUrl,
            pdfUrl = pdfUrl,
            zipUrl = zipUrl,
            downloadUrl = downloadUrl,
            contentText = contentText,
            summaryText = summaryText,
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
            urls = urls.map { ChatV2ArtifactRenderUrl(it.url, it.index, it.label) },
            pages = pages.map { ChatV2ArtifactRenderPage(it.pageNum, it.id, it.html, it.content, it.pageType, it.url) },
            outlineSections = OutlineParser.fillSections(
                outlineSections.map { ChatV2ArtifactOutlineSection(it.pageNum, it.title, it.content, it.contentJson, it.pageType) },
            ),
            posterPages = posterPages.map {
                // This mirrors the encoding side. The positional order must match
                // ChatV2PosterArtifactPage's constructor, or same-typed fields will be swapped.
                ChatV2PosterArtifactPage(
                    it.posterPageId, it.url, it.previewUrl, it.status, it.title,
                    it.imageLlmModel, it.width, it.height, it.sizeBytes, it.fileType, it.mimeType,
                )
            },
            actions = actionSet,
            softInterceptHit = softInterceptHit,
            artifactMeta = artifactMeta,
            extra = extra,
            deliveryStatus = deliveryStatus,
            usedNanoBanana = usedNanoBanana,
            hasRetainedAggregateContent = hasRetainedAggregateContent,
        )
    }

    /**
     * projectId is trimmed, and a null or blank value falls back to sessionId. For example, " p1 "
     * becomes "p1" and "  " becomes the sessionId. Encoding writes projectId untouched, so a round
     * trip can change this field.
     */
    private fun PayloadDto.toPayload(): ChatV2PptOutlineDetailPayload =
        ChatV2PptOutlineDetailPayload(
            sessionId = sessionId,
            projectId = projectId?.trim()?.takeIf { it.isNotBlank() } ?: sessionId,
            officeId = officeId,
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            outlineId = outlineId,
            model = model.toRenderModel(),
            entry = entry?.toEntry(),
            chatFlow = chatFlow,
        )

    /**
     * sessionId, questionId, requestId, nodeKey and model have no defaults. JSON missing any of
     * them fails to decode, and parsePayload then returns null.
     */
    @Serializable
    private data class PayloadDto(
        val sessionId: String,
        val projectId: String? = null,
        val officeId: String? = null,
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
        val outlineId: String? = null,
        val entry: EntryDto? = null,
        val model: RenderModelDto,
        val chatFlow: String? = null,
    )

    /**
     * All fields are optional, so even an empty JSON object decodes to an entry with three null
     * values.
     */
    @Serializable
    private data class EntryDto(
        val outlineUrl: String? = null,
        val artifactId: String? = null,
        val versionId: String? = null,
    )

    /**
     * strategyType and phase are kept as plain strings rather than enums. This lets unknown values
     * pass decoding and reach the fallbacks in toRenderModel. Only strategyType, lineageKey,
     * renderKey and phase are required; booleans default to false and lists to empty when absent.
     */
    @Serializable
    private data class RenderModelDto(
        val strategyType: String,
        val lineageKey: String,
        val renderKey: String,
        val phase: String,
        val title: String? = null,
        val statusText: String? = null,
        val fileName: String? = null,
        val fileType: String? = null,
        val mimeType: String? = null,
        val businessType: String? = null,
        val serverKind: String? = null,
        val viewType: String? = null,
        val artifactId: String? = null,
        val agentArtifactId: String? = null,
        val editFileId: String? = null,
        val version: String? = null,
        val versionId: String? = null,
        val previewUrl: String? = null,
        val fileUrl: String? = null,
        val pdfUrl: String? = null,
        val zipUrl: String? = null,
        val downloadUrl: String? = null,
        val contentText: String? = null,
        val summaryText: String? = null,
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
        val urls: List<UrlDto> = emptyList(),
        val pages: List<PageDto> = emptyList(),
        val outlineSections: List<OutlineSectionDto> = emptyList(),
        val posterPages: List<PosterPageDto> = emptyList(),
        val actions: List<String> = emptyList(),
        val softInterceptHit: Boolean = false,
        val artifactMeta: String? = null,
        val extra: String? = null,
        val deliveryStatus: String? = null,
        val usedNanoBanana: Boolean = false,
        val hasRetainedAggregateContent: Boolean = false,
    )

    /**
     * url is required. A URL item without it fails the whole payload decode.
     */
    @Serializable
    private data class UrlDto(val url: String, val index: Int? = null, val label: String? = null)

    /**
     * pageNum is the only required field of a page. Every other field decodes to null when absent.
     */
    @Serializable
    private data class PageDto(
        val pageNum: Int,
        val id: String? = null,
        val html: String? = null,
        val content: String? = null,
        val pageType: String? = null,
        val url: String? = null,
    )

    /**
     * pageNum is required here as well. The decoded sections are passed through
     * OutlineParser.fillSections before they reach the model.
     */
    @Serializable
    private data class OutlineSectionDto(
        val pageNum: Int,
        val title: String? = null,
        val content: String? = null,
        val contentJson: String? = null,
        val pageType: String? = null,
    )

    /**
     * posterPageId is required. Every other poster field is optional and defaults to null.
     */
    @Serializable
    private data class PosterPageDto(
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
        val mimeType: String? = null,
    )
}
