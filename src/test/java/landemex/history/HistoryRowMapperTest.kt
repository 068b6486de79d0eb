/*
 * Feeds pages to HistoryRowMapper.mapPage and inspects the resulting turns, diagnostics, page
 * cursor and goal state. Rows that share a questionId become one turn, and the finish row's
 * "completed" status shows up as TurnStatus.Completed. The second test reuses one mapper for two
 * pages to show a "thread/goal/cleared" row removing a goal set earlier on the same thread.
 */
package landemex.history

import android.app.Application
import app.ralvedor.GoalEvent
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A history page becomes turns; rows the mapper does not know are dropped with a diagnostic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryRowMapperTest {

    @Test
    fun aPageOfUserAndAssistantRowsGivesOneTurnAndDropsTheUnknownRow() {
        val page = LandeMexHistoryMessagePageDto(
            items = listOf(
                LandeMexHistoryMessageRow(messageId = "m1", role = "user", cardType = "user", questionId = "q1", content = JsonPrimitive("hello")),
                LandeMexHistoryMessageRow(messageId = "m2", role = "assistant", cardType = "assistant", questionId = "q1", content = JsonPrimitive("hi there")),
                LandeMexHistoryMessageRow(messageId = "m3", role = "assistant", cardType = "mystery", questionId = "q1"),
                LandeMexHistoryMessageRow(messageId = "m4", role = "assistant", cardType = "finish", questionId = "q1", status = "completed"),
            ),
        )

        val result = HistoryRowMapper().mapPage("s1", page, ChatMode.InitialRemoteReplace)

        val turn = result.turns.single()
        assertEquals("q1", turn.turnId)
        assertEquals(TurnStatus.Completed, turn.lifecycle)
        // The finish row adds no item, so only the user and assistant texts remain, in page order.
        assertEquals(listOf("hello", "hi there"), turn.items.map {
            when (val c = it.content) {
                is ThreadItem.UserMessage -> c.text
                is ThreadItem.AgentMessage -> c.text
                else -> c.toString()
            }
        })
        // The diagnostic names both the card type and the row id, so a dropped row can be traced
        // back to its message.
        assertTrue(result.diagnostics.toString(), result.diagnostics.any { it.startsWith("history_row_drop unknown_card_type=mystery row=m3") })
        assertEquals("m1", result.pageCursor.oldestMessageId)
        // The oldest and latest ids follow page order from m1 to m4, with the finish row included.
        assertEquals("m4", result.pageCursor.latestMessageId)
    }

    @Test
    fun aGoalClearedRowClearsTheGoalSetOnItsThread() {
        val goal = LandeMexHistoryMessageRow(
            messageId = "m1", role = "assistant", cardType = "altavik_code_goal_status", questionId = "q1", threadId = "t1",
            metadata = buildJsonObject {
                // Revision 1, status "active" and the objective "Bake bread" make this row set
                // goal g1 on thread t1.
                putJsonObject("data") { put("revision", 1); put("status", "active"); put("id", "g1"); put("objective", "Bake bread") }
            },
        )
        val cleared = LandeMexHistoryMessageRow(
            messageId = "m2", role = "assistant", questionId = "q2", threadId = "t1",
            metadata = buildJsonObject {
                // This row has no cardType. It is recognised by the method under "_code_native"
                // and carries revision 2, which is later than the goal's revision 1.
                putJsonObject("_code_native") { put("method", "thread/goal/cleared") }
                putJsonObject("data") { put("revision", 2) }
            },
        )
        val mapper = HistoryRowMapper()
        val set = mapper.mapPage("s1", LandeMexHistoryMessagePageDto(items = listOf(goal)), ChatMode.InitialRemoteReplace)
        assertNotNull(set.goalState)
        assertEquals("Bake bread", (set.lastGoalChange as GoalEvent.Updated).objective)

        // The page replays the goal row before the cleared row, so the clear wins and goalState
        // ends up null.
        val result = mapper.mapPage("s1", LandeMexHistoryMessagePageDto(items = listOf(goal, cleared)), ChatMode.InitialRemoteReplace)

        assertNull(result.goalState)
    }
}
