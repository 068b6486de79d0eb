/*
 * Turns a "/project" deeplink into a project detail launch through the ProjectDetailLauncher
 * service looked up in TheRouter, passing the link's source name lowercased (for example "push").
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import app.navigation.ProjectDetailLauncher
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.therouter.TheRouter

class ProjectRoute() : Route {
    override val path: String
        get() = "/project"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // "/project?id=42" opens project 42 (InAppPushHandler reads the same query); no id, nothing to open.
        val context = request.context ?: return false
        val projectId = request.link.getQueryValue("id").takeUnless { it.isNullOrBlank() } ?: return false
        val launcher = TheRouter.get(ProjectDetailLauncher::class.java) ?: return false
        // The launcher's own Boolean becomes the route's result, so a launch the launcher refuses
        // leaves the link unhandled, just like a missing context, id or launcher.
        return launcher.launch(context, ChatV2ProjectDetailArgs(projectId = projectId, source = request.source.name.lowercase()))
    }
}
