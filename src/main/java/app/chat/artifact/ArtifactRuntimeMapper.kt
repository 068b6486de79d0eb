/*
 * Turns streamed artifact items into runtime snapshots for the code-native runtime.
 * findRuntimeSnapshot locates the newest turn holding the requested item id. LandeMex turns are
 * handled here through buildRuntimeSnapshot, while chat turns are passed to
 * ArtifactCandidateMapper. buildRuntimeSnapshot derives the content phase from the item status and
 * then splits on whether the artifact is a PPT: PPT pages become per-page HTML code blocks plus an
 * indexed page list, and other documents become one code block plus a text body. Server info and
 * the authoritative-payload flag appear only for finalized lineage candidates that carry
 * identifying content.
 */
package app.chat.artifact

import app.chat3.ChatTurn
import app.ralvedor.ArtifactType as ArtifactType2
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexPptPage
import app.ralvedor.LandeMexTurn
import app.ralvedor.EventKind
import app.ralvedor.EventSource
import app.ralvedor.ItemFamily
import app.ralvedor.ItemStatus
import app.ralvedor.ThreadItem
import app.ralvedor.matchesKind
import app.ralvedor.toDocumentFormat
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactRuntimeCodeBlock
import com.cybetor.core.models.artifact.ArtifactRuntimeOwner
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.artifact.ArtifactServerUrl

class ArtifactRuntimeMapper {
    fun buildCodeBlocks(artifact: ThreadItem.AltavikArtifact): List<ArtifactRuntimeCodeBlock> {
        // Without a document stream there is nothing to show, so no block is produced; otherwise
        // exactly one block, keyed by the item id, carries the whole streamed text.
        val stream = artifact.documentStream ?: return emptyList()
        return listOf(
            ArtifactRuntimeCodeBlock(
                id = artifact.itemId,
                title = "",
                language = resolveCodeBlockType(artifact),
                code = stream.text,
                pageNum = null,
            ),
        )
    }

    fun resolveCodeBlockType(artifact: ThreadItem.AltavikArtifact): String {
        val fileType = artifact.fileType.orEmpty()
        // An explicit non-blank file type wins over the resolved type, e.g. fileType "md" is
        // returned as is even when the resolved type is Ppt; unmapped resolved types give an empty
        // language.
        if (fileType.isNotBlank()) return fileType
        return when (artifact.resolvedType) {
            ArtifactType2.MarkdownDocument -> "gen_doc_md"
            ArtifactType2.HtmlDocument -> "gen_doc"
            ArtifactType2.Ppt -> "gen_ppt"
            else -> ""
        }
    }

    fun isLineageCandidate(item: LandeMexItem): Boolean {
        // Items without an authoritative snapshot shape never qualify.
        val shape = item.authoritativeSnapshotShape ?: return false
        // Cache-sourced items skip matchesKind and qualify on any of the three completed or
        // history shapes, whatever their method.
        if (item.source == EventSource.Cache) {
            return shape in setOf(
                EventKind.LiveItemCompleted,
                EventKind.HistoryItemCompleted,
                EventKind.HistoryArtifact,
            )
        }
        return shape.matchesKind(item.source, item.method, ItemFamily.AltavikArtifact)
    }

    /**
     * True when any of version id, title or first file URL is non-blank; an artifact with only
     * streamed text does not count.
     */
    fun hasArtifactContent(artifact: ThreadItem.AltavikArtifact): Boolean =
        !artifact.artifactVersionId.isNullOrBlank() || !artifact.title.isNullOrBlank() || firstUrlTitle(artifact).isNotBlank()

    fun hasKnownFileType(artifact: ThreadItem.AltavikArtifact): Boolean =
        artifact.resolvedType.toDocumentFormat() != null

    fun isPpt(artifact: ThreadItem.AltavikArtifact): Boolean =
        artifact.resolvedType == ArtifactType2.Ppt

    fun normalizeItemId(raw: String): String? {
        // Keeps the last path segment with query and fragment dropped, e.g. "
        // /a/b/report.pdf?x=1#top " gives "report.pdf"; "a/b/" leaves nothing, so null is
        // returned.
        val normalized = raw.trim().substringBefore('?').substringBefore('#').substringAfterLast('/')
        return normalized.takeIf { it.isNotBlank() }
    }

    fun findRuntimeSnapshot(ref: ArtifactRuntimeRef, turns: List<LandeMexTurn>): ArtifactRuntimeSnapshot? {
        // Only code-native refs are resolved, and a blank item id also yields null; ids are
        // compared after trimming on both sides.
        if (ref.runtimeOwner != ArtifactRuntimeOwner.CODE_NATIVE) return null
        val targetItemId = ref.itemId.trim()
        if (targetItemId.isEmpty()) return null
        // Turns are searched from last to first.
        turns.asReversed().asSequence()
            .flatMap { turn -> turn.items.asSequence().map { item -> turn to item } }
            .firstOrNull { (_, item) -> item.itemId?.trim() == targetItemId }
            ?.let { (turn, item) -> return item.buildRuntimeSnapshot(ref, turn) }
        // Reached only when no item in any turn has the id; a match whose snapshot build returns
        // null ends the search with null instead of trying older turns.
        return null
    }

    /**
     * The code-native runtime emits chat turns; the newest turn holding the item is resolved through
     * the chat turn mapper.
     */
    @JvmName("findChatTurnRuntimeSnapshot")
    fun findRuntimeSnapshot(ref: ArtifactRuntimeRef, turns: List<ChatTurn>): ArtifactRuntimeSnapshot? {
        if (ref.runtimeOwner != ArtifactRuntimeOwner.CODE_NATIVE) return null
        val targetItemId = ref.itemId.trim()
        if (targetItemId.isEmpty()) return null
        // Node keys are trimmed before comparison, and lastOrNull picks the newest matching turn.
        val turn = turns.lastOrNull { turn -> turn.nodes.any { it.nodeKey.trim() == targetItemId } } ?: return null
        return turnMapper.resolveForTurn(ref, turn)
    }

    private val turnMapper = ArtifactCandidateMapper()

    /**
     * Member extension, so it can be called on an item only inside this mapper's scope. Returns
     * null for non-artifact content and for artifacts that have neither a known document format
     * nor the PPT type.
     */
    fun LandeMexItem.buildRuntimeSnapshot(ref: ArtifactRuntimeRef, turn: LandeMexTurn): ArtifactRuntimeSnapshot? {
        val artifact = content as? ThreadItem.AltavikArtifact ?: return null
        if (!hasKnownFileType(artifact) && !isPpt(artifact)) return null

        // lifecycle is an ItemStatus mapped by toContentPhase below.
        val contentPhase = lifecycle.toContentPhase()
        val isFinalized = contentPhase == ArtifactContentPhase.Finalized
        // A lineage key needs all three: finalized phase, a lineage-candidate shape and
        // identifying content.
        val emitLineageKey = isFinalized && isLineageCandidate(this) && hasArtifactContent(artifact)
        // Prefers the artifact's own item id and falls back to the item's, both trimmed; PPT code
        // block ids are built from this value.
        val finalizedItemId = artifact.itemId.trim().ifEmpty { itemId.orEmpty().trim() }
        val finalType = resolveCodeBlockType(artifact)
        val runtimeRef = ArtifactRuntimeRef(
            sessionId = ref.sessionId,
            runtimeOwner = ArtifactRuntimeOwner.CODE_NATIVE,
            artifactId = artifact.artifactVersionId.orEmpty(),
            renderKey = artifact.title.orEmpty(),
            questionId = questionId.orEmpty(),
            requestId = requestId.orEmpty(),
            itemId = finalizedItemId,
            turnId = turn.turnId,
            versionId = artifact.artifactVersionId.orEmpty(),
        )
        val pptFacts = artifact.pptStreamFacts
        // Non-PPT artifacts get no pages even when PPT stream facts exist.
        val pptPages = if (isPpt(artifact)) pptFacts?.pages.orEmpty() else emptyList()
        val indexedHtmlContents: List<String> =
            if (isPpt(artifact)) pptFacts?.pages?.buildIndexedTexts() ?: emptyList() else emptyList()
        val codeBlocksSnapshot: List<ArtifactRuntimeCodeBlock> = if (isPpt(artifact)) {
            // Pages with null or blank HTML are skipped, so there can be fewer blocks than pages;
            // page 3 of "item1" gets id "item1:3".
            pptPages.mapNotNull { page ->
                val html = page.html?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                ArtifactRuntimeCodeBlock(
                    id = "$finalizedItemId:${page.pageNum}",
                    title = "",
                    language = "html",
                    code = html,
                    pageNum = page.pageNum,
                )
            }
        } else {
            buildCodeBlocks(artifact)
        }
        val finalTextSnapshot = if (isPpt(artifact)) {
            ""
        } else {
            // Document text comes from the stream when nothing was omitted. Without a stream, or
            // when the omitted reason's name is blank, the streamed text is used. A stream omitted
            // for a named reason yields empty text.
            artifact.documentStream?.takeIf { it.omittedReason == null }?.text
                ?: if (artifact.documentStream?.omittedReason?.name.isNullOrBlank()) artifact.streamedText.orEmpty() else ""
        }
        // A PPT counts as final when the facts report the final artifact, or when it is finalized
        // with content; for other types only the facts flag counts.
        val pptFinal = pptFacts?.finalArtifactReceived == true || (isPpt(artifact) && isFinalized && hasArtifactContent(artifact))
        // Expected page count is reported only while the artifact is not final.
        val pptExpectedPages = if (!pptFinal) pptFacts?.expectedPageCount else null
        // This matches the condition inside buildServerInfo, so hasAuthoritativeFinalPayload is
        // true exactly when serverInfo is non-null.
        val shouldEmitServerInfo = emitLineageKey && hasArtifactContent(artifact)
        return ArtifactRuntimeSnapshot(
            ref = runtimeRef,
            serverInfo = buildServerInfo(artifact, emitLineageKey),
            phase = contentPhase,
            streaming = contentPhase == ArtifactContentPhase.Streaming,
            finalized = isFinalized,
            fileType = finalType,
            title = artifact.title.orEmpty().ifBlank { artifact.artifactVersionId.orEmpty() },
            fileUrl = firstUrlTitle(artifact),
            previewUrl = artifact.previewUrl.orEmpty(),
            pdfUrl = artifact.pdfUrl.orEmpty(),
            zipUrl = artifact.zipUrl.orEmpty(),
            contentText = finalTextSnapshot,
            pageHtmls = indexedHtmlContents,
            codeBlocks = codeBlocksSnapshot,
            expectedPageCount = pptExpectedPages,
            finalArtifactReceived = pptFinal,
            versionId = artifact.artifactVersionId.orEmpty(),
            hasRetainedAggregateContent = if (isPpt(artifact)) {
                // For a PPT, retained content means any non-blank page HTML or any code block;
                // documents need non-blank text.
                indexedHtmlContents.any { it.isNotBlank() } || codeBlocksSnapshot.isNotEmpty()
            } else {
                finalTextSnapshot.isNotBlank()
            },
            hasAuthoritativeFinalPayload = shouldEmitServerInfo,
            contentOmittedReason = artifact.documentStream?.omittedReason?.name.orEmpty(),
        )
    }

    /**
     * Completed is the only finalized status and Failed the only failure; every other status reads
     * as streaming.
     */
    fun ItemStatus.toContentPhase(): ArtifactContentPhase =
        when (this) {
            ItemStatus.Completed -> ArtifactContentPhase.Finalized
            ItemStatus.Failed -> ArtifactContentPhase.Failed
            else -> ArtifactContentPhase.Streaming
        }

    // Places each page's HTML at its 1-based page number; missing pages stay empty.
    fun List<LandeMexPptPage>.buildIndexedTexts(): List<String> {
        if (this.isEmpty()) return emptyList()
        // The list is sized to the highest page number, e.g. pages 1 and 3 give [html1, "",
        // html3]; page numbers must be at least 1, a page with null HTML stores "", and a repeated
        // page number keeps the later page's HTML.
        val maxPageNum = maxOf { it.pageNum }
        val texts = MutableList(maxPageNum) { "" }
        forEach { page ->
            texts[page.pageNum - 1] = page.html.orEmpty()
        }
        return texts
    }

    /**
     * Takes only the first of the artifact's file URLs; empty when there are none.
     */
    fun firstUrlTitle(artifact: ThreadItem.AltavikArtifact): String =
        artifact.fileUrls.firstOrNull().orEmpty()

    /**
     * Returns Final-stage info with each text field trimmed and blank ones turned to null, or null
     * unless emitKey is set and the artifact has content.
     */
    fun buildServerInfo(
        artifact: ThreadItem.AltavikArtifact,
        emitKey: Boolean,
    ) = if (emitKey && hasArtifactContent(artifact)) {
        // File name comes from path, then workspacePath, each cut to its last segment by
        // normalizeItemId; urls keep each entry's list position as its index.
        ArtifactServerInfo(
            stage = ArtifactServerInfoStage.Final,
            versionId = artifact.artifactVersionId.orEmpty().trim().takeIf { it.isNotEmpty() },
            title = artifact.title.orEmpty().trim().takeIf { it.isNotEmpty() },
            artifactId = artifact.artifactId.orEmpty().trim().takeIf { it.isNotEmpty() },
            fileName = normalizeItemId(artifact.path ?: "") ?: normalizeItemId(artifact.workspacePath ?: ""),
            fileType = artifact.fileType.orEmpty().trim().takeIf { it.isNotEmpty() },
            viewType = artifact.viewType.orEmpty().trim().takeIf { it.isNotEmpty() },
            fileUrl = firstUrlTitle(artifact).trim().takeIf { it.isNotEmpty() },
            previewUrl = artifact.previewUrl.orEmpty().trim().takeIf { it.isNotEmpty() },
            pdfUrl = artifact.pdfUrl.orEmpty().trim().takeIf { it.isNotEmpty() },
            zipUrl = artifact.zipUrl.orEmpty().trim().takeIf { it.isNotEmpty() },
            urls = artifact.fileUrls.mapIndexed { index, url -> ArtifactServerUrl(url = url, index = index) },
            pageCount = if (isPpt(artifact) && !emitKey) artifact.pptStreamFacts?.expectedPageCount else null,
        )
    } else {
        null
    }
}
