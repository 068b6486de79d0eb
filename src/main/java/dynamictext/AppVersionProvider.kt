/*
 * Returns the app's own version code as a Long. It reads the long field on API 28 (P) and later,
 * and widens the int field on older releases.
 */
package dynamictext

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class AppVersionProvider(
    private val context: Context,
) {
    fun getVersionCode(): Long {
        val packageInfo =
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }
}
