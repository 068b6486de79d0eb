package app.settings2

import app.markdown.ast.JsonElement
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.LanguageUpdateRequest
import o00.a_2
import o00.o_2

/**
 * The response is wrapped in ApiResult and ApiResponse. The payload stays an untyped JsonElement.
 */
interface LanguageUpdateApi {
    @o_2("/usercenter/user/setting/update")
    suspend fun updateLanguage(@a_2 request: LanguageUpdateRequest): ApiResult<ApiResponse<JsonElement>>
}
