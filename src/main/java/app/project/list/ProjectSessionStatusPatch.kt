/*
 * Describes one session's update; status and unreadCount are optional and default to null.
 */
package app.project.list

data class ProjectSessionStatusPatch(
    val sessionId: String,
    val status: ProjectSessionStatus? = null,
    val unreadCount: Int? = null,
)
