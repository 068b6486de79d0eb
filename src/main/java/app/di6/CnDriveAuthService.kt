package app.di6

import android.app.Activity
import androidx.fragment.app.Fragment

class CnDriveAuthService : DriveAuthService {
    override fun attach(fragment: Fragment) {
        // No Drive sign-in flow to register in this flavor.
    }
    /**
     * requestAuthToken always throws in this flavor, so callers never receive a token.
     */
    override suspend fun requestAuthToken(activity: Activity): String = throw IllegalStateException("GoogleDriveAuthService not available in cn flavor")
}
