/*
 * Fetches a billing status for a key and identity through ChatV2Api.getWallStatus and folds the
 * transport result and the response envelope into one Kotlin Result.
 */
package app.chatv2.api

import app.chat.api.ChatV2Api
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingStatusDto

class BillingStatusRepository(
    private val api: ChatV2Api,
) : RemoteLookupService {
    override suspend fun lookupByKey(
        key: String,
        identity: String,
    ): Result<LandeMexBillingStatusDto> =
        if (key.isBlank() || identity.isBlank()) {
            // Blank input is rejected here, so no request is made when either argument is empty or
            // whitespace.
            Result.failure(IllegalArgumentException("billing status identity is blank"))
        } else {
            when (val result = api.getWallStatus(key, identity)) {
                is ApiResult.Success -> {
                    val response = result.data
                    val data = response.data
                    // The envelope's isSuccess flag wins over its payload: a response with data
                    // but isSuccess false still fails, with the server's message if present.
                    if (!response.isSuccess) {
                        Result.failure(IllegalStateException(response.errorMessage ?: "billing status failed"))
                    } else if (data == null) {
                        Result.failure(IllegalStateException("billing status empty response"))
                    } else {
                        // The success value is a copy() of the payload, not the envelope's own
                        // instance.
                        Result.success(data.copy())
                    }
                }
                else ->
                    Result.failure(
                        (result as? ApiResult.ApiError)?.exception
                            ?: (result as? ApiResult.NetworkError)?.exception
                            ?: (result as? ApiResult.UnexpectedError)?.throwable
                            ?: IllegalStateException("billing status request failed"),
                    )
            }
        }
}
