/*
 * Runs RenderKindTracker.resolveTimeline on one hand-built turn and reads the rows and render
 * states from its Success result. The timeline helper fills every other input with an empty or
 * default state. The first test checks that rows keep their order, that the older of two identical
 * drive searches is suppressed, and that an item with a blank stable id is dropped. The second
 * test checks how reference markup is stripped from a user's query.
 */
package app.landemex.render

import android.app.Application
import app.chat.ws.ConnectionState
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.OutcomeKind
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailTimelineFeedExtraState
import app.timeline.ResultState
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A turn's items become timeline rows in order; superseded drive searches and items with no stable id give none; a
 * user's query shows as written, its references as cards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineBuilderTest {

    /**
     * Every item here belongs to turn t1 and is completed; only the stable id, the content and the
     * method vary.
     */
    private fun item(stableId: String, content: ThreadItem, method: String = "item/completed") =
        LandeMexItem(stableId = stableId, turnId = "t1", method = method, lifecycle = ItemStatus.Completed, content = content)

    @Test
    fun aTurnGivesItsQuestionAndAnswerInOrderAndSuppressesSupersededAndUnidentifiedItems() {
        // The same drive search call is used for both d1 and d2, so d2 supersedes d1.
        val drive = ThreadItem.McpToolCall(server = "drive", tool = "gdrive_search_files", status = "completed")
        // The item with the blank stable id " " carries the text "lost", which must not show in
        // any row.
        val turn = LandeMexTurn(
            turnId = "t1",
            lifecycle = TurnStatus.Completed,
            outcome = OutcomeKind.Succeeded,
            items = listOf(
                item("u1", ThreadItem.UserMessage(text = "hello")),
                item("d1", drive),
                item("d2", drive),
                item(" ", ThreadItem.AgentMessage(text = "lost")),
                item("a1", ThreadItem.AgentMessage(text = "hi there")),
            ),
        )

        val result = timeline(turn)

        // Only user messages and answers give text, so the drive calls and other rows leave texts
        // unchanged.
        val texts = result.rows.mapNotNull {
            when (it) {
                is ProjectDetailItem.UserMessage -> it.text
                is ProjectDetailItem.Answer -> it.markdown
                else -> null
            }
        }
        assertEquals(listOf("hello", "hi there"), texts)
        // Exactly one render state is the OlderDriveSearchSuperseded suppression, the one for d1.
        // It is matched by its string form.
        assertEquals(1, result.renderStates.count { it.toString() == "Suppress(reason=OlderDriveSearchSuperseded)" })
        // No row's string form may mention d1. The rows are printed as the failure message.
        assertEquals(result.rows.toString(), 0, result.rows.count { it.toString().contains("d1") })
    }

    @Test
    fun aQueryWithTwoPicCommentsShowsItsNoteAndTheMarkedPictureWithoutMarkup() {
        // The %d fills x1, so the two pic comments differ only in position: 10 and 60.
        val pic = """{"ref_type":"pic_comment","position":{"x1":%d,"y1":20,"x2":90,"y2":80},"file_name":"hill.png","file_url":"http://x/hill.png"}"""
        // The query puts one reference block before each of its two text parts.
        val query = "<reference>[${pic.format(10)}]</reference>Make the hill greener<reference>[${pic.format(60)}]</reference>and the sun smaller"
        val turn = LandeMexTurn("t1", lifecycle = TurnStatus.Completed, items = listOf(item("u1", ThreadItem.UserMessage(query))))

        val row = timeline(turn).rows.filterIsInstance<ProjectDetailItem.UserMessage>().single()
        // The reference blocks are removed, and the two text parts are joined with no space added
        // between them.
        assertEquals("Make the hill greenerand the sun smaller", row.text)
        // The marked picture becomes the row's bottom image reference, with the file_url of the
        // references.
        assertEquals("http://x/hill.png", row.bottomImageReferenceUiItem?.url)
    }

    /**
     * The cast to ResultState.Success throws if the resolver returns any other state, which fails
     * the test.
     */
    private fun timeline(turn: LandeMexTurn) = RenderKindTracker().resolveTimeline(
        turns = listOf(turn),
        runtimeState = LandeMexRuntimeState(sessionId = "s1"),
        wsState = ConnectionState.WsStateDefault,
        extraState = ProjectDetailTimelineFeedExtraState(),
        pendingOverlayId = null,
        operatedRequestUserInputCards = emptyMap(),
        initialQueryPreview = null,
        hiddenSkillSuggestionIds = emptySet(),
        projectHeaderLlmModelProvider = { null },
    ) as ResultState.Success
}
