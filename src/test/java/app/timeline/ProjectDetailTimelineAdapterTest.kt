package app.timeline

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.landemex.render.ContentOverlay
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.LandeMexContentState
import app.ui.binding8.ChatScreenBinding
import chat.ui.AnswerViewHolder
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
        val binding = ChatScreenBinding.inflate(LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)), null, false).headerBinding
        val binder = LandeMexContentBinder(binding, intentSink = {})
        binder.attach()
        val notice = ProjectDetailItem.MigrationNotice(TimelineText.Text(""))
        val answer = ProjectDetailItem.Answer("a1", "Here is the plan.", ArtifactLifecycle.Completed, null)
        binder.render(LandeMexContentState(rows = listOf(notice, answer), overlay = ContentOverlay.Content))
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = binding.listView.adapter as ProjectDetailTimelineAdapter
        val holders = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(binding.listView, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        }

        val status = holders[0] as StatusTextViewHolder
        assertEquals(RuntimeEnvironment.getApplication().getString(app.common.ids.ResourceIds.noticeFallbackText), status.binding.root.text)
        val markdown = (holders[1] as AnswerViewHolder).itemView as ViewGroup
        assertTrue((markdown.getChildAt(0) as TextView).text.contains("Here is the plan."))
    }
}
