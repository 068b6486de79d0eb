package app.core

/**
 * Told of each step a deep link goes through (received, deferred, deduplicated, handled).
 */
interface DeeplinkDebugListener {
    fun dispatch(event: DeeplinkDebugEvent)
}
