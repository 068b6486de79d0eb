/*
 * Retrofit declaration of the single POST call that saves or updates the device push token, with
 * the JSON reply wrapped in ApiResult.
 */
package push.token

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.push.repository.SavePushTokenRequest
import retrofit2.http.Body
import retrofit2.http.POST
import kotlinx.serialization.json.JsonElement

interface PushTokenApi {
  @POST("/notice/push/token/save_update")
  suspend fun saveToken(@Body req: SavePushTokenRequest): ApiResult<ApiResponse<JsonElement>>
}
