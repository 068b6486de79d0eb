/*
 * Builds the speech-recognition socket URL from the current environment's socket host, and the
 * headers sent with it from the common params plus the account's device id.
 */
package app.service

import app.account.AccountService
import app.env.EnvironmentResolver
import app.net.interceptor.CommonParams
import app.result.SdkApi

class AsrUrlBuilder(
    private val envResolver: EnvironmentResolver,
    private val commonHeadersBuilder: CommonParams,
    private val accountService: AccountService
) {
    companion object {
        private const val ASR_PATH = "/nova/voice_meeting/asr_ws"
    }

    fun buildUrl(): String {
        // trimEnd removes any trailing slashes first, so a host ending in "/" does not produce a
        // double slash before the path.
        return envResolver.snapshot.socketHost.trimEnd('/') + ASR_PATH
    }

    fun buildHeaders(): Map<String, String> {
        // The cast throws if the account object is not an SdkApi.
        val accountInfo = accountService.get() as SdkApi
        val deviceId: String = (accountInfo.deviceId ?: "").trim()

        val headers = commonHeadersBuilder.buildParams()
        // A null or whitespace-only id adds nothing. Otherwise the map plus operator replaces any
        // existing "k_sso_token" value.
        if (deviceId.isBlank()) {
            return headers
        }
        return headers + ("k_sso_token" to deviceId)
    }
}
