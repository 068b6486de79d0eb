package app.credits

import artifact.ArtifactSource

/**
 * Supplies the current [ArtifactSource].
 */
interface ProjectDetailProvider {
    /**
     * Read-only here; callers cannot replace the source through this interface.
     */
    val artifactSource: ArtifactSource
}
