package app.cache

/**
 * Records nothing, so findEpoch returns null for every scope.
 */
class NullEpochTracker : EpochTracker {
    override fun recordEpoch(scope: LandeMexReplayCursorScope, epoch: Long) {}
    override fun findEpoch(scope: LandeMexReplayCursorScope): Long? = null
}
