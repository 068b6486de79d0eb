/*
 * Copies the app's Flutter shared-preferences file into an MMKV instance with ID "legacy", so
 * LegacyPreference delegates can read old values under their "flutter."-prefixed keys. Before
 * initialize runs, reads see only what that MMKV instance already holds.
 */
package com.fenvetra.tiangong.storage

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

object LegacyStore {

    private const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences"

    private var preferences: SharedPreferences? = null
    private val storage: MMKV by lazy { MMKV.mmkvWithID("legacy") }

    /**
     * Set to true only after the import in initialize finishes, and nothing here sets it back to
     * false.
     */
    var available = false

    fun initialize(context: Context) {
        // The "flutter." prefix in LegacyPreference matches how keys are named in this file.
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        storage.importFromSharedPreferences(preferences)
        available = true
    }

    class LegacyPreference<T>(
        key: String,
        defValue: T
    ) : Preference<T>("flutter.$key", defValue) {

        override fun getStorage(): MMKV? {
            return LegacyStore.storage
        }
    }

}
