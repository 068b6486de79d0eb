package com.altavik.feature.scheduled_tasks

import app.channel.ScheduledTaskEditorViewModel
import app.scheduledtasks.TaskStrings
import app.ui.view.showTextToast
import app.ui.view.showToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the toast matching each [ScheduledTaskEditorViewModel] schedule event; on a save it also
 * sets the OK result, resets the ViewModel and finishes [activity].
 */
class UiEventCollector(
    private val activity: ScheduledTaskEditActivity
) : FlowCollector<ScheduledTaskEditorViewModel.ScheduleEvent> {
    override suspend fun emit(event: ScheduledTaskEditorViewModel.ScheduleEvent) {
        // Each case shows its own toast; only Saved closes the screen.
        when (event) {
            is ScheduledTaskEditorViewModel.ScheduleEvent.Toast -> {
                // A null message falls back to the generic resource string, so a toast is always
                // shown.
                activity.showTextToast(event.message ?: activity.getString(R.string.scheduled_fallback_message))
            }

            ScheduledTaskEditorViewModel.ScheduleEvent.MissingTitle -> {
                activity.showToast(R.string.scheduled_missing_title_message)
            }

            ScheduledTaskEditorViewModel.ScheduleEvent.MissingPrompt -> {
                activity.showToast(R.string.scheduled_missing_prompt_message)
            }

            ScheduledTaskEditorViewModel.ScheduleEvent.MissingBinding -> {
                activity.showToast(R.string.scheduled_missing_binding_message)
            }

            ScheduledTaskEditorViewModel.ScheduleEvent.InvalidTime -> {
                activity.showToast(TaskStrings.invalidTimeMessage)
            }

            ScheduledTaskEditorViewModel.ScheduleEvent.Saved -> {
                activity.showToast(R.string.scheduled_saved_message, true)
                // The result is set before finish() so the caller receives RESULT_OK.
                activity.setResult(android.app.Activity.RESULT_OK)
                // The ViewModel state is reset before the activity finishes.
                activity.viewModel.resetState()
                activity.finish()
            }
        }
    }
}
