/*
 * Opens one scheduled task's detail screen, taking the id from "job_id" or, when that parameter is
 * absent, from "id", trimmed.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class ScheduledTaskDetailRoute() : Route {
    override val path: String
        get() = "/scheduled_task_detail"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // The detail screen reads "job_id" (ScheduledTaskService starts it the same way).
        val jobId = (request.link.getQueryValue("job_id") ?: request.link.getQueryValue("id"))?.trim()
        // The check runs after trimming, so an id made only of spaces returns false and nothing is
        // opened.
        if (jobId.isNullOrBlank()) return false
        TheRouter.build("/scheduled_task_detail")
            .withString("job_id", jobId)
            .navigation(request.context)
        return true
    }
}
