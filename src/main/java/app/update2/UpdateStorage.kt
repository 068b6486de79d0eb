/*
 * Keeps update state in the MmkvStore singleton under fixed keys: the JSON-encoded UpdateInfo, the
 * downloaded APK's MD5 and two display flags. Readers fall back to defaults when a key is absent,
 * so only getUpdateInfo can return null.
 */
package app.update2

import app.kvstore.MmkvStore
import com.cybetor.core.models.update.UpdateInfo
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal class UpdateStorage(private val json: Json) {

    fun getUpdateInfo(): UpdateInfo? {
        val stored = MmkvStore.instance.getString("UpdateInfoKey", null) ?: return null
        return try {
            json.decodeFromString(UpdateInfo.serializer(), stored)
        } catch (e: SerializationException) {
            MmkvStore.instance.remove("UpdateInfoKey")
            null
        } catch (e: IllegalArgumentException) {
            MmkvStore.instance.remove("UpdateInfoKey")
            null
        }
    }

    fun getDownloadedApkMd5(): String {
        // An absent MD5 reads as an empty string, which UpdatePolicy.isMd5Matching never accepts,
        // because it needs equality with a non-blank value.
        return MmkvStore.instance.getString("downloadedApkMd5", null) ?: ""
    }

    fun canDisplayDownloadedApkDialog(): Boolean {
        return MmkvStore.instance.getBoolean("_canDisplayDownloadedApkDialog", false)
    }

    fun saveUpdateInfo(info: UpdateInfo) {
        // This overwrites any earlier record. The injected Json must stay compatible with the one
        // getUpdateInfo decodes with.
        MmkvStore.instance.putString("UpdateInfoKey", json.encodeToString(UpdateInfo.serializer(), info))
    }

    fun setDownloadedApkMd5(md5: String) {
        MmkvStore.instance.putString("downloadedApkMd5", md5)
    }

    fun setCanDisplayDownloadedApkDialog(value: Boolean) {
        MmkvStore.instance.putBoolean("_canDisplayDownloadedApkDialog", value)
    }

    /**
     * The key is removed rather than overwritten, so getDownloadedApkMd5 falls back to its
     * default.
     */
    fun clearDownloadedApkMd5() {
        MmkvStore.instance.remove("downloadedApkMd5")
    }

    fun isPushSystemDialogDisplayed(): Boolean {
        return MmkvStore.instance.getBoolean("pushSystemDialogDisplayed", false)
    }

    fun setPushSystemDialogDisplayed(value: Boolean) {
        MmkvStore.instance.putBoolean("pushSystemDialogDisplayed", value)
    }
}
