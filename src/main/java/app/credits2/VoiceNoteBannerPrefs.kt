package app.credits2

import android.content.Context
import app.kvstore.MmkvStore
import app.result.SdkApi
import com.therouter.TheRouter

/**
 * Per-user flag that records whether the voice notes hardware claim banner was dismissed.
 * The flag is stored under voice_notes_hardware_claim_banner_dismissed_<token>.
 *
 * The value lives in MMKV. A value still in Flutter's SharedPreferences is copied over on first read.
 */
class VoiceNoteBannerPrefs internal constructor(
    private val context: Context,
) {
    private fun bannerDismissedKey(): String? {
        val sdk = TheRouter.get(SdkApi::class.java)
        val id = sdk?.token.orEmpty()
        // A missing or blank token gives no key, so the banner reads as not dismissed and
        // dismissing does nothing.
        return if (id.isNullOrBlank()) null
        else "voice_notes_hardware_claim_banner_dismissed_$id"
    }

    fun isBannerDismissed(): Boolean {
        val key = bannerDismissedKey() ?: return false
        // Runs on every read but copies only while MMKV has no entry for the key.
        migrateFlutterBannerPref(key)
        return MmkvStore.instance.getBoolean(key, false)
    }

    fun dismissBanner() {
        val key = bannerDismissedKey() ?: return
        // Only MMKV is written; once the key exists the Flutter value is never read again.
        MmkvStore.instance.putBoolean(key, true)
    }

    /** Copies the flag from Flutter's "FlutterSharedPreferences" file when MMKV has no entry yet. */
    private fun migrateFlutterBannerPref(key: String) {
        val mmkv = MmkvStore.instance
        if (!mmkv.hasKey(key)) {
            val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            // Flutter's shared_preferences stores keys with a "flutter." prefix.
            if (flutterPrefs.contains("flutter.$key")) {
                // A stored false is copied too, so the key exists afterwards and migration stops.
                mmkv.putBoolean(key, flutterPrefs.getBoolean("flutter.$key", false))
            }
        }
    }

    companion object
}
