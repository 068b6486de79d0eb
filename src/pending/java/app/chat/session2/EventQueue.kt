/*
 * Queues poll events in FIFO order and allows only one waiting event per dedupKey. The ids set
 * mirrors the keys in pending: every add checks it first, and every removal drops the key, so a
 * key can be queued again once its event has left. pushFirst puts an event ahead of the others,
 * and removeMatchingTurns prunes events whose questionId matches a turn key.
 */
package app.chat.session2

import app.chat3.CardKind
import app.chat3.ChatTurn
import app.chat3.ChatV2PollEvent

class EventQueue {
    private val pending = ArrayDeque<ChatV2PollEvent>()
    private val ids = mutableSetOf<String>()

    fun clear() {
        pending.clear()
        ids.clear()
    }

    fun enqueueLast(event: ChatV2PollEvent): Boolean {
        if (!ids.add(event.dedupKey)) {
            return false
        }
        pending.addLast(event)
        return true
    }

    val size: Int get() = pending.size

    fun poll(): ChatV2PollEvent? {
        val event = pending.removeFirstOrNull() ?: return null
        ids.remove(event.dedupKey)
        return event
    }

    fun pushFirst(event: ChatV2PollEvent) {
        if (!ids.add(event.dedupKey)) return
        pending.addFirst(event)
    }

    fun removeMatchingTurns(turns: List<ChatTurn>): Int {
        // A turn only counts if it has at least one non-Local node and a non-blank key.
        val turnKeys = turns
            .asSequence()
            .filter { it.hasNonLocalItems() }
            .map { it.turnKey }
            .filter { it.isNotBlankId() }
            .toSet()
        if (turnKeys.isEmpty()) {
            return 0
        }

        // Rebuilding the queue through kept preserves the original order of the surviving events.
        var removed = 0
        val kept = ArrayDeque<ChatV2PollEvent>()
        while (pending.isNotEmpty()) {
            val event = pending.removeFirst()
            if (event.questionId in turnKeys) {
                ids.remove(event.dedupKey)
                removed++
            } else {
                kept.addLast(event)
            }
        }
        pending.addAll(kept)
        return removed
    }

    private fun ChatTurn.hasNonLocalItems(): Boolean {
        return nodes.any { it.source != CardKind.Local }
    }

    companion object {
        private fun String.isNotBlankId(): Boolean = this.isNotBlank()
    }
}
