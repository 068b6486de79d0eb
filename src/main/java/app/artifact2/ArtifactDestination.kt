/*
 * Serializable choice of where an artifact goes: the current project's composer, with every id and
 * mode nullable, or a new project.
 */
package app.artifact2

import java.io.Serializable

sealed interface ArtifactDestination : Serializable {
    data class CurrentProjectComposer(
        val sessionId: String?,
        val projectId: String?,
        val officeId: String?,
        val mode: Int?
    ) : ArtifactDestination
    data object NewProject : ArtifactDestination
}
