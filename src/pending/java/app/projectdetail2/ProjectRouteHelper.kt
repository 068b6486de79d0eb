/*
 * Supplies the fixed "projects" route and tests whether route args have source Home together with
 * isFlagged set.
 */
package app.projectdetail2

import app.events.ProjectsRoute
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.altavik.feature.project_detail.chatv2.ProjectDetailRouteArgs

internal object ProjectRouteHelper {
    fun projectsRoute(): ProjectsRoute = ProjectsRoute("projects")

    fun isHomeSourcedWithFlag(routeArgs: ProjectDetailRouteArgs): Boolean {
        return routeArgs.source == ChatV2ProjectSource.Home && routeArgs.isFlagged
    }
}
