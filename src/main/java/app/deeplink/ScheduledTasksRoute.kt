/*
 * Handles the "/scheduled_tasks" deeplink by opening the task list at the same path; query
 * parameters are ignored and the result is always true.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class ScheduledTasksRoute() : Route {
    override val path: String
        get() = "/scheduled_tasks"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        TheRouter.build("/scheduled_tasks")
            .navigation(request.context)
        return true
    }
}
