/*
 * Records a login's method, an optional suid, and whether the user is new.
 */
package app.events

data class LoginSucceededEvent(
    val method: String,
    val suid: String?,
    val isNewUser: Boolean,
)
