/*
 * Fetches account info with an environment-dependent client id and narrows it to its userSetting,
 * and forwards setting updates. Both results pass through TakeoverMapper into AccountState.
 */
package com.altavik.feature.setting.takeover

import app.env.Environment
import app.env.EnvironmentResolver

class TakeoverRepository(
    private val api: AccountApi,
    private val environmentResolver: EnvironmentResolver
) {

    suspend fun fetchUserSetting(): AccountState {
        val result = api.getCnAccountInfo(
            clientId = getClientId(),
            device = "Android"
        )

        return when (val mapped = TakeoverMapper.toAccountState(result)) {
            is AccountState.Success -> {
                // The cast holds because the mapper puts only TakeoverAccountInfo into Success; a
                // missing userSetting is reported as Empty.
                val settings = (mapped.data as TakeoverAccountInfo).userSetting
                if (settings == null) {
                    AccountState.Empty
                } else {
                    AccountState.Success(data = settings)
                }
            }
            // Empty and Failure pass through unchanged.
            AccountState.Empty,
            is AccountState.Failure -> mapped
        }
    }

    suspend fun submitSettingUpdate(request: TakeoverUpdateRequest): AccountState {
        return TakeoverMapper.toUpdateState(
            api.updateSetting(request = request)
        )
    }

    // The client id differs between the test and the production environment.
    private fun getClientId(): String {
        // Any environment other than TEST gets the second id.
        return if (environmentResolver.env == Environment.TEST) {
            "100000"
        } else {
            "200000"
        }
    }

    companion object
}
