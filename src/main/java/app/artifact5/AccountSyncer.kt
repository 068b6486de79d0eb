/*
 * Runs the injected account-sync callback on the first sync call of an instance and returns
 * whether it ran, with the environment toast flag set only for TEST.
 */
package app.artifact5

import android.content.Context
import app.env.Environment
import app.taltarex.LoginCookieSetup

class AccountSyncer(
    private val syncCurrentAccount: (
        context: Context,
        log: Boolean,
        showEnvironmentToast: Boolean,
    ) -> Unit = LoginCookieSetup::setupFromContext,
) {
    private var synced = false

    fun sync(context: Context, environment: Environment): Boolean {
        if (synced) return false
        syncCurrentAccount(context.applicationContext, true, environment == Environment.TEST)
        // This is set only after the callback returns, so a callback that throws lets the next
        // call try again.
        synced = true
        return true
    }
}
