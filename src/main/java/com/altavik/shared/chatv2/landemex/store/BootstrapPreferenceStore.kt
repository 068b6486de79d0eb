/*
 * Implements LandeMexStore's string storage on a key-value store named by STORE_NAME, offering key
 * lookup, nullable reads and writes that report success only when a read-back returns the written
 * value.
 */
package com.altavik.shared.chatv2.landemex.store

import storage.KeyValueStorage

class BootstrapPreferenceStore : LandeMexStore.StringStorage {
    private companion object {
        const val STORE_NAME = "code_native_session_bootstrap"
    }

    /**
     * The named storage is built on first use rather than when this object is constructed.
     */
    private val bootstrapStorage by lazy { KeyValueStorage(STORE_NAME) }

    override fun contains(key: String): Boolean = bootstrapStorage.contains(key)

    override fun getString(key: String): String? = bootstrapStorage.getString(key, null)

    // Writes the value, then reads it back to confirm it was stored.
    override fun putString(key: String, value: String): Boolean = runCatching {
        bootstrapStorage.putString(key, value)
        // Any exception thrown by the write or the read-back becomes false instead of reaching the
        // caller.
        bootstrapStorage.getString(key, null) == value
    }.getOrDefault(false)
}
