package app.di6

import android.app.Activity
import authcaller.AuthCaller
import cloudauth.DriveAuthService

class CnDriveAuthService : DriveAuthService {
    override fun attachCaller(caller: AuthCaller) {
        // No Drive sign-in flow to register in this flavor.
    }
    /**
     * signIn always throws in this flavor, so callers never receive a result.
     */
    override suspend fun signIn(activity: Activity): Any? = throw IllegalStateException("GoogleDriveAuthService not available in cn flavor")
}
