/*
 * Adapts the generic RemoteApi contract to minor-mode account operations by forwarding each
 * override unchanged to MinorModeRepository and returning its ApiResult as Any. No state is kept
 * here.
 */
package app.settings.access

import app.remote.RemoteApi

internal class AccountRepositoryImpl(
	private val repository : MinorModeRepository,
) : RemoteApi {
	/**
	 * Resets the minor-mode password with an SMS verification code.
	 */
	override suspend fun updateItem(verificationCode : String, newPassword : String) : Any {
		return repository.resetPassword(verificationCode, newPassword)
	}

	override suspend fun sendFeedback(guardianPhoneNumber: String, verificationCode: String, password: String): Any? {
		return repository.enableMinorMode(guardianPhoneNumber, verificationCode, password)
	}

	/**
	 * Requests the SMS code for binding the given guardian number.
	 */
	override suspend fun deleteItem(guardian : String) : Any {
		return repository.sendSmsCode(guardian, MinorModeAction.GuardianBind)
	}

	override suspend fun fetchDetail(password: String): Any? {
		return repository.disableMinorMode(password)
	}

	override suspend fun fetchList(): Any? {
		return repository.sendSmsCode(null, MinorModeAction.GuardianUnbind)
	}

	override suspend fun fetchSummary(): Any? {
		return repository.sendSmsCode(null, MinorModeAction.PasswordReset)
	}

	override suspend fun fetchCount(): Any? {
		return repository.loadStatus()
	}

	override suspend fun searchItems(verificationCode: String): Any? {
		return repository.unbindGuardian(verificationCode)
	}
}
