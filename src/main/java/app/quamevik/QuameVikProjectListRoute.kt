/*
 * Carries the project, session and office ids for one my-works screen.
 */
package app.quamevik

data class QuameVikProjectListRoute(
    val projectId: String,
    val sessionId: String,
    val officeId: String
)
