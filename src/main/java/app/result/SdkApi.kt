/*
 * Declares an SDK client's surface: configure takes tokens and profile fields in one call,
 * properties expose identifiers and readiness, a StateFlow and a SharedFlow can be observed, and
 * each suspend call returns a Result.
 */
package app.result

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface SdkApi {
    val deviceId: String?
    suspend fun fetchByName(name: String?): Result
    val token: String?
    fun configure(accessToken: String, refreshToken: String?, suid: String?, nickname: String?, avatarUrl: String?, email: String?, signature: String?, isNewRegistered: Boolean, countryIsoCode: String?, offsetUtc: Int?)
    fun getSessionStore(): DeviceInfo?
    suspend fun submitQuery(avatar: String?, avatarId: String?): Result
    val isReady: Boolean
    suspend fun fetchStatus(): Result
    suspend fun fetchByKey(key: String?): Result
    fun clear()
    val dataSource: StateFlow<Boolean>
    val logger: SharedFlow<Unit>
    suspend fun fetchConfig(): Result
    suspend fun fetchSettings(): Result
    suspend fun submitPair(nickName: String?, avatarUrl: String?): Result
}
