/*
 * Wraps AccountApi calls for login, verification codes, password changes, profile edits, account
 * closing and third-party account binding, returning each response as an ApiResult via toResult or
 * toUnitResult. No state is kept beyond the two injected dependencies, and appId is recomputed
 * from envResolver on every call. Most calls send appId and the literal "Android" ahead of the
 * request body. The email calls send only a body, and the profile update and close calls send
 * appId without the platform string.
 */
package com.altavik.feature.login.repository

import app.env.Environment
import app.env.EnvironmentResolver

/**
 * 认证和用户管理的仓储层。
 * 环境依赖通过 EnvironmentResolver 注入。
 */
class AuthRepository internal constructor(
    private val api: AccountApi,
    private val envResolver: EnvironmentResolver,
) {
    // 测试环境与正式环境使用不同的 appId
    val appId: String
        get() {
            // Only Environment.TEST selects the first value; any other environment gets the
            // second. Because this is a getter, an environment change applies to the next request.
            return if (envResolver.env == Environment.TEST) {
                "100000"
            } else {
                "200000"
            }
        }

    // ── Auth：登录 ──────────────────────────────────────────────────────────

    suspend fun loginByCnSms(phone: String, code: String): ApiResult =
        api.loginByCnSms(appId, "Android", LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, code))).toResult()

    /**
     * The phone and password are wrapped in a nested Body inside the request object, like the SMS
     * login above.
     */
    suspend fun loginByCnAccount(phone: String, password: String): ApiResult =
        api.loginByCnAccount(appId, "Android", LoginByCnAccountRequest(LoginByCnAccountRequest.Body(phone, password))).toResult()

    suspend fun loginByOneKey(token: String): ApiResult =
        api.loginByOneKey(appId, "Android", LoginByOneKeyRequest(LoginByOneKeyRequest.Body(token))).toResult()

    /**
     * The appId parameter shadows the property, so this.appId goes first in the call, while the
     * caller's appId goes into the body. Blank optional strings become null, so a nickname of " "
     * is sent as null.
     */
    suspend fun loginByCnSocial(
        thirdUid: String,
        type: Int,
        appId: String,
        unionId: String?,
        nickname: String?,
        avatar: String?,
    ): ApiResult =
        api.loginByCnSocial(
            this.appId,
            "Android",
            LoginByCnSocialRequest(LoginByCnSocialRequest.Body(
                thirdUid = thirdUid,
                type = type,
                appId = appId,
                unionId = unionId?.takeIf { it.isNotBlank() },
                nickname = nickname?.takeIf { it.isNotBlank() },
                avatar = avatar?.takeIf { it.isNotBlank() },
            )),
        ).toResult()

    /**
     * This uses toUnitResult rather than toResult, unlike the login calls.
     */
    suspend fun sendCnSmsCode(phone: String): ApiResult =
        api.sendCnSmsCode(
            appId,
            "Android",
            SendCnSmsCodeRequest(SendCnSmsCodeRequest.Body(phone = phone)),
        ).toUnitResult()

    /**
     * No appId or platform string is passed here or in loginByEmail below.
     */
    suspend fun sendEmailCode(sendAddress: String): ApiResult =
        api.sendEmailCode(SendEmailCodeRequest(sendAddress = sendAddress)).toUnitResult()

    suspend fun loginByEmail(email: String, code: String): ApiResult =
        api.loginByEmail(LoginByEmailRequest(email = email, code = code)).toResult()
    /**
     * This takes the same three inputs and builds the same request as changeCnPasswordVerified,
     * but it calls a different endpoint and uses toUnitResult.
     */
    suspend fun changeCnPassword(phone: String, code: String, password: String): ApiResult =
        api.changeCnPasswordStatus(appId, "Android", ChangeCnPasswordRequest(ChangeCnPasswordRequest.Body(phone, code, password))).toUnitResult()

    suspend fun changeCnPasswordVerified(phone: String, code: String, password: String): ApiResult =
        api.changeCnPassword(appId, "Android", ChangeCnPasswordRequest(ChangeCnPasswordRequest.Body(phone, code, password))).toResult()

    /**
     * As in loginByCnSocial, this.appId goes in the call while the appId parameter is placed in
     * the body. No string field here is filtered for blanks.
     */
    suspend fun bindPhoneForSocialLogin(
        userId: String,
        appId: String,
        type: Int,
        phone: String,
        code: String,
    ): ApiResult =
        api.bindPhoneForSocialLogin(
            this.appId,
            "Android",
            BindPhoneForSocialLoginRequest(BindPhoneForSocialLoginRequest.Body(
                userId = userId,
                appId = appId,
                type = type,
                phone = phone,
                code = code,
            )),
        ).toResult()

    // ── User ───────────────────────────────────────────────────────────────

    suspend fun getUserInfo(): ApiResult =
        api.listThirdAccounts(appId, "Android").toResult()

    suspend fun getAccountInfo(): ApiResult =
        api.getCnAccountInfo(appId, "Android").toResult()

    /**
     * The profile update passes appId but no "Android" argument.
     */
    suspend fun updateNickname(nickName: String): ApiResult =
        api.updateUserInfo(appId, UpdateUserInfoRequest(nickName = nickName)).toUnitResult()

    /**
     * The userName value is sent in the request's nickName field.
     */
    suspend fun updateUserName(userName: String): ApiResult =
        api.updateUserInfo(appId, UpdateUserInfoRequest(nickName = userName)).toUnitResult()

    /**
     * The content string is the only body field of the close request.
     */
    suspend fun deleteAccount(content: String): ApiResult =
        api.closeAccount(appId, DeleteAccountRequest(content = content)).toUnitResult()

    // ── Third Account ──────────────────────────────────────────────────────

    suspend fun logout() =
        api.logout(appId, "Android").toResult()

    /**
     * This follows the loginByCnSocial pattern: this.appId goes in the call and the parameter goes
     * in the body. All six optional strings are turned to null when blank, and the result uses
     * toUnitResult.
     */
    suspend fun bindThirdAccount(
        thirdUid: String,
        type: Int,
        appId: String,
        unionId: String?,
        nickname: String?,
        avatar: String?,
        openIdV2: String?,
        authorizationCode: String?,
        identityToken: String?,
    ): ApiResult =
        api.bindThirdAccount(
            this.appId,
            "Android",
            BindThirdAccountRequest(
                thirdUid = thirdUid,
                type = type,
                appId = appId,
                unionId = unionId?.takeIf { it.isNotBlank() },
                nickname = nickname?.takeIf { it.isNotBlank() },
                avatar = avatar?.takeIf { it.isNotBlank() },
                openIdV2 = openIdV2?.takeIf { it.isNotBlank() },
                authorizationCode = authorizationCode?.takeIf { it.isNotBlank() },
                identityToken = identityToken?.takeIf { it.isNotBlank() },
            ),
        ).toUnitResult()

    /**
     * The third-party auth id is sent as an Int in the request body.
     */
    suspend fun useThirdAccountInfo(thirdAuthId: Int): ApiResult =
        api.useThirdAccountInfo(appId, "Android", UseThirdAccountInfoRequest(thirdAuthId = thirdAuthId)).toUnitResult()

    /**
     * Unbinding is keyed only by the account type.
     */
    suspend fun unbindThirdAccount(type: Int): ApiResult =
        api.unbindThirdAccount(appId, "Android", UnbindThirdAccountRequest(type = type)).toUnitResult()

    companion object
}
