/*
 * Reacts to every emitted Boolean, whatever its value, by reading the current account id and
 * notifying the manager, both while holding the manager's mutex.
 */
package app.upload4

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

private class AccountChangeCollector(
    private val manager: UploadManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        manager.mutex.withLock {
            val publishIntent = manager.currentAccountId()
            manager.notifyAccountChanged(publishIntent)
        }
    }
}
