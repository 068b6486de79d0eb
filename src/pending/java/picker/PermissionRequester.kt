package picker

import androidx.fragment.app.Fragment
import ic.d_2
import ic.n_2
import nc.a_2
import nc.c_2

object PermissionRequester : d_2 {

    override fun a(fragment: Fragment, permissionArray: Array<String>, call: n_2) {
        // A fresh array is passed to the callback, not the caller's.
        val permissions = permissionArray.map { permission -> permission }.toTypedArray()
        val context = fragment.context
        // Counts partial media access as granted and reports it without prompting. A detached
        // fragment with a null context goes on to the request.
        if (context != null && PermissionChecker.allGranted(context, permissions)) {
            call.a(permissions, true)
            return
        }

        a_2
            .b()
            .m(
                fragment,
                permissions,
                PermissionCallback(
                    call = call,
                    permissions = permissions
                )
            )
    }

    /**
     * A detached fragment always reports false.
     */
    override fun b(fragment: Fragment, permissionArray: Array<String>): Boolean {
        val granted = fragment.context?.let { context ->
            PermissionChecker.allGranted(context, permissionArray)
        } ?: false
        return granted
    }

    private class PermissionCallback(
        private val call: n_2,
        private val permissions: Array<String>
    ) : c_2 {
        /**
         * Both outcomes report the same permission array, differing only in the flag.
         */
        override fun a() {
            call.a(permissions, true)
        }

        override fun b() {
            call.a(permissions, false)
        }
    }
}
