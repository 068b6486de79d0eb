/*
 * Each new state is passed to render, which keeps it so that a tap on the title toggles against
 * the latest expansion. A hidden state goes through dismiss, which hides both views but keeps the
 * title view. unbind also removes the children and forgets the view and the state, so the next
 * visible render builds a new title.
 */
package project_detail.task_progress.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import taskprogress.TaskProgressController
import taskprogress.TaskProgressToggle

/**
 * Puts the task progress panel of the project detail screen into its slot: the task's name, and a
 * tap that expands or collapses it. The overlay container is shown while a task is visible.
 */
class ProjectDetailTaskProgressController(
    private val chatView: ViewGroup,
    private val chatContainer: View,
    private val rootContainer: View,
    private val onCancelRequested: () -> Unit,
    private val resolveName: (TaskProgressUiState) -> String,
    private val onSubmitRequested: (TaskProgressUiState, String) -> Unit,
    private val onExpandedChanged: (TaskProgressUiState, TaskProgressToggle) -> Unit,
) : TaskProgressController {

    private var state: TaskProgressUiState? = null

    private var titleView: TextView? = null

    override fun render(state: TaskProgressUiState) {
        this.state = state
        if (!state.visible) {
            dismiss()
            return
        }
        // The title view is built on the first visible render and reused after that; unbind sets
        // it to null so it is rebuilt.
        val title = titleView ?: TextView(chatView.context).also { view ->
            view.setOnClickListener { toggle() }
            chatView.addView(view)
            titleView = view
        }
        title.text = resolveName(state)
        chatView.visibility = View.VISIBLE
        chatContainer.visibility = View.VISIBLE
    }

    private fun toggle() {
        // A tap only reports the opposite of the stored flag: expanded true asks for Collapse,
        // false for Expand. The panel changes when a later render brings the new state.
        val current = state ?: return
        onExpandedChanged(
            current,
            if (current.expanded) TaskProgressToggle.Collapse else TaskProgressToggle.Expand,
        )
    }

    override fun dismiss() {
        chatView.visibility = View.GONE
        chatContainer.visibility = View.GONE
    }

    override fun unbind() {
        dismiss()
        chatView.removeAllViews()
        titleView = null
        state = null
    }
}
