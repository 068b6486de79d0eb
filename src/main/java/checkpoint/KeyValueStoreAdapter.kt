/*
 * Backs CheckpointStore with the MmkvStore singleton and passes each call straight through;
 * getString uses null as the default for an absent key.
 */
package checkpoint

import app.kvstore.MmkvStore

class KeyValueStoreAdapter : CheckpointStore.KeyValueStore {
    override fun getString(key: String): String? =
        MmkvStore.instance.getString(key, null)

    override fun putString(key: String, value: String) {
        MmkvStore.instance.putString(key, value)
    }

    override fun remove(key: String) {
        MmkvStore.instance.remove(key)
    }
}
