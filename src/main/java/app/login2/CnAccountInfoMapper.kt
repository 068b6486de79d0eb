/*
 * Maps a CN login result to a LoginPayload, using the nested user info's id when suid is null.
 */
package app.login2

import com.altavik.feature.login.data.CnAccountInfo

/**
 * A null token becomes "", and refreshToken, countryIsoCode and offsetUtc are always null here.
 */
fun CnAccountInfo.toLoginPayload(): LoginPayload {
    return LoginPayload(
        accessToken = token.orEmpty(),
        refreshToken = null,
        suid = suid ?: userInfo?.userId,
        nickname = userInfo?.nickname,
        avatarUrl = userInfo?.portrait,
        email = userInfo?.mail,
        signature = userInfo?.userSignature,
        isNewUser = hasNewUserType(),
        countryIsoCode = null,
        offsetUtc = null,
    )
}

/**
 * For the view models, which hold a login result's data untyped (ApiResult.Success.data).
 */
object CnAccountInfoMapper {
    /**
     * Throws if data is null or not a CnAccountInfo.
     */
    fun toLoginPayload(data: Any?): LoginPayload = (data as CnAccountInfo).toLoginPayload()
}
