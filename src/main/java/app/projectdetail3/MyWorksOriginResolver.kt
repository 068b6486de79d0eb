/*
 * Leaves the route identity unchanged outside shared sessions. In a shared session, the row's
 * trimmed session id becomes both projectId and sessionId, and a blank id yields null.
 */
package app.projectdetail3

import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute
import app.project.ProjectDetailSessionIdentity

fun ProjectDetailMyWorksRoute.resolveSharedOrigin(row: ProjectDetailMyWorksRow): ProjectDetailSessionIdentity? {
    if (source.mode != RouteSource.SHARED_SESSION) return identity
    val sharedSessionId = row.sessionId.trim().takeIf { it.isNotBlank() } ?: return null
    return identity.copy(
        projectId = sharedSessionId,
        sessionId = sharedSessionId,
    )
}
