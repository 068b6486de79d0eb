/*
 * Declares a Retrofit service whose suspend POST calls send an UpdateCheckRequest body and return
 * ApiResult wrapping a ChatResponse with nullable UpdateInfo.
 */
package app.update

import com.cybetor.core.models.update.UpdateInfo
import com.cybetor.core.network.api.ChatResponse
import com.cybetor.core.network.update.UpdateCheckRequest
import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateApi {
    @POST("/creation/app/version/latest")
    suspend fun checkLatestVersion(
        @Body req: UpdateCheckRequest
    ): ApiResult<ChatResponse<UpdateInfo?>>

    /**
     * Takes and returns the same types as checkLatestVersion; only the path differs.
     */
    @POST("/creation/app/version/new")
    suspend fun checkNewVersion(
        @Body req: UpdateCheckRequest
    ): ApiResult<ChatResponse<UpdateInfo?>>
}
