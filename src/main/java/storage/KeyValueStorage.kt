package storage

import com.tencent.mmkv.MMKV

/**
 * A named key-value file (one MMKV instance per name) for small string preferences.
 */
class KeyValueStorage(name: String) {
    private val mmkv: MMKV = MMKV.mmkvWithID(name)

    fun contains(key: String): Boolean = mmkv.containsKey(key)

    fun getString(key: String, default: String?): String? = mmkv.decodeString(key, default)

    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }
}
