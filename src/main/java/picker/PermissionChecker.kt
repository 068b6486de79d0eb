/*
 * Decides whether a set of runtime permissions counts as granted. From API 34 (UPSIDE_DOWN_CAKE),
 * partial user-selected media access is enough for the image and video permissions.
 */
package picker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionChecker {
    fun allGranted(context: Context, permissions: Array<String>): Boolean {
        val r = allGrantedInternal(
            sdkVersion = Build.VERSION.SDK_INT,
            permissions = permissions,
            isGranted = { permission ->
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
        )
        return r
    }

    // With partial media access on Android 14+, missing image/video permissions are tolerated.
    fun allGrantedInternal(
        sdkVersion: Int,
        permissions: Array<String>,
        isGranted: (String) -> Boolean
    ): Boolean {
        // Example on API 34 with only READ_MEDIA_VISUAL_USER_SELECTED granted: images plus video
        // pass, but adding any other ungranted permission fails. Below 34 every permission must be
        // granted.
        val r = when {
            permissions.all(isGranted) -> true

            sdkVersion < Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> false

            !isGranted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> false

            else -> permissions.all { permission ->
                permission == Manifest.permission.READ_MEDIA_IMAGES ||
                        permission == Manifest.permission.READ_MEDIA_VIDEO ||
                        isGranted(permission)
            }
        }
        return r
    }
}
