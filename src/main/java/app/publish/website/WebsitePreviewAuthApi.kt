/*
 * Retrofit endpoint that posts a preview auth body with the caller's Referer header; the suspend
 * call returns the response wrapped in ApiResult.
 */
package app.publish.website

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePreviewAuthBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePreviewAuthResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WebsitePreviewAuthApi {
    /**
     * The leading slash resolves this path from the host root, dropping any path on the Retrofit
     * base URL.
     */
    @POST("/gateway/api/website/auth")
    suspend fun postWebsitePreviewAuth(@Header("Referer") referer: String, @Body body: ArtifactWebsitePreviewAuthBody): ApiResult<ApiResponse<ArtifactWebsitePreviewAuthResponse>>
}
