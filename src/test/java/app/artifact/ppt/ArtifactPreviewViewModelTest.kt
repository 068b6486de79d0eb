/*
 * Drives ArtifactPreviewViewModel with one ArtifactFamilyChildInput per test and reads state.value
 * straight afterwards. The input carries a render token, the Ppt family, a source envelope, null,
 * a revision number and a string. The first test checks how the envelope's phase, ref, page HTML
 * and expected page count are turned into state. The second checks which ref page URLs are kept as
 * page base URLs.
 */
package app.artifact.ppt

import app.common.ids.ResourceIds
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyAggregateContent
import artifact.family.ArtifactFamilyChildInput
import artifact.family.ArtifactFamilyGenerationProgress
import artifact.family.ArtifactFamilyRenderRef
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactVisibilityState
import com.cybetor.core.models.artifact.ArtifactContentPhase
import org.junit.Assert.assertEquals
import org.junit.Test

/** A ppt that is still being generated shows the pages it has and how far generation has come. */
class ArtifactPreviewViewModelTest {

    @Test
    fun streamingPptIsReadyWithItsPagesAndGeneratingProgress() {
        val viewModel = ArtifactPreviewViewModel()
        val source = ArtifactFamilySourceEnvelope(
            phase = ArtifactContentPhase.Streaming,
            ref = ArtifactFamilyRenderRef(title = "Deck", fileType = "pptx"),
            aggregate = ArtifactFamilyAggregateContent(pageHtmls = listOf("<p>1</p>", "<p>2</p>")),
            generationProgress = ArtifactFamilyGenerationProgress(expectedPageCount = 5),
        )

        // The revision 3L passed here comes back as state.contentRevision.
        viewModel.onChildStateChanged(
            ArtifactFamilyChildInput(ArtifactFamilyRenderToken("host", 1, 1), ArtifactFamily.Ppt, source, null, 3L, "sig"),
        )

        val state = viewModel.state.value
        assertEquals(ContentState.Ready, state.contentState)
        assertEquals(ArtifactLoadMode.StreamingInProgress, state.loadMode)
        assertEquals("Deck", state.title)
        assertEquals(listOf("<p>1</p>", "<p>2</p>"), state.source!!.pageHtmls)
        // The placeholder count follows expectedPageCount (5), not the 2 pages received so far.
        assertEquals(5, state.placeholderPageCount)
        // The progress text takes [pages present, pages expected], here [2, 5].
        assertEquals(ArtifactVisibilityState.Visible(ResourceIds.generatingPagesProgress, listOf(2, 5)), state.generatingLoading)
        assertEquals(3L, state.contentRevision)
    }

    @Test
    fun pptFileLinkWithSeveralDotsIsNotKeptAsAPage() {
        val viewModel = ArtifactPreviewViewModel()
        val source = ArtifactFamilySourceEnvelope(
            phase = ArtifactContentPhase.Streaming,
            ref = ArtifactFamilyRenderRef(
                title = "Deck",
                fileType = "pptx",
                pageUrls = listOf("https://files.test/deck.v2.pptx", "https://files.test/1.html"),
            ),
            aggregate = ArtifactFamilyAggregateContent(pageHtmls = listOf("<p>1</p>")),
        )

        viewModel.onChildStateChanged(
            ArtifactFamilyChildInput(ArtifactFamilyRenderToken("host", 1, 1), ArtifactFamily.Ppt, source, null, 1L, "sig"),
        )

        // "deck.v2.pptx" has several dots and is dropped as a file link, so only the HTML page URL
        // stays as a base URL.
        assertEquals(listOf("https://files.test/1.html"), viewModel.state.value.source!!.pageBaseUrls)
    }
}
