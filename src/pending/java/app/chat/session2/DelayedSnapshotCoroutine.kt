/*
 * Sends one session snapshot through SessionController.sendSnapshot, either at once or after a
 * fixed wait.
 */
package app.chat.session2

import app.cache.payload.RecordRepository
import com.altavik.shared.chatv2.cache.ChatV2CacheSnapshotBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.runDelayed(
    immediate: Boolean,
    controller: SessionController,
    sessionId: String,
    repository: RecordRepository,
    builder: ChatV2CacheSnapshotBuilder,
) {
    // When immediate is false, suspends 2_000 ms first; cancellation during this delay throws, so
    // no snapshot is sent.
    if (!immediate) delay(2_000)
    SessionController.sendSnapshot(
        controller = controller,
        sessionId = sessionId,
        repository = repository,
        builder = builder,
    )
}
