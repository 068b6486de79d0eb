/*
 * Reads the current account id and notifies the manager while holding its mutex.
 */
package app.upload4

import kotlinx.coroutines.sync.withLock

private suspend fun UploadManager.notifyAccountChangeLocked() {
    mutex.withLock {
        val publishIntent = currentAccountId()
        notifyAccountChanged(publishIntent)
    }
}
