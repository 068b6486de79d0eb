package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings page where the user can grant a permission the app may no longer ask for. */
object InstallPermissionChecker {

    /** Whether this app may ask the system to install packages (always so before Android O). */
    fun isAllowed(context: Context): Boolean =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ||
            context.packageManager.canRequestPackageInstalls()

    fun openAppSettings(context: Context, permission: Permission) {
        val uri = Uri.fromParts("package", context.packageName, null)
        val action = if (permission == Permission.InstallPackages) {
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
        } else {
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        val intent = Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
