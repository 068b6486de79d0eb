package app.credits

import app.repository.CreditsRepository

/**
 * Supplies the current [CreditsRepository].
 */
interface ProjectDetailProvider {
    /**
     * Read-only here; callers cannot replace the source through this interface.
     */
    val artifactSource: CreditsRepository
}
