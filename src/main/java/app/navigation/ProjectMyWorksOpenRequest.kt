/*
 * Parameters for opening a project's works view; projectId defaults to sessionId when omitted.
 */
package app.navigation

data class ProjectMyWorksOpenRequest(
    val sessionId: String,
    val projectId: String = sessionId,
    val officeId: String = "",
    val source: ProjectMyWorksOpenSource,
    val entryFrom: MenuIcon,
    val trackContext: ProjectMyWorksTrackContext = ProjectMyWorksTrackContext(),
)
