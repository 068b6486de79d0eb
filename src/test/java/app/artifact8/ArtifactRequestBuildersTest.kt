/*
 * Checks two builders that turn a ChatEvents.AnswerEvent into an open request.
 * ArtifactFamilyRequestBuilder chooses a detail request or a runtime request by the render model's
 * phase. ArtifactOpenRequestBuilder fills the legacy request, taking its streaming state from the
 * card type and sorting the slide URLs by index.
 */
package app.artifact8

import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2ArtifactRenderUrl
import app.chat3.CardType
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A tap on an artifact of the shared feed: the requests its screen opens the artifact with. */
class ArtifactRequestBuildersTest {

    /**
     * One PPT answer for question q1, request r1 and node n1. Its two page URLs are listed out of
     * order: the entry with index 1 comes before the one left at its default index.
     */
    private fun event(phase: ArtifactStatus, cardType: CardType = CardType.Artifact) = ChatEvents.AnswerEvent(
        questionId = "q1",
        requestId = "r1",
        nodeKey = "n1",
        answer = ArtifactServerInfo(stage = ArtifactServerInfoStage.Final, artifactId = "a1", versionId = "v1", fileType = "pptx"),
        v2ArtifactRenderModel = ChatV2ArtifactRenderModel(
            strategyType = ArtifactKind.Ppt,
            lineageKey = "",
            renderKey = "",
            phase = phase,
            artifactId = "a1",
            versionId = "v1",
            urls = listOf(ChatV2ArtifactRenderUrl(url = "https://x/2", index = 1), ChatV2ArtifactRenderUrl(url = "https://x/1")),
        ),
        cardType = cardType,
    )

    @Test
    fun aFinishedCardOpensItsVersionAndAStreamingOneItsRuntimeRef() {
        val builder = ArtifactFamilyRequestBuilder()
        // A Finalized phase gives a detail request aimed at version v1 of artifact a1. The first
        // argument becomes the project id, and the version id is also the download status key.
        val detail = builder.buildOpenRequest("s1", "", null, event(ArtifactStatus.Finalized), snapshot = null)
            as ArtifactFamilyDetailOpenRequest
        assertEquals(ArtifactDetailTarget.Version("v1", "a1"), detail.target)
        assertEquals("s1", detail.context?.project?.projectId)
        assertEquals("r1", detail.context?.turn?.requestId)
        assertEquals("v1", detail.context?.downloadStatusKey)

        // A Streaming phase gives a runtime request keyed by node n1 and version v1.
        val runtime = builder.buildOpenRequest("s1", "", null, event(ArtifactStatus.Streaming), snapshot = null)
            as ArtifactFamilyRuntimeOpenRequest
        assertEquals("n1", runtime.runtimeRef.nodeKey)
        assertEquals("v1", runtime.runtimeRef.versionId)
    }

    @Test
    fun theLegacyRequestOpensSlidesInPageOrderAndOtherCardTypesAsStreaming() {
        val builder = ArtifactOpenRequestBuilder()
        val request = builder.buildOpenRequest("s1", "", null, event(ArtifactStatus.Finalized))
        assertFalse(request.isStreaming)
        assertTrue(request.isFileTaskFinish)
        // Sorting by index puts the default-index URL first, reversing the event's order. The
        // group key comes from the node key.
        assertEquals(listOf("https://x/1", "https://x/2"), request.pptPageUrls)
        assertEquals("s1", request.origin.sessionId)
        assertEquals("n1", request.artifactGroupKey)

        // An ArtifactStream card counts as streaming even though its phase is Finalized, so here
        // the card type decides over the phase.
        val streaming = builder.buildOpenRequest("s1", "", null, event(ArtifactStatus.Finalized, CardType.ArtifactStream))
        assertTrue(streaming.isStreaming)
        assertFalse(streaming.isFileTaskFinish)
        // A Failed phase leaves taskStatus false.
        assertEquals(false, builder.buildOpenRequest("s1", "", null, event(ArtifactStatus.Failed)).taskStatus)
    }
}
