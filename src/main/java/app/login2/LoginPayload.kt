/*
 * One login result shape, built from either UserInfo or CnAccountInfo by the two mappers.
 */
package app.login2

data class LoginPayload(
    val accessToken: String,
    val refreshToken: String?,
    val suid: String?,
    val nickname: String?,
    val avatarUrl: String?,
    val email: String?,
    val signature: String?,
    val isNewUser: Boolean,
    val countryIsoCode: String?,
    val offsetUtc: Int?,
)
