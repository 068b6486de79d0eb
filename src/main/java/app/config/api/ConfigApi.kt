/*
 * Declares the Retrofit GET endpoint that fetches the client setup configuration, wrapped in
 * ApiResult and ApiResponse.
 */
package app.config.api

import com.cybetor.core.models.config.SetupConfig
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.GET

interface ConfigApi {

    @GET("/nova/app/client_config")
    suspend fun fetchSetupConfig(): ApiResult<ApiResponse<SetupConfig>>
}
