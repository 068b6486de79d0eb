/*
 * Holds R.string ids for the scheduled tasks labels, run messages and fallbacks, exposed as static
 * ints; Context.getString turns an id into text.
 */
package app.scheduledtasks

import com.altavik.feature.scheduled_tasks.R

/** String resources of the scheduled tasks screens. */
object TaskStrings {
    @JvmField val channelFormat: Int = R.string.scheduled_channel_format
    @JvmField val invalidTimeMessage: Int = R.string.scheduled_invalid_time_message
    @JvmField val moreDescription: Int = R.string.scheduled_more_description
    /**
     * Failed, running and succeeded runs each have their own message id.
     */
    @JvmField val runFailed: Int = R.string.scheduled_run_failed
    @JvmField val runRunning: Int = R.string.scheduled_run_running
    @JvmField val runSucceeded: Int = R.string.scheduled_run_succeeded
    @JvmField val untitledTask: Int = R.string.scheduled_untitled_task
    @JvmField val useTemplate: Int = R.string.scheduled_use_template
}
