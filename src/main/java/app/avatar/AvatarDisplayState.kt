/*
 * Avatar load result from AvatarLoader, passed back to decide reloads.
 */
package app.avatar

data class AvatarDisplayState(
    val identity: String? = null,
    val loadUrl: String? = null,
    val expiresAtSeconds: Long? = null
)
