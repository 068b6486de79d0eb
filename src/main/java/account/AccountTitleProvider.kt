/*
 * Answers token refreshes with the account's device id, empty when that is null.
 */
package account

import app.chatv2.params.TokenRefresher
import app.result.SdkApi

class AccountTitleProvider(
    private val account: SdkApi
) : TokenRefresher {

    override suspend fun refreshToken(): String {
        return account.deviceId.orEmpty()
    }
}
