package app.kvstore

/**
 * Launch bookkeeping on the KV store, run by RecordAppLaunchTask right after MmkvStore.initialize.
 */
object KvStoreHelper {
    const val KEY_APP_LAUNCH_COUNT = "app_launch_count"

    /** Opens the default store (its first read loads it) and counts this launch. */
    fun warmUp() {
        MmkvStore.putInt(KEY_APP_LAUNCH_COUNT, MmkvStore.getInt(KEY_APP_LAUNCH_COUNT, 0) + 1)
    }
}
