/*
 * Answers PictureSelector's permission queries with PermissionChecker, so partial media access
 * counts as granted. The system is asked only when that check fails, and either path reports back
 * through the listener.
 */
package picker

import androidx.fragment.app.Fragment
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.permissions.PermissionResultCallback

object PermissionRequester : OnPermissionsInterceptListener {

    override fun requestPermission(fragment: Fragment, permissionArray: Array<String>, call: OnRequestPermissionListener) {
        val permissions = permissionArray.map { permission -> permission }.toTypedArray()
        val context = fragment.context
        // When the check passes, the library request is skipped and the listener gets true at
        // once. A detached fragment has no context, so it always goes to the request.
        if (context != null && PermissionChecker.allGranted(context, permissions)) {
            call.onCall(permissions, true)
            return
        }

        com.luck.picture.lib.permissions.PermissionChecker
            .getInstance()
            .requestPermissions(
                fragment,
                permissions,
                PermissionCallback(
                    call = call,
                    permissions = permissions
                )
            )
    }

    /**
     * A detached fragment is reported as lacking the permissions.
     */
    override fun hasPermissions(fragment: Fragment, permissionArray: Array<String>): Boolean {
        val granted = fragment.context?.let { context ->
            PermissionChecker.allGranted(context, permissionArray)
        } ?: false
        return granted
    }

    private class PermissionCallback(
        private val call: OnRequestPermissionListener,
        private val permissions: Array<String>
    ) : PermissionResultCallback {
        override fun onGranted() {
            call.onCall(permissions, true)
        }

        override fun onDenied() {
            call.onCall(permissions, false)
        }
    }
}
