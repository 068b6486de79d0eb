package app.result

import android.app.Activity
import android.content.Intent

/**
 * Routed listener (TheRouter service) that screens hand their onActivityResult to, for SDKs that
 * deliver results through the activity (social sign-in).
 */
interface ActivityResultListener {
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
