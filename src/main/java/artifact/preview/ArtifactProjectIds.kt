/*
 * Picks one project identifier from an optional context: the trimmed project id, else the trimmed
 * session id, or null when both are blank or both are present but differ.
 */
package artifact.preview

import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext

internal object ArtifactProjectIds {
    fun resolveProjectId(
        context: ArtifactFamilyProjectContext?
    ): String? {
        val projectId = context
            ?.projectId
            .orEmpty()
            .trim()
        val sessionId = context
            ?.sessionId
            .orEmpty()
            .trim()

        if (
            projectId.isNotBlank() &&
            sessionId.isNotBlank() &&
            projectId != sessionId
        ) {
            return null
        }

        return projectId.ifBlank {
            sessionId
        }.takeIf(String::isNotBlank)
    }
}
