/*
 * Builds update-check requests from the installed package and device, then sends them through
 * UpdateApi and maps the reply with toResult. Each check reads package info again through
 * buildRequest. checkForUpdateSimple sends no source or push status to checkNewVersion.
 * checkForUpdate fills both fields and calls checkLatestVersion instead.
 */
package app.update2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.permission.Permission
import app.permission.PermissionChecker
import app.update.UpdateApi
import com.cybetor.core.network.update.UpdateCheckRequest
import com.cybetor.core.network.update.UpdateCheckRequestData
import com.altavik.feature.setting.update.UpdateResult
import com.altavik.feature.setting.update.toResult

class UpdateChecker(
    private val context: Context,
    private val updateApi: UpdateApi
) {
    
    /**
     * Android 13 and later need the PackageInfoFlags overload; older versions use the int-flag
     * call.
     */
    fun getPackageInfo(): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
    }
    
    fun buildRequest(
        source: Int?,
        pushOpenStatus: Int?
    ): UpdateCheckRequest {
        val packageInfo = getPackageInfo()
        // A missing versionName is sent as "0".
        val versionName = packageInfo.versionName ?: "0"
        return UpdateCheckRequest(
            data = UpdateCheckRequestData(
                platform = "2",
                version = versionName,
                brand = Build.BRAND ?: "",
                model = Build.MODEL ?: "",
                systemVersion = Build.VERSION.SDK_INT,
                source = source,
                pushOpenStatus = pushOpenStatus
            )
        )
    }

    /**
     * Both optional fields are null here, and the endpoint is checkNewVersion, not
     * checkLatestVersion.
     */
    suspend fun checkForUpdateSimple(): UpdateResult {
        val request = buildRequest(
            source = null,
            pushOpenStatus = null
        )
        return updateApi.checkNewVersion(request).toResult()
    }

    suspend fun checkForUpdate(
        isUpdateBySettingActivity: Boolean
    ): UpdateResult {
        val request = buildRequest(
            source = if (isUpdateBySettingActivity) {
                1
            } else {
                0
            },
            // 1 when notifications are allowed, otherwise 2
            pushOpenStatus = if (PermissionChecker.checkPermission(context, Permission.Notifications).isGranted()) {
                1
            } else {
                2
            }
        )
        // The notification permission is read at request time, so a change takes effect on the
        // next check.
        return updateApi.checkLatestVersion(request).toResult()
    }
}
