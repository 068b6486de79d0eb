package push.token

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.push.repository.SavePushTokenRequest
import o00.a_2
import o00.o_2
import app.markdown.ast.j_2

interface PushTokenApi {
  /**
   * One endpoint serves both the first save and later updates of a token.
   */
  @o_2("/notice/push/token/save_update")
  suspend fun saveToken(@a_2 req: SavePushTokenRequest): ApiResult<ApiResponse<j_2>>
}
