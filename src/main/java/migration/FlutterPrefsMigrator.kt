package migration

import android.content.SharedPreferences
import android.util.Log
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import app.kvstore.MmkvStore

/**
 * One-way migration of Flutter's shared preferences into [MmkvStore].
 *
 * Guarded by `migration.flutter_v1_done` so it runs at most once.
 */
object FlutterPrefsMigrator {

    /**
     * Lenient parsing also accepts payloads that strict JSON rejects, such as unquoted strings.
     */
    private val json = Json { isLenient = true }

    fun migrate(prefs: SharedPreferences) {
        val store = MmkvStore
        if (store.getBoolean("migration.flutter_v1_done", false)) return

        var user = false
        var token = false
        var uuid = false
        var guide = false
        var fcm = false
        var afUid = false
        var lastLogin = false
        var appUpdate = false

        // flutter.superAccount — JSON object.
        prefs.getString("flutter.superAccount", null)?.let { raw ->
            val normalized = normalizeSuperAccount(raw)
            store.putString("account.user_info", normalized)
            // The access token is taken from the `token` field of the
            // normalized payload.
            val accessToken =
                runCatching {
                    // Reading from the normalized text gives the same token as the raw text, since
                    // normalization never touches "token". Input that is not a JSON object yields
                    // no token, but user info is still stored.
                    val element = json.parseToJsonElement(normalized).jsonObject["token"]
                    (element as? JsonPrimitive)?.contentOrNull
                }.getOrNull()
            if (!accessToken.isNullOrBlank()) {
                store.putString("account.access_token", accessToken)
                token = true
            }
            user = true
        }

        // flutter.localUUID
        prefs.getString("flutter.localUUID", null)?.let {
            store.putString("device.local_uuid", it)
            uuid = true
        }

        // flutter.guideFinish — copy the Flutter pref only when it was explicitly set.
        if (prefs.contains("flutter.guideFinish")) {
            store.putBoolean("splash.guide_finished", prefs.getBoolean("flutter.guideFinish", false))
            guide = true
        }

        // flutter.fcmToken
        prefs.getString("flutter.fcmToken", null)?.let {
            store.putString("push.fcm_token", it)
            fcm = true
        }

        // flutter.apps_flyer_uid
        prefs.getString("flutter.apps_flyer_uid", null)?.let {
            store.putString("apps_flyer_uid", it)
            afUid = true
        }

        // flutter.lastLoginType — Int
        if (prefs.contains("flutter.lastLoginType")) {
            // A value that is not an Int makes getInt throw. The key is then skipped instead of
            // aborting the migration.
            runCatching { prefs.getInt("flutter.lastLoginType", 0) }
                .getOrNull()?.let {
                    store.putInt("login.last_type", it)
                    lastLogin = true
                }
        }

        // flutter.UpdateInfoKey — stored as-is.
        prefs.getString("flutter.UpdateInfoKey", null)?.let {
            store.putString("UpdateInfoKey", it)
            appUpdate = true
        }

        // flutter.downloadedApkMd5
        prefs.getString("flutter.downloadedApkMd5", null)?.let {
            store.putString("downloadedApkMd5", it)
            appUpdate = true
        }

        // flutter._canDisplayDownloadedApkDialog — Bool
        if (prefs.contains("flutter._canDisplayDownloadedApkDialog")) {
            store.putBoolean(
                "_canDisplayDownloadedApkDialog",
                prefs.getBoolean("flutter._canDisplayDownloadedApkDialog", false),
            )
            appUpdate = true
        }

        // Set only after every copy succeeds. An exception above skips this, and the whole
        // migration reruns on the next call, overwriting earlier writes with the same values.
        store.putBoolean("migration.flutter_v1_done", true)
        Log.i(TAG, "flutter-prefs migrate done: user=$user token=$token uuid=$uuid guide=$guide " +
                "fcm=$fcm appsFlyerUid=$afUid lastLogin=$lastLogin appUpdate=$appUpdate")
    }

    // ---- key normalization ----------

    /**
     * Copies the Flutter field names onto the Android field names where the
     * latter are missing. Returns [raw] unchanged when it is not a JSON object
     * or nothing was added.
     */
    private fun normalizeSuperAccount(raw: String): String {
        val obj = runCatching { json.parseToJsonElement(raw).jsonObject }.getOrNull()
            ?: return raw  // malformed -> fall back to the raw string
        var out = obj
        out = renameKey(out, from = "uid", to = "SUID")
        out = renameKey(out, from = "nickname", to = "nick_name")
        out = renameKey(out, from = "pic_url", to = "avatar_url")
        out = renameKey(out, from = "mail", to = "email")
        // renameKey returns the same instance when it adds nothing, so an unchanged object keeps
        // the raw string verbatim rather than a re-serialized copy.
        return if (out !== obj) out.toString() else raw
    }

    /** Copy `from` into `to` only when `to` is absent and `from` passes [isNonBlankPrimitive]. */
    private fun renameKey(obj: JsonObject, from: String, to: String): JsonObject {
        if (obj.containsKey(to)) return obj
        val value = obj[from] ?: return obj
        // Blank or JSON-null values are not copied, so {"mail":""} gains no "email".
        if (value.isNonBlankPrimitive().not()) return obj
        return buildJsonObject {
            // The Flutter key is kept, so this is a copy: {"uid":"42"} becomes
            // {"uid":"42","SUID":"42"}.
            obj.forEach { (k, v) -> put(k, v) }
            put(to, value)
        }
    }

    /** False only when the element is a primitive whose content is null or blank. */
    private fun JsonElement.isNonBlankPrimitive(): Boolean {
        // Objects and arrays count as non-blank and are copied whole.
        val prim = this as? JsonPrimitive ?: return true  // non-primitive: accept
        return prim.contentOrNull.isNullOrBlank().not()
    }

    private const val TAG = "FlutterPrefsMigrator"
}
