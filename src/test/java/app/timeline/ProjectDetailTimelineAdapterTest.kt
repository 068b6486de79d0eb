/*
 * Robolectric tests that render rows through LandeMexContentBinder and then drive its adapter by
 * hand. Each test inflates the chat screen under the app theme, keeps its header binding, attaches
 * a binder and renders a LandeMexContentState. It then idles the main looper before reading the
 * adapter from listView, and creates and binds one holder per position. Assertions read the
 * holders' views. The second test also clicks views and checks which ChatAction values reach the
 * intent sink, and in what order.
 */
package app.timeline

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.landemex.render.ChatAction
import app.landemex.render.ContentOverlay
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.LandeMexContentState
import app.ralvedor.ThreadItem
import app.ui.binding8.ChatScreenBinding
import app.ui.binding8.IconTextBinding
import app.ui.binding8.ProfileHeaderBinding
import app.ui.binding8.ProjectDetailInfoBinding
import chat.ui.AnswerViewHolder
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The code-native screen's rows bind into the timeline's own holders through the adapter its binder makes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectDetailTimelineAdapterTest {
    @Test
    fun aNoticeAndAnAnswerBindIntoTheirHolders() {
        // The theme wrapper lets the layouts inflate with the app theme; only headerBinding is
        // kept, and its listView is where the adapter is found after rendering.
        val binding = ChatScreenBinding.inflate(LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)), null, false).headerBinding
        val binder = LandeMexContentBinder(binding, intentSink = {})
        // The binder is attached before any render, in both tests.
        binder.attach()
        // With an empty text, the status holder shows the noticeFallbackText resource instead, as
        // asserted below.
        val notice = ProjectDetailItem.MigrationNotice(TimelineText.Text(""))
        val answer = ProjectDetailItem.Answer("a1", "Here is the plan.", ArtifactLifecycle.Completed, null)
        binder.render(LandeMexContentState(rows = listOf(notice, answer), overlay = ContentOverlay.Content))
        // Posted main-thread work runs here, before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = binding.listView.adapter as ProjectDetailTimelineAdapter
        // Holders are created and bound directly rather than through layout, one per position, so
        // holders[i] lines up with rows[i].
        val holders = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(binding.listView, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        }

        val status = holders[0] as StatusTextViewHolder
        assertEquals(RuntimeEnvironment.getApplication().getString(app.common.ids.ResourceIds.noticeFallbackText), status.binding.root.text)
        // The answer holder's view is a ViewGroup whose first child is the TextView carrying the
        // markdown text.
        val markdown = (holders[1] as AnswerViewHolder).itemView as ViewGroup
        assertTrue((markdown.getChildAt(0) as TextView).text.contains("Here is the plan."))
    }

    @Test
    fun anEmailDraftAnMcpCardAndToolCallsBindIntoTheirHolders() {
        val binding = ChatScreenBinding.inflate(LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)), null, false).headerBinding
        val actions = mutableListOf<ChatAction>()
        // Every ChatAction the views emit is appended, so the click order can be checked at the
        // end.
        val binder = LandeMexContentBinder(binding, intentSink = { actions += it })
        binder.attach()
        // This draft is neither sent nor truncated; its row shows "Review draft", and provider
        // "outlook" shows as "Outlook".
        val draft = ThreadItem.EmailDraft(
            "c1", null, "outlook", null, null, null, null, null, null, null, listOf("ana@example.com"), emptyList(),
            emptyList(), "Quarterly numbers", "Hi Ana", null, false, true, 0, null, null,
        )
        val card = McpToolCard.Drive("drive", "drive", "card1", "q1", "r1", "n1", "search", "", "", "Team drive", "", "", emptyList())
        val tool = ProjectDetailItem.UseTool(
            "t1", "q1", "r1", "n1", "Web search", "weather", null, 0, null, false, false,
            ArtifactLifecycle.Completed, "turn1", false, null,
        )
        // Four rows give four holders in this order: email, MCP card, single tool, tool list.
        binder.render(LandeMexContentState(
            rows = listOf(
                ProjectDetailItem.EmailDraft("e1", "turn1", draft, ArtifactLifecycle.Completed),
                ProjectDetailItem.McpLegacyTool("m1", card),
                tool,
                ProjectDetailItem.MultiUseToolList(
                    "tools:t2", "q2", "r2", "n2", "Read file", listOf(tool.copy(stableId = "t2"), tool.copy(stableId = "t3", actionText = "Read file")),
                    expanded = true, autoExpandAllowed = false, manualTouched = false, answerAction = null,
                ),
            ),
            overlay = ContentOverlay.Content,
        ))
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = binding.listView.adapter as ProjectDetailTimelineAdapter
        val holders = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(binding.listView, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        }

        val email = ProjectDetailInfoBinding.bind((holders[0] as EmailViewHolder).itemView)
        assertEquals("Outlook", email.statusText.text)
        assertEquals("Quarterly numbers", email.projectDetailLandeMexEmailSubject.text)
        assertEquals("Review draft", email.extraText.text)
        // The email click emits OpenEmailDraftRequested with the row id "e1" and turn id "turn1".
        email.root.performClick()
        val mcp = ProfileHeaderBinding.bind((holders[1] as McpItemViewHolder).itemView)
        assertEquals("Team drive", mcp.nameView.text)
        // The MCP card click carries the row id "m1" and a null second value.
        mcp.root.performClick()
        val toolList = (holders[3] as ProjectDetailTimelineAdapter.ToolListViewHolder).binding
        // The list is expanded, so its expandable layout holds one child per tool, here two.
        assertEquals(2, toolList.expandableLayout.childCount)
        // Tapping the list header asks to toggle by the list's stable id "tools:t2".
        toolList.container.performClick()
        assertEquals(
            listOf(
                ChatAction.OpenEmailDraftRequested("e1", "turn1"),
                ChatAction.OpenMcpLegacyRequested("m1", null),
                ChatAction.ToggleItemExpansionRequested("tools:t2"),
            ),
            actions,
        )
        // The single tool row shows the UseTool's "Web search" as title and "weather" as subtitle.
        val toolRow = IconTextBinding.bind((holders[2] as ProjectDetailTimelineAdapter.ToolViewHolder).row)
        assertEquals("Web search", toolRow.titleText.text)
        assertEquals("weather", toolRow.subtitleText.text)
    }
}
