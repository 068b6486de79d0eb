/*
 * Serializable entry point of a composer: home input, or a current-project composer with nullable
 * ids and mode.
 */
package app.artifact2

import java.io.Serializable

sealed interface ComposerEntry : Serializable {
    data object HomeInput : ComposerEntry
    /**
     * Same fields as ArtifactDestination.CurrentProjectComposer, but a separate type.
     */
    data class CurrentProjectComposer(
        val sessionId: String?,
        val projectId: String?,
        val officeId: String?,
        val mode: Int?
    ) : ComposerEntry
}
