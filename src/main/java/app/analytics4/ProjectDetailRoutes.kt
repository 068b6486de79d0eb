/*
 * Project-detail routing helpers: the fixed "projects" route and detecting a new project opened
 * from Home.
 */
package app.analytics4

import app.events.ProjectsRoute
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailRouteArgs

internal object ProjectDetailRoutes {
    fun getProjectsRoute(): ProjectsRoute {
        return ProjectsRoute(route = "projects")
    }

    fun isNewHomeProject(routeArgs: LandeMexProjectDetailRouteArgs): Boolean {
        val source = ChatV2ProjectSource.parse(routeArgs.chatArgs.source)
        // An explicit isNewProject flag wins; when it is null, the parsed source's own
        // isNewProject decides.
        return source == ChatV2ProjectSource.Home &&
            (routeArgs.chatArgs.isNewProject ?: source.isNewProject)
    }
}
