package app.cache

/**
 * Records nothing, so loadOffset returns null for every scope.
 */
class NullEpochTracker : EpochTracker {
    override fun saveOffset(scope: LandeMexReplayCursorScope, offset: Long) {}
    override fun loadOffset(scope: LandeMexReplayCursorScope): Long? = null
}
