package app.di6

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Cloud Drive sign-in for exports (Google Slides): each flavor supplies one. The host fragment is
 * attached before a token is asked for.
 */
interface DriveAuthService {
    fun attach(fragment: Fragment)

    /** The access token for the signed-in Drive account; throws when none can be had. */
    suspend fun requestAuthToken(activity: Activity): String
}
