/*
 * Checks two viewability rules on ChatV2ArtifactRenderModel: isOutlineViewable for outline cards
 * and hasViewableContent for other kinds. Each case is mapped to a boolean, and all results are
 * compared as one list, so the position of a wrong value names the failing case.
 */
package app.artifact8

import app.chat.artifact.ActionType
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2ArtifactRenderUrl
import org.junit.Assert.assertEquals
import org.junit.Test

/** When an artifact card may open its viewer: outlines by their own rules, other kinds by any id or URL. */
class ArtifactChecksTest {

    /**
     * The defaults give a Finalized card with the View action. view = false swaps it for Download
     * alone. Every id, URL and text field stays empty until a case copies one in.
     */
    private fun artifact(kind: ArtifactKind, phase: ArtifactStatus = ArtifactStatus.Finalized, view: Boolean = true) =
        ChatV2ArtifactRenderModel(
            strategyType = kind,
            lineageKey = "",
            renderKey = "",
            phase = phase,
            actions = if (view) setOf(ActionType.View) else setOf(ActionType.Download),
        )

    @Test
    fun anOutlineNeedsToBeFinalizedWithViewAndSectionsAPageUrlOrAnId() {
        val outline = artifact(ArtifactKind.Outline)
        // In order: an empty card; preview and PDF URLs, which don't count for an outline; a
        // section with a blank title and content; an id while Streaming; a titled section; a page
        // URL; a version id; an id without View.
        assertEquals(
            listOf(false, false, false, false, true, true, true, false),
            listOf(
                outline,
                outline.copy(previewUrl = "https://x/p", pdfUrl = "https://x/p.pdf"),
                outline.copy(outlineSections = listOf(ChatV2ArtifactOutlineSection(pageNum = 1, title = " ", content = ""))),
                artifact(ArtifactKind.Outline, ArtifactStatus.Streaming).copy(artifactId = "a1"),
                outline.copy(outlineSections = listOf(ChatV2ArtifactOutlineSection(pageNum = 1, title = "Intro"))),
                outline.copy(urls = listOf(ChatV2ArtifactRenderUrl(url = "https://x/1"))),
                outline.copy(versionId = "v1"),
                artifact(ArtifactKind.Outline, view = false).copy(artifactId = "a1"),
            ).map { it.isOutlineViewable() },
        )
    }

    @Test
    fun otherKindsAreViewableWhileStreamingOrFinalizedWithAnyIdOrUrlOrDocHtmlText() {
        val doc = artifact(ArtifactKind.Doc, ArtifactStatus.Streaming)
        // In order: an empty streaming Doc; DOC_HTML with text; blank text, which doesn't count; a
        // preview URL; a file URL; a blank URL; an id on a Failed card; an id without View; an
        // outline with an id.
        assertEquals(
            listOf(false, true, false, true, true, false, false, false, false),
            listOf(
                doc,
                doc.copy(fileType = "DOC_HTML", contentText = "<p>x</p>"),
                doc.copy(fileType = "doc_html", contentText = " "),
                artifact(ArtifactKind.Ppt).copy(previewUrl = "https://x/p"),
                artifact(ArtifactKind.File).copy(urls = listOf(ChatV2ArtifactRenderUrl(url = "https://x/f"))),
                artifact(ArtifactKind.Ppt).copy(urls = listOf(ChatV2ArtifactRenderUrl(url = " "))),
                artifact(ArtifactKind.Ppt, ArtifactStatus.Failed).copy(artifactId = "a1"),
                artifact(ArtifactKind.Ppt, view = false).copy(artifactId = "a1"),
                // An outline is never viewable by this rule.
                artifact(ArtifactKind.Outline).copy(artifactId = "a1"),
            ).map { it.hasViewableContent() },
        )
    }
}
