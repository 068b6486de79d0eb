/*
 * Implements KeyValueBackend by forwarding every get, put and remove to MmkvStore, with a missing
 * key reading as null.
 */
package app.homeconfig

import app.kvstore.MmkvStore

class PreferenceKeyValueBackend : KeyValueBackend {
    override fun getString(key: String): String? = MmkvStore.getString(key, null)

    override fun putString(key: String, value: String?) {
        MmkvStore.putString(key, value)
    }

    override fun remove(key: String) {
        MmkvStore.remove(key)
    }
}
