/*
 * Login checks and login-gated actions; requireLoginForRoute adds a navigation path to
 * requireLogin and lets onDismiss default to null.
 */
package route.login

import android.app.Activity

interface LoginGate {
    fun isLoggedIn(): Boolean

    fun refreshLoginState()

    fun requireLogin(
        activity: Activity,
        onLoggedIn: () -> Unit,
        onDismiss: (() -> Unit)?,
    )

    /** onDismiss may be left out (null). */
    fun requireLoginForRoute(
        context: Activity,
        navigatePath: String,
        onLoggedIn: () -> Unit,
        onDismiss: (() -> Unit)? = null,
    )
}
