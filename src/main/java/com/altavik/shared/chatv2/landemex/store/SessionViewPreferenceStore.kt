/*
 * Implements LandeMexSessionViewStore's preference accessor on its own key-value store, separate
 * from the bootstrap one, with nullable reads, verified writes and removal by key.
 */
package com.altavik.shared.chatv2.landemex.store

import storage.KeyValueStorage

class SessionViewPreferenceStore : LandeMexSessionViewStore.PreferenceAccessor {
    private companion object {
        const val STORE_NAME = "code_native_session_view"
    }

    /**
     * Created lazily, so the storage is opened on first access rather than at construction.
     */
    private val viewStorage by lazy { KeyValueStorage(STORE_NAME) }

    override fun getString(key: String): String? {
        return viewStorage.getString(key, null)
    }

    // Writes the value, then reads it back to confirm it was stored.
    override fun putString(key: String, value: String): Boolean {
        return runCatching {
            viewStorage.putString(key, value)
            // A thrown exception or a mismatched read-back both yield false.
            viewStorage.getString(key, null) == value
        }.getOrDefault(false)
    }

    /**
     * Unlike putString, this call is not wrapped, so any exception from the storage reaches the
     * caller.
     */
    override fun remove(key: String) {
        viewStorage.remove(key)
    }
}
