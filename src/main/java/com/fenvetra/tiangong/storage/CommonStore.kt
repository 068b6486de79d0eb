/*
 * Keeps app-wide settings in an MMKV instance with ID "common": each delegated property reads and
 * writes a "common_"-prefixed key through Preference, and erase clears every key.
 */
package com.fenvetra.tiangong.storage

import com.tencent.mmkv.MMKV

object CommonStore {

    private val storage: MMKV by lazy {
        MMKV.mmkvWithID("common")
    }

    var hasMigrating by CommonPreference("has_migrating", false)
    var preVersion by CommonPreference("pre_version", 0)

    fun erase() {
        storage.clearAll()
    }

    class CommonPreference<T>(
        key: String,
        defValue: T
    ) : Preference<T>("common_$key", defValue) {

        override fun getStorage(): MMKV? {
            return CommonStore.storage
        }

    }
}
