/*
 * Retrofit endpoint that posts a language update request to the user settings update path and
 * returns the wrapped JSON response.
 */
package app.settings2

import kotlinx.serialization.json.JsonElement
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.LanguageUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface LanguageUpdateApi {
    @POST("/usercenter/user/setting/update")
    suspend fun updateLanguage(@Body request: LanguageUpdateRequest): ApiResult<ApiResponse<JsonElement>>
}
