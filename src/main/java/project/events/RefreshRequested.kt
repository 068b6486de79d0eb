/*
 * Event carrying the session and project ids of a refresh request.
 */
package project.events

data class RefreshRequested(
    val sessionId: String,
    val projectId: String
)
