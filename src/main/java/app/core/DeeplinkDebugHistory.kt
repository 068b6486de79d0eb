/*
 * Bounded, synchronized log of debug events: adding at capacity drops the oldest first, a capacity
 * of zero or less stores nothing, and snapshot returns a list copy.
 */
package app.core

class DeeplinkDebugHistory(
    private val capacity: Int = 50
) {
    private val entries = ArrayDeque<DeeplinkDebugEvent>()

    @Synchronized
    fun add(event: DeeplinkDebugEvent) {
        if (capacity <= 0) return
        while (entries.size >= capacity) {
            entries.removeFirst()
        }
        entries.addLast(event)
    }

    @Synchronized
    fun snapshot(): List<DeeplinkDebugEvent> {
        return entries.toList()
    }

    companion object
}
