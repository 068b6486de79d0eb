/*
 * Implements KeyValueStore by passing each read and write straight to MmkvStore.
 */
package app.store

import app.kvstore.MmkvStore
import storage.KeyValueStore

/** The app's key-value store, kept in MmkvStore. */
object StoreEnvironment : KeyValueStore {
    override fun getString(key: String): String? = MmkvStore.getString(key, null)

    override fun putString(key: String, value: String) {
        MmkvStore.putString(key, value)
    }

    /**
     * Null when the key is missing, or when reading it as a long throws.
     */
    override fun getLong(key: String): Long? =
        if (MmkvStore.hasKey(key)) runCatching { MmkvStore.getLong(key) }.getOrNull() else null

    override fun putLong(key: String, value: Long) {
        MmkvStore.putLong(key, value)
    }
}
