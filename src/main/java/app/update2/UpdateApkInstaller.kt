/*
 * Manages update APK files and hands them to the system package installer. File names come from
 * the update's version, and files are looked for in an app cache directory and an optional
 * external files directory. enqueueDownload builds a request into the cache directory through a
 * SyncStore fetched from TheRouter, and the task id it returns is passed back to that store by
 * queryDownloadInfo and clearDownload. startPackageInstaller opens an existing file through a
 * FileProvider URI. Suspend methods run on Dispatchers.IO, and two inline helpers skip building
 * log text when logging is off.
 */
package app.update2

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.cybetor.core.models.update.UpdateInfo
import com.therouter.TheRouter
import app.artifact.download.DownloadRequest
import app.artifact.download.DownloadState
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.landemex.LogRegistry
import app.permission.InstallPermissionChecker
import app.permission.Permission
import app.permission.PermissionChecker
import java.io.File

internal class UpdateApkInstaller(
    private val context: Context
) {

    /**
     * Each access creates the directory if it is absent and returns a new File.
     */
    val apkCacheDir: File
        get() = File(context.cacheDir, "setting_update_apk").apply { mkdirs() }

    fun getApkFile(info: UpdateInfo): File = File(apkCacheDir, getApkFileName(info))

    fun getExternalApkFile(info: UpdateInfo): File? = externalApkDir?.let { File(it, getApkFileName(info)) }

    fun getApkFileName(info: UpdateInfo): String {
        // A blank version falls back to a fixed name. Every character outside letters, digits,
        // dot, underscore and hyphen becomes an underscore, so "1.2 beta/3" gives
        // "1.2_beta_3.apk".
        val version = info.version.takeIf { it.isNotBlank() } ?: "exampleapp"
        val safeVersion = version.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return "$safeVersion.apk"
    }

    /**
     * This is null when the platform gives no external files directory, and then external lookups
     * are skipped.
     */
    private val externalApkDir: File?
        get() = context.getExternalFilesDir(null)?.let { File(it, "nimbus_apk").apply { mkdirs() } }

    fun findExistingApk(info: UpdateInfo): String? {
        // The cache copy wins over the external copy when both exist.
        val state = listOfNotNull(getApkFile(info), getExternalApkFile(info))
            .firstOrNull { it.exists() }
        return state?.absolutePath
    }

    fun canInstallPackages(): Boolean {
        return PermissionChecker.checkPermission(context, Permission.InstallPackages).isGranted()
    }

    fun isInstallAllowed(): Boolean {
        return InstallPermissionChecker.isAllowed(context)
    }

    suspend fun cleanCachedApks() = withContext(Dispatchers.IO) {
        listOfNotNull(apkCacheDir, externalApkDir).forEach { dir ->
            if (dir.exists()) {
                val result = runCatching { dir.deleteRecursively() }
                result.onSuccess {
                    logInfo { "deleted cached apk dir=${dir.absolutePath}" }
                }.onFailure {
                    logWarn(it) { "delete cached apk dir failed=${dir.absolutePath}" }
                }
            }
            // Each directory is recreated after deletion, so both exist again afterwards.
            dir.mkdirs()
        }
    }

    suspend fun enqueueDownload(info: UpdateInfo): TaskId? = withContext(Dispatchers.IO) {
        // A blank URL or a missing store returns null without a request.
        if (info.jumpUrl.isBlank()) {
            logWarn { "enqueue skipped: blank jumpUrl version=${info.version}" }
            return@withContext null
        }
        val service = getDownloadService()
        if (service == null) {
            logWarn { "enqueue skipped: IDownloadService not registered version=${info.version}" }
            return@withContext null
        }

        val saveDir = apkCacheDir
        val fileName = getApkFileName(info)
        logInfo {
            "enqueue apk download version=${info.version} file=${File(saveDir, fileName).absolutePath} " +
                    "md5=${info.md5.takeIf { it.isNotBlank() } ?: "none"}"
        }
        val request = DownloadRequest(
            url = info.jumpUrl,
            savedDir = saveDir.absolutePath,
            fileName = fileName,
            expectedMd5 = info.md5.takeIf(String::isNotBlank),
            supportRepeatDownload = true,
            bizTag = APP_UPDATE_BIZ_TAG,
            notificationTitle = info.version
        )
        service.fetchPage(request) as TaskId
    }

    suspend fun queryDownloadInfo(taskId: TaskId): DownloadState? = withContext(Dispatchers.IO) {
        getDownloadService()?.loadItem(taskId)
    }

    suspend fun clearDownload(taskId: TaskId) = withContext(Dispatchers.IO) {
        getDownloadService()?.refreshItem(taskId)
    }

    fun startPackageInstaller(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) {
            logWarn { "install skipped: file missing path=$filePath" }
            return false
        }
        // The authority is the package name plus a fixed suffix. It must match a FileProvider
        // declared in the manifest whose paths cover this file.
        val uriResult = FileProvider.getUriForFile(
            context,
            "${context.packageName}.setting.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the content URI.
            val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(uriResult, "application/vnd.android.package-archive")
            addFlags(flags)
            putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true)
        }
        val result = runCatching {
            logInfo { "start package installer path=$filePath size=${file.length()}" }
            context.startActivity(intent)
            true
        }
        result.onFailure {
            logWarn(it) { "start package installer failed path=$filePath" }
        }
        // Any exception from startActivity is logged and yields false.
        return result.getOrDefault(false)
    }

    private fun getDownloadService(): SyncStore? {
        return TheRouter.get(SyncStore::class.java)
    }

    // The message is only built when logging is enabled and a logger is registered.
    private inline fun logInfo(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.i(LOG_TAG, text, null)
            }
        }
    }

    /**
     * Warnings may carry a throwable, which is null by default, and every registered logger
     * receives the same text.
     */
    private inline fun logWarn(throwable: Throwable? = null, message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.w(LOG_TAG, text, throwable)
            }
        }
    }

    private companion object {
        const val LOG_TAG = "UpdateApkInstaller"
        const val APP_UPDATE_BIZ_TAG = "app_update"
    }
}
