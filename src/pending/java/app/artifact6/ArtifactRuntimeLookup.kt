package app.artifact6

import app.artifact2.ArtifactRuntimeRepository
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.therouter.TheRouter
import cy.ArtifactRuntimeState
import cy.emptyRuntimeState

/**
 * Looks up artifact runtime state and snapshots through the routed runtime repository.
 */
internal open class ArtifactRuntimeLookup {
    /**
     * Returns the runtime state for [ref], or an empty state when no repository is routed
     * or it has none.
     */
    open fun collectRuntimeState(ref: ArtifactRuntimeRef): ArtifactRuntimeState {
        // runCatching turns a routing failure into null, so a throwing lookup behaves like a
        // missing repository.
        val repository =
            runCatching { TheRouter.get(ArtifactRuntimeRepository::class.java) }.getOrNull()

        // An empty state is returned both without a repository and when it returns null.
        return repository?.observeRuntimeState(ref) ?: emptyRuntimeState()
    }

    /** Returns the runtime snapshot for [ref], or null when no repository is routed. */
    open fun getRuntimeSnapshot(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot? {
        val repository =
            runCatching { TheRouter.get(ArtifactRuntimeRepository::class.java) }.getOrNull()

        // Null can come from a missing repository or from the repository itself.
        return repository?.getRuntimeSnapshot(ref)
    }
}
