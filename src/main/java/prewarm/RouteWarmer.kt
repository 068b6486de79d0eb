package prewarm

import app.events.ProjectsRoute
import com.therouter.TheRouter

/**
 * Loads the page class behind a route ahead of its first use, so the first navigation there does
 * not pay for it. Each route is warmed once; a route with no registered page is skipped.
 */
object RouteWarmer {
    private val warmed = mutableSetOf<String>()

    fun warmUp(route: ProjectsRoute) {
        if (!synchronized(warmed) { warmed.add(route.route) }) return
        val className = TheRouter.build(route.route).createIntent(null).component?.className ?: return
        runCatching { Class.forName(className) }
    }
}
