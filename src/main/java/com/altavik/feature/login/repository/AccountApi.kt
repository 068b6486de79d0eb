/*
 * Retrofit declaration of the user-center calls for SMS codes, SMS, one-key, password, social and
 * email login, third-party account binding, account info, profile updates, account closure and
 * logout. Each suspend call yields the network layer's result wrapping an ApiResponse envelope,
 * which toResult or toUnitResult in ApiResultKt turn into ApiResult. Most calls send K-Client-Id
 * and Device headers. updateUserInfo and closeAccount send only k-client-id, and HTTP matches
 * header names regardless of case. The email calls send no headers.
 */
package com.altavik.feature.login.repository

import com.cybetor.core.network.retrofit.ApiResult as NetworkResult
import com.altavik.feature.login.data.AccountInfo
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.data.UserInfo
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

internal interface AccountApi {
    @POST("/usercenter/v1/data/sms/code")
    suspend fun sendCnSmsCode(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: SendCnSmsCodeRequest,
    ): NetworkResult<ApiResponse<Unit>>

    @POST("/usercenter/v1/data/auth/sms")
    suspend fun loginByCnSms(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: LoginByCnSmsRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    @POST("/usercenter/v1/account/third/use/third_info")
    suspend fun useThirdAccountInfo(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: UseThirdAccountInfoRequest,
    ): NetworkResult<ApiResponse<Unit>>

    @POST("/usercenter/v1/account/third/bind")
    suspend fun bindThirdAccount(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: BindThirdAccountRequest,
    ): NetworkResult<ApiResponse<Unit>>

    /**
     * Shares its path with loginByCnSms and changeCnPasswordStatus, so only the request body tells
     * the server which action is meant; it differs from changeCnPasswordStatus only in decoding
     * the data as CnAccountInfo.
     */
    @POST("/usercenter/v1/data/auth/sms")
    suspend fun changeCnPassword(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: ChangeCnPasswordRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    @POST("/usercenter/v1/data/auth/onekey")
    suspend fun loginByOneKey(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: LoginByOneKeyRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    @POST("/usercenter/v1/data/passport/login")
    suspend fun loginByCnAccount(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: LoginByCnAccountRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    /**
     * Kotlin callers may omit the body, in which case a default-constructed CnAccountInfoRequest
     * is sent; the data decodes as AccountInfo, not CnAccountInfo.
     */
    @POST("/usercenter/v1/account/info")
    suspend fun getCnAccountInfo(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: CnAccountInfoRequest = CnAccountInfoRequest(),
    ): NetworkResult<ApiResponse<AccountInfo>>

    @POST("/usercenter/v1/data/auth/app/third/login")
    suspend fun loginByCnSocial(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: LoginByCnSocialRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    /**
     * Same endpoint and body type as changeCnPassword, but the data is typed Unit, so it fits
     * toUnitResult, which checks only the envelope's success flag.
     */
    @POST("/usercenter/v1/data/auth/sms")
    suspend fun changeCnPasswordStatus(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: ChangeCnPasswordRequest,
    ): NetworkResult<ApiResponse<Unit>>

    @POST("/usercenter/v1/account/third/unbind")
    suspend fun unbindThirdAccount(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: UnbindThirdAccountRequest,
    ): NetworkResult<ApiResponse<Unit>>

    @POST("/usercenter/v1/data/auth/phone/bind")
    suspend fun bindPhoneForSocialLogin(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body req: BindPhoneForSocialLoginRequest,
    ): NetworkResult<ApiResponse<CnAccountInfo>>

    /**
     * The only GET here, so the two headers make up the whole request; the data is a list of
     * bindings.
     */
    @GET("/usercenter/v1/account/third/list")
    suspend fun listThirdAccounts(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
    ): NetworkResult<ApiResponse<List<ThirdAccountBindInfo>>>

    /**
     * The data is kept as a raw JsonElement, so whatever shape the server returns decodes without
     * a fixed model.
     */
    @POST("/usercenter/user/update")
    suspend fun updateUserInfo(
        @Header("k-client-id") clientId: String,
        @Body req: UpdateUserInfoRequest,
    ): NetworkResult<ApiResponse<JsonElement>>

    @POST("/usercenter/v1/data/account/close")
    suspend fun closeAccount(
        @Header("k-client-id") clientId: String,
        @Body req: DeleteAccountRequest,
    ): NetworkResult<ApiResponse<Unit>>

    @POST("/usercenter/email/send")
    suspend fun sendEmailCode(
        @Body req: SendEmailCodeRequest,
    ): NetworkResult<ApiResponse<Unit>>

    /**
     * Returns UserInfo rather than CnAccountInfo, and like sendEmailCode it carries no client or
     * device header.
     */
    @POST("/usercenter/email/login")
    suspend fun loginByEmail(
        @Body req: LoginByEmailRequest,
    ): NetworkResult<ApiResponse<UserInfo>>

    @POST("/usercenter/v1/data/auth/logout")
    suspend fun logout(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
    ): NetworkResult<ApiResponse<JsonElement>>
}
