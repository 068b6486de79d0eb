/*
 * Forwards every activity result to the Umeng share SDK so it can finish pending social sign-in
 * flows. If that dispatch throws, it logs a warning instead of rethrowing.
 */
package app.factory

import android.app.Activity
import android.content.Intent
import app.result.ActivityResultListener
import app.landemex.LogRegistry
import com.umeng.socialize.UMShareAPI

class SocialActivityResultHandler(
    ) : ActivityResultListener {
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)

        } catch (e: Throwable) {
            // Warnings are emitted only when logging is on, through either the enabled flag or
            // debug, and at least one logger is registered.
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        TAG,
                        "dispatch Umeng result failed requestCode=$requestCode",
                        e
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "CnSocialResult"
    }
}
