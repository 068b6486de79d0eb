/*
 * Takes popup requests through onResultSelected, filters them by cooldown, shown history and
 * duplicates, keeps them ordered by position and presents them on the main dispatcher. Non-pinned
 * items occupy the single current slot, while pinned items are tracked in pendingIds, so a pinned
 * item can be shown alongside another. Each presentation ends in handleResult, which records
 * success, frees the slot and calls showNext, and this loop drains the queue. A SessionEndEvent
 * clears the queue, the id sets, the cooldowns and the current slot.
 */
package app.popup

import android.os.SystemClock
import app.chat.ArtifactSelectionCallback
import app.chat.ListItem
import app.landemex.LogRegistry
import app.events.SessionEndEvent
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PopupQueue : ArtifactSelectionCallback {

    /**
     * SupervisorJob stops one failed coroutine from cancelling the session observer or later
     * presentations; Main.immediate runs launched work without re-dispatching when the caller is
     * already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val queue = mutableListOf<ListItem>()

    /**
     * Ids whose presenter returned true; the re-show check on disabled requests and isValidQuery
     * both read it.
     */
    private val shownIds = mutableSetOf<String>()
    private val pendingIds = mutableSetOf<String>()
    /**
     * Maps a request subtitle to the elapsedRealtime deadline, in milliseconds, before which
     * requests with that subtitle are ignored.
     */
    private val cooldowns = mutableMapOf<String, Long>()

    private var current: ListItem? = null

    init {
        scope.launch {
            EventBus.observe(SessionEndEvent::class.java) {
                reset()
            }
        }
    }

    /**
     * An id counts as known if it was shown, is current, is a pinned presentation still in flight,
     * or is still queued.
     */
    override fun isValidQuery(id: String): Boolean = id in shownIds ||
        current?.id == id ||
        id in pendingIds ||
        queue.any { it.id == id }

    override fun onResultSelected(request: ListItem) {
        if (!shouldSkip(request)) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "ignored popup: ${request.tag ?: request.id}"
                for (logger in LogRegistry.loggers) {
                    logger.d(TAG, message, null)
                }
            }
            return
        }

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "request id: ${request.id}, type: ${request.subtitle}"
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
        // The cooldown is armed when the request is enqueued: a timestamp of 3000 at clock 10000
        // gives a deadline of 13000, so a request with the same subtitle at 12000 is ignored; a
        // null timestamp clears any cooldown for that subtitle.
        request.subtitle?.let { name ->
            request.timestamp?.let { delayMs ->
                cooldowns[name] = SystemClock.elapsedRealtime() + delayMs
            } ?: cooldowns.remove(name)
        }

        queue.add(request)
        if (queue.size > 1) {
            // Sorts highest position first, so positions 1, 5, 3 become 5, 3, 1; the sort is
            // stable, so equal positions keep their arrival order.
            queue.sortWith { a, b -> compareValues(b.position, a.position) }
        }
        showNext()
    }

    private fun isPresenting(): Boolean = current != null

    /**
     * Pinned requests go into pendingIds instead of current, so they never hold the slot that
     * non-pinned requests use.
     */
    private fun present(request: ListItem) {
        if (request.pinned) {
            pendingIds.add(request.id)
        } else {
            current = request
        }
        scope.launch {
            // A thrown exception is logged and treated like a false result, so handleResult still
            // runs and the queue keeps moving.
            val ok = runCatching { request.presenter() }
                .onFailure { error ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "present failed: ${request.tag ?: request.id}"
                        for (logger in LogRegistry.loggers) {
                            logger.w(TAG, message, error)
                        }
                    }
                }
                .getOrDefault(false)
            handleResult(request, ok)
        }
    }

    /**
     * Frees whichever slot present used for this request, then tries to present the next queued
     * item.
     */
    private fun handleResult(request: ListItem, shown: Boolean) {
        if (shown) shownIds.add(request.id)
        if (request.pinned) {
            pendingIds.remove(request.id)
        } else {
            current = null
        }
        showNext()
    }

    private fun reset() {
        queue.clear()
        shownIds.clear()
        pendingIds.clear()
        cooldowns.clear()
        current = null
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, "reset on logout", null)
            }
        }
    }

    // Returns true when the request may be queued.
    private fun shouldSkip(request: ListItem): Boolean {
        val key = request.subtitle
        val cd = key?.let { cooldowns[it] }
        // An unexpired cooldown for the subtitle rejects the request before any other check.
        if (cd != null && cd > SystemClock.elapsedRealtime()) return false

        // A disabled request that was already shown is rejected; after this, allowDuplicates skips
        // only the queue and in-flight checks below.
        if (!request.enabled && request.id in shownIds) return false
        if (request.allowDuplicates) return true

        val inQueue = queue.any { it.id == request.id }
        val active = current?.id == request.id || request.id in pendingIds
        return !inQueue && !active
    }

    private fun showNext() {
        if (queue.isEmpty()) return
        // With nothing current, the head of the queue is taken; while a non-pinned item is
        // current, only the first pinned item may start, and each call presents at most one item.
        val index = queue.indexOfFirst { v ->
            !isPresenting() || current?.pinned == true || v.pinned
        }
        if (index == -1) return
        present(queue.removeAt(index))
    }

    companion object {
        private const val TAG = "PopupManager"
    }
}
