package cache

import app.kvstore.MmkvStore
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * One value kept as JSON in the key-value store under its name, with the time it was written
 * (nowMillis). A value that no longer decodes reads as absent.
 */
class JsonCache<T>(
    private val name: String,
    private val serializer: KSerializer<T>,
    private val json: Json,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
) {
    private val valueKey get() = "json_cache.$name"
    private val timeKey get() = "json_cache.$name.saved_at"

    fun get(): T? {
        val raw = MmkvStore.getString(valueKey) ?: return null
        return runCatching { json.decodeFromString(serializer, raw) }.getOrNull()
    }

    fun put(value: T) {
        MmkvStore.setString(valueKey, json.encodeToString(serializer, value))
        MmkvStore.setLong(timeKey, nowMillis())
    }

    /** When the value was last written, or null when nothing is stored. */
    fun savedAtMillis(): Long? = if (MmkvStore.hasKey(timeKey)) MmkvStore.getLong(timeKey) else null

    fun clear() {
        MmkvStore.remove(valueKey)
        MmkvStore.remove(timeKey)
    }
}
