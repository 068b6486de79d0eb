/*
 * Folds streamed artifact events into a render model that rides on a chat card payload. mergeEvent
 * is the entry point: it compares the previous card with the incoming one, then sends stream parts
 * to applyPptEvent and file parts to applyFileEvent, or builds a fresh model when there is neither
 * part and no prior model. It then derives the card's event, state, file and completion flag from
 * the resulting model. Completion is sticky: once a card is completed with a finished file, later
 * unfinished events can add content but cannot replace its file, title, page fields or status. The
 * class holds no state, and the merge helpers combine per-page lists keyed by page number or
 * poster page id, with incoming non-null values winning.
 */
package app.chat.artifact

import app.chat3.CardPayload
import java.util.Locale

class ArtifactEvents {
    /**
     * True only when the strategy is Ppt and the event name matches "completionEvent" in any
     * letter case; a null event never matches. applyPptEvent uses this to drop a repeated
     * completion on an already finished model.
     */
    fun isCompletionEvent(payload: ChatV2ArtifactStreamPayload): Boolean {
        return payload.strategyType == ArtifactKind.Ppt &&
            payload.event.equals("completionEvent", ignoreCase = true)
    }

    /**
     * Returns the pair (expected page count, failed page count). Once the final artifact has
     * arrived, both are null, which clears progress. With existing expected 10 and failed null, a
     * completionEvent with no totalPages and failedPages 2 yields (10, 2).
     */
    fun progressOf(
        existing: ChatV2ArtifactRenderModel,
        payload: ChatV2ArtifactStreamPayload,
    ): Pair<Int?, Int?> {
        if (existing.finalArtifactReceived) return null to null
        if (payload.event.equals("generationStart", ignoreCase = true)) {
            // generationStart resets the failure count to 0 and takes totalPages as given, even
            // when it is null.
            return payload.totalPages to 0
        }
        if (payload.event.equals("completionEvent", ignoreCase = true)) {
            return (payload.totalPages ?: existing.expectedPageCount) to
                (payload.failedPages ?: existing.failedPageCount ?: 0)
        }
        // Any other event leaves progress unchanged.
        return existing.expectedPageCount to existing.failedPageCount
    }

    fun isFinished(model: ChatV2ArtifactRenderModel): Boolean {
        return model.finalArtifactReceived
    }

    /**
     * An Unknown kind is treated as File. The render key prefers the lineage key over the id, and
     * the summary serves as both title and file name.
     */
    fun fromStreamEvent(b: CardPayload.ArtifactPayload): ChatV2ArtifactRenderModel {
        val kind = b.kind.takeUnless { it == ArtifactKind.Unknown } ?: ArtifactKind.File
        return newArtifact(
            kind = kind,
            renderKey = b.lineageKey ?: b.id,
            title = b.summary,
            fileName = b.summary,
            fileType = null,
            imageOnly = false
        )
    }

    fun mergeEvent(b: CardPayload.ArtifactPayload?, incoming: CardPayload.ArtifactPayload): CardPayload.ArtifactPayload {
        val existing = b?.renderModel
        // A payload counts as complete only when it is flagged completed and its file part also
        // reports finished; either condition alone is not enough.
        val completeEvent = incoming.completed && incoming.file?.finished == true
        // A null previous card is never complete.
        val existingComplete = b != null && b.completed && b.file?.finished == true
        // A finished card ignores file updates from a later, unfinished event.
        val safeIncoming = if (existingComplete && !completeEvent) {
            incoming.copy(
                file = null,
            )
        } else {
            incoming
        }
        // Branch order matters: a payload carrying both parts is handled as a stream event. With
        // neither part and no prior model, a fresh model is built; with a prior model, that model
        // is reused as is.
        val rendered = when {
            safeIncoming.stream != null -> applyPptEvent(existing, safeIncoming)
            safeIncoming.file != null -> applyFileEvent(existing, safeIncoming)
            existing == null -> fromStreamEvent(safeIncoming)
            else -> existing
        }.let {
            // For a completed card hit by a non-complete event, only the content fields of the new
            // render are laid over the old model. Its kind, status, URLs and title stay as they
            // were.
            if (existingComplete && !completeEvent) {
                val restored = copyMetadata(requireNotNull(existing), it)
                return@let restored
            }
            it
        }
        // An incoming complete file always wins. Otherwise the earlier finished file is kept, and
        // failing that the incoming file is used, which may be null.
        val finalFile = when {
            completeEvent -> incoming.file
            existingComplete -> b?.file
            else -> incoming.file
        }
        // If either side is complete, the model becomes Finalized whatever the event said. For
        // example, a later "fail" stream event on a completed card still ends as Completed.
        val finalizedModel = if (existingComplete || completeEvent) {
            rendered.copy(status = ArtifactStatus.Finalized)
        } else {
            rendered
        }
        // Card fields mirror the model: the event is Stream only while the model is Streaming, and
        // Failed, Finalized and Canceled all produce Final. Page and title fields come from the
        // earlier card while it stays complete, and a missing message falls back to the earlier
        // card's message.
        return incoming.copy(
            renderKey = finalizedModel.renderKey,
            kind = finalizedModel.kind,
            event = if (finalizedModel.status == ArtifactStatus.Streaming) CardPayload.EventKind.Stream else CardPayload.EventKind.Final,
            pageNum = if (existingComplete && !completeEvent) b?.pageNum else incoming.pageNum,
            pageId = if (existingComplete && !completeEvent) b?.pageId else incoming.pageId,
            title = if (existingComplete && !completeEvent) b?.title else incoming.title,
            summary = finalizedModel.title ?: incoming.summary,
            message = incoming.message ?: b?.message,
            state = when (finalizedModel.status) {
                ArtifactStatus.Streaming -> CardPayload.EventState.Running
                ArtifactStatus.Failed -> CardPayload.EventState.Failed
                // Canceled maps to Completed, not Failed.
                ArtifactStatus.Finalized,
                ArtifactStatus.Canceled -> CardPayload.EventState.Completed
            },
            file = finalFile,
            completed = completeEvent || existingComplete,
            renderModel = finalizedModel,
        )
    }

    fun applyFileEvent(existing: ChatV2ArtifactRenderModel?, b: CardPayload.ArtifactPayload): ChatV2ArtifactRenderModel {
        // Callers must pass a payload whose file part is set; otherwise this throws
        // IllegalArgumentException.
        val payload = requireNotNull(b.file)
        val kind = mergeKind(existing?.kind, payload.kind)
        // A new model is created only when none exists. Its key prefers the file's lineage key,
        // then the payload's lineage key, then the id.
        val model = existing ?: newArtifact(
            kind = kind,
            renderKey = payload.lineageKey ?: b.lineageKey ?: b.id,
            title = payload.title ?: b.summary,
            fileName = payload.fileName,
            fileType = payload.fileType,
            imageOnly = payload.imageOnly,
            agentArtifactId = payload.agentArtifactId
        )
        val incomingItems = payload.urls
        // An empty URL list keeps the previous URLs, so a partial event does not wipe pages.
        val effectiveUrls = if (incomingItems.isEmpty()) model.urls else incomingItems
        // The download URL is the explicit one, else the first effective URL, else the previous
        // value.
        val downloadUrl = payload.downloadUrl ?: effectiveUrls.firstOrNull()?.url ?: model.downloadUrl
        val pdfUrl = payload.pdfUrl ?: model.pdfUrl
        val incomingFinal = payload.finished
        // Finalization is sticky: once finalArtifactReceived is true, later unfinished events
        // cannot clear it.
        val finalizedNow = model.finalArtifactReceived || incomingFinal
        val nextStatus = if (finalizedNow) ArtifactStatus.Finalized else ArtifactStatus.Streaming

        // For File and Unknown kinds the payload replaces the model almost wholesale. Absent
        // fields become null instead of falling back, the URL list is taken even when empty,
        // render pages are cleared and hasContent is false. Only websiteId falls back to the
        // previous value.
        if (isFileKind(kind)) {
            val items = payload.urls
            return model.copy(
                kind = kind,
                status = nextStatus,
                title = payload.title ?: payload.fileName,
                fileName = payload.fileName,
                fileType = payload.fileType ?: toGenType(kind),
                mimeType = payload.mimeType,
                previewUrl = payload.previewUrl,
                designType = payload.designType ?: toDesignType(kind),
                posterType = payload.posterType ?: toPosterType(kind),
                artifactId = payload.artifactId,
                websiteId = payload.websiteId?.ifBlank { null } ?: model.websiteId,
                agentArtifactId = payload.agentArtifactId,
                editFileId = payload.editFileId,
                viewType = payload.viewType,
                strategyType = payload.strategyType,
                imageUrl = payload.imageUrl,
                downloadUrl = payload.downloadUrl ?: items.firstOrNull()?.url,
                thumbnailUrl = payload.thumbnailUrl,
                version = payload.version,
                pdfUrl = payload.pdfUrl,
                contentText = payload.contentText,
                summaryText = payload.summaryText,
                serverKind = payload.serverKind,
                sizeBytes = payload.sizeBytes,
                fileUrl = payload.fileUrl,
                pageCount = payload.pageCount ?: items.size.takeIf { it > 0 },
                expectedPageCount = if (finalizedNow) null else model.expectedPageCount,
                failedPageCount = if (finalizedNow) null else model.failedPageCount,
                finalArtifactReceived = finalizedNow,
                width = payload.width,
                height = payload.height,
                fileSize = payload.fileSize,
                urls = items,
                renderPages = emptyList(),
                outlineSections = payload.outlineSections,
                posterPages = payload.posterPages,
                actions = resolveActions(kind, payload.actions, payload.pdfUrl),
                canPreview = payload.imageOnly,
                businessType = payload.businessType,
                batchId = payload.batchId,
                traceId = payload.traceId,
                hasAggregateContent = payload.hasAggregateContent,
                hasContent = false,
            )
        }

        // For the other kinds, each field takes the payload value when it is non-null and
        // otherwise keeps the model's value.
        return model.copy(
            kind = kind,
            status = nextStatus,
            title = payload.title ?: payload.fileName ?: model.title,
            fileName = payload.fileName ?: model.fileName,
            pdfUrl = pdfUrl,
            fileType = payload.fileType ?: model.fileType ?: toGenType(kind),
            mimeType = payload.mimeType ?: model.mimeType,
            previewUrl = payload.previewUrl ?: model.previewUrl,
            designType = payload.designType ?: model.designType ?: toDesignType(kind),
            posterType = payload.posterType ?: model.posterType ?: toPosterType(kind),
            artifactId = payload.artifactId ?: model.artifactId,
            websiteId = payload.websiteId?.ifBlank { null } ?: model.websiteId,
            agentArtifactId = payload.agentArtifactId ?: model.agentArtifactId,
            editFileId = payload.editFileId ?: model.editFileId,
            strategyType = payload.strategyType ?: model.strategyType,
            viewType = payload.viewType ?: model.viewType,
            imageUrl = payload.imageUrl ?: model.imageUrl,
            downloadUrl = downloadUrl,
            thumbnailUrl = payload.thumbnailUrl ?: model.thumbnailUrl,
            version = payload.version ?: model.version,
            contentText = payload.contentText ?: model.contentText,
            summaryText = payload.summaryText ?: payload.contentText ?: model.summaryText,
            serverKind = payload.serverKind ?: model.serverKind,
            sizeBytes = payload.sizeBytes ?: model.sizeBytes,
            fileUrl = payload.fileUrl ?: model.fileUrl,
            pageCount = payload.pageCount ?: model.pageCount ?: effectiveUrls.size.takeIf { it > 0 },
            expectedPageCount = if (finalizedNow) null else model.expectedPageCount,
            failedPageCount = if (finalizedNow) null else model.failedPageCount,
            finalArtifactReceived = finalizedNow,
            width = payload.width ?: model.width,
            height = payload.height ?: model.height,
            fileSize = payload.fileSize ?: model.fileSize,
            urls = effectiveUrls,
            renderPages = if (kind == ArtifactKind.Ppt) {
                // PPT pages merge in two passes: first the payload's pages onto the model's, then
                // pages built from the URLs. For example, model page 1 with html "a" plus payload
                // page 1 with html "b" plus a URL at index 0 gives page 1 with html "ab" and the
                // URL as its image.
                mergeOutlineItems(mergeOutlineItems(model.renderPages, payload.renderPages), renderPagesFromUrls(effectiveUrls))
            } else {
                model.renderPages
            },
            outlineSections = mergeCitations(model.outlineSections, payload.outlineSections),
            posterPages = mergeAttachments(model.posterPages, payload.posterPages),
            actions = resolveActions(kind, payload.actions, pdfUrl),
            canPreview = if (kind == ArtifactKind.Poster) payload.imageOnly else model.canPreview || payload.imageOnly,
            businessType = payload.businessType ?: model.businessType,
            batchId = payload.batchId ?: model.batchId,
            traceId = payload.traceId ?: model.traceId,
            hasAggregateContent = model.hasAggregateContent || payload.hasAggregateContent,
            hasContent = model.hasContent,
        )
    }

    fun applyPptEvent(existing: ChatV2ArtifactRenderModel?, b: CardPayload.ArtifactPayload): ChatV2ArtifactRenderModel {
        // Callers must pass a payload whose stream part is set; otherwise this throws
        // IllegalArgumentException.
        val payload = requireNotNull(b.stream)
        // A repeated PPT completion on a finished model returns that model untouched.
        if (existing != null && isFinished(existing) && isCompletionEvent(payload)) {
            return existing
        }
        val kind = pickKind(existing?.kind, payload.strategyType)
        val model = existing ?: newArtifact(
            kind = kind,
            renderKey = payload.lineageKey ?: b.lineageKey ?: b.id,
            title = payload.title ?: b.summary,
            fileName = payload.fileName,
            fileType = payload.fileType,
            imageOnly = payload.imageOnly,
            agentArtifactId = payload.agentArtifactId
        )
        // A Poster is never previewable through a stream event.
        val canPreview = kind != ArtifactKind.Poster &&
            (model.canPreview || payload.imageOnly)
        // Incremental text prefers delta and falls back to the full content.
        val delta = payload.delta ?: payload.content
        // Aggregate content is sticky. It is also switched on when the payload's image model
        // equals the literal "nano_imagen".
        val aggregateContent = model.hasAggregateContent || payload.hasAggregateContent || (payload.imageModel == "nano_imagen")
        val wasFinished = isFinished(model)
        // A finished PPT keeps its status. Other kinds take their status from the event through
        // toStatus, so they can leave Finalized.
        val mergedStatus = if (wasFinished && kind == ArtifactKind.Ppt) {
            model.status
        } else {
            toStatus(payload)
        }
        val base = model.copy(
            kind = kind,
            status = mergedStatus,
            title = payload.title ?: model.title,
            fileName = payload.fileName ?: model.fileName,
            fileType = payload.fileType ?: model.fileType ?: toGenType(kind),
            mimeType = payload.mimeType ?: model.mimeType,
            previewUrl = payload.previewUrl ?: model.previewUrl,
            designType = payload.designType ?: model.designType ?: toDesignType(kind),
            posterType = payload.posterType ?: model.posterType ?: toPosterType(kind),
            websiteId = payload.websiteId?.ifBlank { null } ?: model.websiteId,
            agentArtifactId = payload.agentArtifactId ?: model.agentArtifactId,
            editFileId = payload.editFileId ?: model.editFileId,
            imageUrl = payload.imageUrl ?: model.imageUrl,
            serverKind = payload.serverKind ?: model.serverKind,
            sizeBytes = payload.sizeBytes ?: model.sizeBytes,
            fileUrl = payload.fileUrl ?: model.fileUrl,
            actions = if (wasFinished && kind == ArtifactKind.Ppt) model.actions else defaultActions(kind),
            canPreview = canPreview,
            businessType = payload.businessType ?: model.businessType,
            batchId = payload.batchId ?: model.batchId,
            hasAggregateContent = aggregateContent,
        )
        val updated = when (kind) {
            // Text kinds append the delta to the accumulated content, while the summary holds only
            // the latest delta.
            ArtifactKind.Doc,
            ArtifactKind.Skill,
            ArtifactKind.File,
            ArtifactKind.Unknown -> base.copy(
                contentText = joinNullable(model.contentText, delta),
                summaryText = delta ?: model.summaryText,
            )
            ArtifactKind.Ppt -> {
                // Progress counts come from progressOf, and page content merges per page number.
                val (expected, failed) = progressOf(model, payload)
                val pages = mergeOutlineFromEvent(model.renderPages, payload)
                // The page count is the highest page number seen so far. Model 3 with pageNum 5
                // gives 5, and 0 becomes null.
                val pageCount = maxOf(model.pageCount ?: 0, payload.pageNum ?: 0)
                base.copy(
                    pageCount = pageCount.takeIf { it > 0 },
                    expectedPageCount = expected,
                    failedPageCount = failed,
                    renderPages = pages,
                )
            }
            // Outline events replace the section for their page instead of merging into it.
            ArtifactKind.Outline -> base.copy(
                outlineSections = mergeCitationsFromEvent(model.outlineSections, payload),
            )
            // Poster events accumulate text as the text kinds do and also merge the poster page
            // named by the event.
            ArtifactKind.Poster -> base.copy(
                contentText = joinNullable(model.contentText, delta),
                summaryText = delta ?: model.summaryText,
                posterPages = mergeAttachmentsFromEvent(model.posterPages, payload),
            )
        }
        // Whether the artifact has anything worth rendering yet.
        val hasContent = when (kind) {
            // For every kind except File and Unknown, hasContent is sticky: once true, it stays
            // true. For Doc and Skill it turns true on any non-blank delta.
            ArtifactKind.Doc,
            ArtifactKind.Skill -> model.hasContent || !delta.isNullOrBlank()
            // A PPT has content once an event brings a positive page number together with
            // non-blank html or content.
            ArtifactKind.Ppt -> model.hasContent ||
                ((payload.pageNum ?: 0) > 0 && (!payload.html.isNullOrBlank() || !payload.content.isNullOrBlank()))
            ArtifactKind.Outline -> model.hasContent || updated.outlineSections.any {
                !it.title.isNullOrBlank() || !it.content.isNullOrBlank() || !it.html.isNullOrBlank()
            }
            ArtifactKind.Poster -> model.hasContent || !delta.isNullOrBlank() || updated.posterPages.any {
                !it.url.isNullOrBlank() || !it.previewUrl.isNullOrBlank()
            }
            // File and Unknown always report false, even if the model had content before.
            ArtifactKind.File,
            ArtifactKind.Unknown -> false
        }
        return updated.copy(hasContent = hasContent)
    }

    /**
     * A null event is treated as empty and yields Streaming. The substring tests run before the
     * exact matches, and "fail" is checked before "cancel", so "renderFail" becomes Failed.
     */
    fun toStatus(payload: ChatV2ArtifactStreamPayload): ArtifactStatus {
        val event = (payload.event ?: "").lowercase(Locale.US)
        return when {
            "fail" in event -> ArtifactStatus.Failed
            "cancel" in event -> ArtifactStatus.Canceled
            // These exact names are compared after lowercasing, so "completionEvent" and
            // "renderDone" match in any letter case.
            event == "finish" || event == "completionevent" || event == "renderdone" -> ArtifactStatus.Finalized
            else -> ArtifactStatus.Streaming
        }
    }

    /**
     * Recognized server actions replace the defaults, View is always added and unrecognized names
     * are dropped. Only when none are recognized does the kind decide: Outline and Skill get View
     * alone, and others get View and Quote plus Download when the URL is non-blank.
     */
    fun resolveActions(kind: ArtifactKind, serverActions: Set<String>, downloadUrl: String?): Set<ActionType> {
        val mapped = serverActions.mapNotNull(::parseActionType)
        if (mapped.isNotEmpty()) return mapped.toSet() + ActionType.View
        return when (kind) {
            ArtifactKind.Outline -> setOf(ActionType.View)
            ArtifactKind.Skill -> setOf(ActionType.View)
            else -> buildSet {
                add(ActionType.View)
                add(ActionType.Quote)
                if (!downloadUrl.isNullOrBlank()) add(ActionType.Download)
            }
        }
    }

    /**
     * Matching ignores surrounding spaces and letter case, and several aliases share one action.
     * Unknown names return null, so resolveActions drops them.
     */
    fun parseActionType(value: String): ActionType? = when (value.trim().lowercase(Locale.US)) {
        "view", "open" -> ActionType.View
        "download" -> ActionType.Download
        "cover" -> ActionType.Cover
        "ai_cover" -> ActionType.AiCover
        "quote", "reference" -> ActionType.Quote
        "add" -> ActionType.Add
        "use", "use_now" -> ActionType.Use
        "run" -> ActionType.Run
        "try" -> ActionType.Try
        "knowledge" -> ActionType.Knowledge
        "save_to_knowledge" -> ActionType.SaveToKnowledge
        else -> null
    }

    /**
     * One leading "artifact:" prefix is removed from the key, and uiId puts it back. Both
     * "artifact:x" and "x" therefore give renderKey "x" and uiId "artifact:x". The title falls
     * back to the file name.
     */
    fun newArtifact(
        kind: ArtifactKind,
        renderKey: String,
        title: String?,
        fileName: String?,
        fileType: String?,
        imageOnly: Boolean,
        agentArtifactId: String? = null,
    ): ChatV2ArtifactRenderModel = ChatV2ArtifactRenderModel(
        kind = kind,
        renderKey = renderKey.removePrefix("artifact:"),
        uiId = "artifact:${renderKey.removePrefix("artifact:")}",
        status = ArtifactStatus.Streaming,
        title = title ?: fileName,
        fileName = fileName,
        fileType = fileType,
        agentArtifactId = agentArtifactId,
        actions = defaultActions(kind),
        canPreview = imageOnly,
    )

    /**
     * The page number is pageIndex + 1 when present, otherwise the list position + 1. Index 0
     * becomes page 1, and an item with no index at position 2 becomes page 3. Duplicate page
     * numbers are kept.
     */
    fun renderPagesFromUrls(urls: List<ArtifactUrl>): List<ChatV2ArtifactRenderPage> {
        return urls
            .mapIndexed { index, item -> ChatV2ArtifactRenderPage(pageNum = (item.pageIndex ?: index) + 1, imageUrl = item.url) }
            .sortedBy { it.pageNum }
    }

    /**
     * Skill starts with no actions, unlike the fallback in resolveActions, which gives it View.
     */
    fun defaultActions(kind: ArtifactKind): Set<ActionType> = when (kind) {
        ArtifactKind.Skill -> emptySet()
        else -> setOf(ActionType.View)
    }

    /**
     * Used for stream events, where the known existing kind is favored. A Poster on either side
     * wins; otherwise existing Ppt with incoming Doc stays Ppt, existing File with incoming Ppt
     * becomes Ppt, and a null or Unknown existing kind takes the incoming one.
     */
    fun pickKind(existing: ArtifactKind?, incoming: ArtifactKind): ArtifactKind {
        return when {
            existing == ArtifactKind.Poster || incoming == ArtifactKind.Poster -> ArtifactKind.Poster
            existing != null && existing != ArtifactKind.Unknown &&
                (incoming == ArtifactKind.Unknown || existing != ArtifactKind.File) -> existing
            else -> incoming
        }
    }

    /**
     * Used for file events, where the known incoming kind is favored. A Poster on either side
     * wins; otherwise existing Ppt with incoming Doc becomes Doc, existing Ppt with incoming File
     * stays Ppt, and an incoming Unknown keeps the existing kind.
     */
    fun mergeKind(existing: ArtifactKind?, incoming: ArtifactKind): ArtifactKind {
        if (existing != null) {
            if (existing == ArtifactKind.Poster || incoming == ArtifactKind.Poster) return ArtifactKind.Poster
            if (existing != ArtifactKind.Unknown) {
                if (incoming != ArtifactKind.Unknown &&
                    (existing == ArtifactKind.File || incoming != ArtifactKind.File)
                ) {
                    return incoming
                }
                return existing
            }
        }
        return incoming
    }

    /**
     * Unknown counts as a file kind, and null does not.
     */
    fun isFileKind(kind: ArtifactKind?): Boolean = kind == ArtifactKind.File || kind == ArtifactKind.Unknown

    /**
     * Concatenates the two strings, treating null as empty. A blank result returns existing, so
     * null plus null gives null and "a" plus null gives "a".
     */
    fun joinNullable(existing: String?, incoming: String?): String? {
        val joined = (existing.orEmpty()) + (incoming.orEmpty())
        return joined.ifBlank { existing }
    }

    /**
     * Default type strings fill in only when neither the payload nor the model supplies one; other
     * kinds get null.
     */
    fun toGenType(kind: ArtifactKind): String? = when (kind) {
        ArtifactKind.Ppt -> "gen_ppt"
        ArtifactKind.Poster -> "gen_poster"
        ArtifactKind.Outline -> "ppt_outline"
        ArtifactKind.Skill -> "gen_skill"
        else -> null
    }

    fun toDesignType(kind: ArtifactKind): String? = when (kind) {
        ArtifactKind.Poster -> "design"
        else -> null
    }

    fun toPosterType(kind: ArtifactKind): String? = when (kind) {
        ArtifactKind.Poster -> "poster"
        else -> null
    }

    /**
     * Entries merge per posterPageId, later entries overriding earlier ones field by field. The
     * ids keep their first-seen order and are not sorted, and duplicates already present in
     * existing are merged as well.
     */
    fun mergeAttachments(
        existing: List<ChatV2PosterArtifactPage>,
        incoming: List<ChatV2PosterArtifactPage>,
    ): List<ChatV2PosterArtifactPage> {
        if (incoming.isEmpty()) return existing
        return (existing + incoming)
            .groupBy { it.posterPageId }
            .values
            .map { group -> group.reduce { a, b -> mergeAttachment(a, b) } }
    }

    /**
     * Every listed field takes the incoming value when it is non-null. The page id and any other
     * field come from existing.
     */
    fun mergeAttachment(
        existing: ChatV2PosterArtifactPage,
        incoming: ChatV2PosterArtifactPage,
    ): ChatV2PosterArtifactPage = existing.copy(
        url = incoming.url ?: existing.url,
        previewUrl = incoming.previewUrl ?: existing.previewUrl,
        status = incoming.status ?: existing.status,
        title = incoming.title ?: existing.title,
        fileUrl = incoming.fileUrl ?: existing.fileUrl,
        width = incoming.width ?: existing.width,
        height = incoming.height ?: existing.height,
        sizeOrNull = incoming.sizeOrNull ?: existing.sizeOrNull,
        fileTypeOrNull = incoming.fileTypeOrNull ?: existing.fileTypeOrNull,
        mimeType = incoming.mimeType ?: existing.mimeType,
    )

    /**
     * Only the incoming sections are normalized before they are grouped, merged per page number
     * and sorted by page.
     */
    fun mergeCitations(
        existing: List<ChatV2ArtifactOutlineSection>,
        incoming: List<ChatV2ArtifactOutlineSection>,
    ): List<ChatV2ArtifactOutlineSection> {
        if (incoming.isEmpty()) return existing
        val normalized = OutlineSectionNormalizer.normalizeAll(incoming)
        return (existing + normalized)
            .groupBy { it.pageNum }
            .values
            .map { group -> group.reduce { a, b -> mergeCitation(a, b) } }
            .sortedBy { it.pageNum }
    }

    /**
     * Builds a new section from just these five fields, with incoming non-null values winning and
     * the page number taken from existing.
     */
    fun mergeCitation(existing: ChatV2ArtifactOutlineSection, incoming: ChatV2ArtifactOutlineSection): ChatV2ArtifactOutlineSection {
        return ChatV2ArtifactOutlineSection(
            pageNum = existing.pageNum,
            title = incoming.title ?: existing.title,
            content = incoming.content ?: existing.content,
            html = incoming.html ?: existing.html,
            contentType = incoming.contentType ?: existing.contentType,
        )
    }

    /**
     * Groups by page number and folds each group with mergeOutlineItem, so repeated pages
     * accumulate their text. The result is sorted by page.
     */
    fun mergeOutlineItems(
        existing: List<ChatV2ArtifactRenderPage>,
        incoming: List<ChatV2ArtifactRenderPage>,
    ): List<ChatV2ArtifactRenderPage> {
        if (incoming.isEmpty()) return existing
        return (existing + incoming)
            .groupBy { it.pageNum }
            .values
            .map { group -> group.reduce { a, b -> mergeOutlineItem(a, b) } }
            .sortedBy { it.pageNum }
    }

    /**
     * The page number comes from existing, and the remaining fields take the incoming value when
     * it is non-null.
     */
    fun mergeOutlineItem(existing: ChatV2ArtifactRenderPage, incoming: ChatV2ArtifactRenderPage): ChatV2ArtifactRenderPage {
        // Streamed text chunks are appended; an all-blank result becomes null.
        return ChatV2ArtifactRenderPage(
            pageNum = existing.pageNum,
            outlineId = incoming.outlineId ?: existing.outlineId,
            html = listOf(existing.html.orEmpty(), incoming.html.orEmpty()).joinToString("").ifBlank { null },
            content = listOf(existing.content.orEmpty(), incoming.content.orEmpty()).joinToString("").ifBlank { null },
            pageType = incoming.pageType ?: existing.pageType,
            imageUrl = incoming.imageUrl ?: existing.imageUrl,
        )
    }

    fun mergeOutlineFromEvent(
        sections: List<ChatV2ArtifactRenderPage>,
        payload: ChatV2ArtifactStreamPayload,
    ): List<ChatV2ArtifactRenderPage> {
        // A missing or non-positive page number leaves the list unchanged.
        val pageNum = payload.pageNum ?: return sections
        if (pageNum <= 0) return sections
        val incoming = ChatV2ArtifactRenderPage(
            pageNum = pageNum,
            outlineId = payload.outlineId,
            html = payload.html,
            content = payload.content,
            pageType = payload.pageType,
            imageUrl = payload.imageUrl,
        )
        // Every entry with this page number is removed, but only the first one is merged, so the
        // result holds one entry per page.
        val filtered = sections.filterNot { it.pageNum == pageNum }
        // refreshPage replaces the page wholesale, while any other event appends to it through
        // mergeOutlineItem.
        val merged = if (payload.event.equals("refreshPage", ignoreCase = true)) {
            incoming
        } else {
            sections.firstOrNull { it.pageNum == pageNum }?.let { mergeOutlineItem(it, incoming) } ?: incoming
        }
        return (filtered + merged).sortedBy { it.pageNum }
    }

    fun mergeCitationsFromEvent(
        citations: List<ChatV2ArtifactOutlineSection>,
        payload: ChatV2ArtifactStreamPayload,
    ): List<ChatV2ArtifactOutlineSection> {
        val pageNum = payload.pageNum ?: return citations
        if (pageNum <= 0) return citations
        // Unlike render pages, the section for this page is always replaced, never merged. Its
        // html comes from contentJson and its content type from pageType.
        val incoming = ChatV2ArtifactOutlineSection(
            pageNum = pageNum,
            title = payload.title,
            content = payload.content,
            html = payload.contentJson,
            contentType = payload.pageType,
        )
        val filtered = citations.filterNot { it.pageNum == pageNum }
        return (filtered + OutlineSectionNormalizer.normalize(incoming)).sortedBy { it.pageNum }
    }

    fun mergeAttachmentsFromEvent(
        attachments: List<ChatV2PosterArtifactPage>,
        payload: ChatV2ArtifactStreamPayload,
    ): List<ChatV2PosterArtifactPage> {
        // The page id comes from posterPageId, then outlineId, then the text after the last ':' of
        // the lineage key; "a:b:c" gives "c", and a key with no colon is used whole. With none of
        // these the list is unchanged.
        val pageId = payload.posterPageId ?: payload.outlineId ?: payload.lineageKey?.substringAfterLast(':') ?: return attachments
        // The event name is stored as the page status, and the image URL becomes the preview URL.
        return mergeAttachments(
            attachments,
            listOf(
                ChatV2PosterArtifactPage(
                    posterPageId = pageId,
                    previewUrl = payload.imageUrl,
                    status = payload.event,
                    title = payload.title,
                    fileUrl = payload.fileUrl,
                )
            )
        )
    }

    /**
     * Takes only the content fields from model and keeps every other field of existing, including
     * status, kind, URLs and title.
     */
    fun copyMetadata(
        existing: ChatV2ArtifactRenderModel,
        model: ChatV2ArtifactRenderModel,
    ): ChatV2ArtifactRenderModel {
        return existing.copy(
            contentText = model.contentText,
            summaryText = model.summaryText,
            renderPages = model.renderPages,
            outlineSections = model.outlineSections,
            posterPages = model.posterPages,
            hasContent = model.hasContent,
        )
    }

    companion object
}
