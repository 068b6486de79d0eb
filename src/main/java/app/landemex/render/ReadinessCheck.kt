package app.landemex.render

/**
 * Pure readiness checker — all checks read from snapshot of state, no side effects.
 *
 * Three conditions:
 * 1. hasOlder=true             — older history exists to load
 * 2. isLoadingOlder=false      — no loadOlder is in progress
 * 3. olderLoadError=null       — no prior error
 */
object ReadinessCheck {
    /**
     * All three must hold. A load in progress or a recorded error blocks another load until
     * olderLoadError is cleared.
     */
    fun isReady(state: LandeMexContentState): Boolean =
        state.hasOlder && !state.isLoadingOlder && state.olderLoadError == null
}
