/*
 * Declares the Retrofit endpoints for the minor-mode account feature and its SMS codes. Every call
 * is a suspend POST carrying the same K-Client-Id and Device headers plus a typed request body,
 * and it returns an ApiResult wrapping a MinorModeEnvelope. Calls that change or read the mode
 * yield MinorModeStatusResponse, while the reset and SMS calls yield a raw JsonElement.
 */
package app.settings.access

import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.login.cn.minormode.DisableMinorModeRequest
import com.altavik.feature.login.cn.minormode.EnableMinorModeRequest
import com.altavik.feature.login.cn.minormode.MinorModeEnvelope
import com.altavik.feature.login.cn.minormode.MinorModeSmsCodeRequest
import com.altavik.feature.login.cn.minormode.MinorModeStatusRequest
import com.altavik.feature.login.cn.minormode.MinorModeStatusResponse
import com.altavik.feature.login.cn.minormode.ResetMinorModePasswordRequest
import com.altavik.feature.login.cn.minormode.UnbindMinorModeGuardianRequest
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MinorModeApi {
	/**
	 * The body defaults to a no-argument MinorModeStatusRequest, so callers pass only the two
	 * headers.
	 */
	@POST("/usercenter/v1/account/minor_mode")
	suspend fun loadStatus(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : MinorModeStatusRequest = MinorModeStatusRequest(),
	) : ApiResult<MinorModeEnvelope<MinorModeStatusResponse>>

	/**
	 * Enable, disable and unbind each return the updated status, which the repository maps with
	 * the strict mapper.
	 */
	@POST("/usercenter/v1/account/minor_mode/enable")
	suspend fun enableMinorMode(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : EnableMinorModeRequest,
	) : ApiResult<MinorModeEnvelope<MinorModeStatusResponse>>

	@POST("/usercenter/v1/account/minor_mode/disable")
	suspend fun disableMinorMode(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : DisableMinorModeRequest,
	) : ApiResult<MinorModeEnvelope<MinorModeStatusResponse>>

	/**
	 * Reset returns a JsonElement payload instead of status, so the repository maps it to a reset result
	 * rather than a screen status.
	 */
	@POST("/usercenter/v1/account/minor_mode/password/reset")
	suspend fun resetPassword(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : ResetMinorModePasswordRequest,
	) : ApiResult<MinorModeEnvelope<JsonElement>>

	@POST("/usercenter/v1/account/minor_mode/guardian/unbind")
	suspend fun unbindGuardian(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : UnbindMinorModeGuardianRequest,
	) : ApiResult<MinorModeEnvelope<MinorModeStatusResponse>>

	/**
	 * The only path outside /account/minor_mode; the request's scene field tells which minor-mode
	 * action the code is for.
	 */
	@POST("/usercenter/v1/sms/code")
	suspend fun sendSmsCode(
		@Header("K-Client-Id") clientId : String,
		@Header("Device") device : String,
		@Body request : MinorModeSmsCodeRequest,
	) : ApiResult<MinorModeEnvelope<JsonElement>>
}
