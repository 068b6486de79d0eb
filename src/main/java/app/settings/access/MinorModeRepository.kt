/*
 * Turns each minor-mode operation into one MinorModeApi call and maps the returned envelope to the
 * app's ApiResult through MinorModeMapper. Every call sends device "Android" and a client id read
 * from the environment. Calls that return a status use mapMinorModeResultStrict, while the
 * JsonElement-returning SMS and reset calls use mapMinorModeResult.
 */
package app.settings.access

import com.altavik.feature.login.cn.minormode.DisableMinorModeRequest
import com.altavik.feature.login.cn.minormode.EnableMinorModeRequest
import com.altavik.feature.login.cn.minormode.MinorModeSmsCodeRequest
import com.altavik.feature.login.cn.minormode.ResetMinorModePasswordRequest
import com.altavik.feature.login.cn.minormode.UnbindMinorModeGuardianRequest
import app.env.Environment
import app.remote.ApiResult
import app.env.EnvironmentResolver

internal class MinorModeRepository(
	private val api : MinorModeApi,
	private val envResolver : EnvironmentResolver,
) {
	/**
	 * clientId is a getter, so it is read on each call: "100000" when envResolver.env is TEST and
	 * "200000" for any other environment.
	 */
	suspend fun loadStatus() : ApiResult {
		return MinorModeMapper.mapMinorModeResultStrict(api.loadStatus(clientId, "Android"))
	}

	suspend fun sendSmsCode(
		guardianPhoneNumber : String?,
		action : MinorModeAction,
	) : ApiResult {
		// The phone number is only sent when binding a guardian
		val phoneNumberPlaintext = guardianPhoneNumber?.takeIf {
			action == MinorModeAction.GuardianBind
		}
		// For GuardianUnbind or PasswordReset, takeIf yields null even if a number was passed, so
		// the request carries only the scene taken from the action.
		return MinorModeMapper.mapMinorModeResult(
			api.sendSmsCode(
				clientId = clientId, device = "Android", request = MinorModeSmsCodeRequest(
					phone = phoneNumberPlaintext, scene = action.scene
				)
			)
		)
	}

	/**
	 * Sends the guardian number, its SMS code and the minor-mode password together in one request.
	 */
	suspend fun enableMinorMode(
		guardianPhoneNumber : String,
		verificationCode : String,
		minorModePassword : String,
	) : ApiResult {
		return MinorModeMapper.mapMinorModeResultStrict(
			api.enableMinorMode(
				clientId = clientId, device = "Android", request = EnableMinorModeRequest(
					guardianPhone = guardianPhoneNumber,
					code = verificationCode,
					password = minorModePassword,
				)
			)
		)
	}

	/**
	 * Disabling needs only the minor-mode password, with no SMS code.
	 */
	suspend fun disableMinorMode(minorModePassword : String) : ApiResult {
		return MinorModeMapper.mapMinorModeResultStrict(
			api.disableMinorMode(
				clientId = clientId, device = "Android", request = DisableMinorModeRequest(
					password = minorModePassword
				)
			)
		)
	}

	/**
	 * Mapped with the non-strict mapper because the endpoint answers with a JsonElement rather
	 * than a status.
	 */
	suspend fun resetPassword(
		verificationCode : String,
		newMinorModePassword : String,
	) : ApiResult {
		return MinorModeMapper.mapMinorModeResult(
			api.resetPassword(
				clientId = clientId, device = "Android", request = ResetMinorModePasswordRequest(
					code = verificationCode,
					password = newMinorModePassword,
				)
			)
		)
	}

	suspend fun unbindGuardian(verificationCode : String) : ApiResult {
		return MinorModeMapper.mapMinorModeResultStrict(
			api.unbindGuardian(
				clientId = clientId, device = "Android", request = UnbindMinorModeGuardianRequest(
					code = verificationCode
				)
			)
		)
	}

	// Client id sent in the K-Client-Id header, chosen by environment
	val clientId : String get() = if (envResolver.env == Environment.TEST) "100000" else
		"200000"
}
