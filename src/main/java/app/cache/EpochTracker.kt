package app.cache

/** Keeps the replay offset a session has applied, per replay cursor scope. */
interface EpochTracker {
    fun loadOffset(scope: LandeMexReplayCursorScope): Long?

    fun saveOffset(scope: LandeMexReplayCursorScope, offset: Long)
}
