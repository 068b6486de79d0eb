/*
 * Declares a Retrofit suspending POST that sends a CnDeviceAttributionRequest body with client id
 * and device headers, and returns the response wrapped in ApiResult with a nullable JSON payload.
 */
package app.analytics.sls

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.client.analytics.CnDeviceAttributionRequest
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface DeviceAttributionApi {
    @POST("/usercenter/v1/data/account/device/bind")
    suspend fun bindDeviceAttribution(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") deviceId: String,
        @Body body: CnDeviceAttributionRequest,
    ): ApiResult<ApiResponse<JsonElement?>>
}
