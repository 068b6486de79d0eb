/*
 * Maps a UserInfo to a LoginPayload.
 */
package app.login2

import com.altavik.feature.login.data.UserInfo

/**
 * A null token becomes "", email falls back to sendAddress, and a null isNewUser counts as false.
 * refreshToken is always null.
 */
fun UserInfo.toLoginPayload(): LoginPayload {
    return LoginPayload(
        accessToken = token.orEmpty(),
        refreshToken = null,
        suid = suid,
        nickname = nickName,
        avatarUrl = avatarUrl,
        email = email ?: sendAddress,
        signature = signature,
        isNewUser = isNewUser ?: false,
        countryIsoCode = countryIsoCode,
        offsetUtc = offsetUtc,
    )
}

/**
 * For the view models, which hold a login result's data untyped (ApiResult.Success.data).
 */
object UserInfoMapper {
    /**
     * Throws if data is null or not a UserInfo.
     */
    fun toLoginPayload(data: Any?): LoginPayload = (data as UserInfo).toLoginPayload()
}
