package cache

import app.kvstore.MmkvStore
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * One value kept as JSON in MmkvStore under key. A missing or unreadable entry reads as null.
 * clock gives the time of each write, kept under key + ".saved_at".
 */
class CachedValue<T>(
    private val key: String,
    private val serializer: KSerializer<T>,
    private val json: Json,
    private val clock: () -> Long,
) {
    fun get(): T? {
        val raw = MmkvStore.getString(key, null) ?: return null
        return runCatching { json.decodeFromString(serializer, raw) }.getOrNull()
    }

    fun set(value: T) {
        MmkvStore.putString(key, json.encodeToString(serializer, value))
        MmkvStore.putLong("$key.saved_at", clock())
    }

    fun clear() {
        MmkvStore.remove(key)
        MmkvStore.remove("$key.saved_at")
    }
}
