package app.chat.session2

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the source's tick flow into a TickEmitter and suspends until that flow completes or
 * fails.
 */
internal suspend fun CoroutineScope.runCollect(source: SnapshotSource, controller: SessionController) {
    source.ticks().collect(TickEmitter(controller))
}
