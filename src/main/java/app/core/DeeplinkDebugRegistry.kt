/*
 * Single shared DeeplinkDebugHistory, at default capacity 50, through which events are recorded
 * and read.
 */
package app.core

object DeeplinkDebugRegistry {
    private val history = DeeplinkDebugHistory()

    fun record(event: DeeplinkDebugEvent) {
        history.add(event)
    }

    fun getEvents(): List<DeeplinkDebugEvent> {
        return history.snapshot()
    }
}
