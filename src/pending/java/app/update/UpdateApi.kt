package app.update

import com.cybetor.core.models.update.UpdateInfo
import com.cybetor.core.network.api.ChatResponse
import com.cybetor.core.network.update.UpdateCheckRequest
import com.cybetor.core.network.retrofit.ApiResult
import o00.a_2
import o00.o_2

/**
 * Both endpoints take the same request and may return a null UpdateInfo, which callers must
 * handle.
 */
interface UpdateApi {
    @o_2("/creation/app/version/latest")
    suspend fun checkLatestVersion(
        @a_2 req: UpdateCheckRequest
    ): ApiResult<ChatResponse<UpdateInfo?>>

    @o_2("/creation/app/version/new")
    suspend fun checkNewVersion(
        @a_2 req: UpdateCheckRequest
    ): ApiResult<ChatResponse<UpdateInfo?>>
}
