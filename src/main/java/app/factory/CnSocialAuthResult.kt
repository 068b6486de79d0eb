/*
 * Holds the user identity and profile fields returned by a social sign-in.
 */
package app.factory

data class CnSocialAuthResult(
    val uid: String,
    val unionId: String?,
    val openId: String?,
    val nickname: String?,
    val avatar: String?
    )
