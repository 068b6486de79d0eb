/*
 * Supplies a device UUID string, taken first from an in-memory cache, then from MmkvStore, else
 * generated and persisted. getLocalUuid is synchronized, so concurrent calls on one instance
 * generate at most one value.
 */
package app.device

import app.landemex.LogRegistry
import app.kvstore.MmkvStore
import java.util.UUID

class DeviceIdStore {
  companion object {
    private const val LOCAL_UUID_KEY = "device.local_uuid"
  }

  @Volatile private var localUuid: String? = null

  @Synchronized
  fun getLocalUuid(): String {
    localUuid?.let { return it }

    // A blank stored value counts as missing.
    val storedUuid = MmkvStore.getString(LOCAL_UUID_KEY, null)?.takeUnless { it.isBlank() }

    if (storedUuid != null) {
      localUuid = storedUuid
      return storedUuid
    }

    val newUuid = UUID.randomUUID().toString()
    MmkvStore.putString(LOCAL_UUID_KEY, newUuid)
    localUuid = newUuid
    // Only the id's length is logged, never the id itself.
    if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
      val message = "no stored uuid; generated fresh (length=${newUuid.length})"
      LogRegistry.loggers.forEach { it.log("DeviceIdStore", message, null) }
    }
    return newUuid
  }
}
