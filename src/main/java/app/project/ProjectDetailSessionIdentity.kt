/*
 * Holds the ids that identify one project-detail session.
 */
package app.project

data class ProjectDetailSessionIdentity(
    val kind: ChatVersion,
    val sessionId: String,
    val projectId: String = sessionId,
    val officeId: String = ""
) {
    /**
     * Falls back to sessionId when projectId is blank or whitespace only.
     */
    val resolvedProjectId: String
        get() = projectId.ifBlank { sessionId }

    val hasSessionId: Boolean
        get() = sessionId.isNotBlank()
}
