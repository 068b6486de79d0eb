package app.events

/** The route of the projects page. */
data class ProjectsRoute(val route: String)
