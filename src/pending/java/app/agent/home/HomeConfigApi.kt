package app.agent.home

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.agent.home.AgentHomeConfigDto
import retrofit2.http.GET

interface HomeConfigApi {
    /**
     * A leading slash resolves against the base URL's host, dropping any path the base URL
     * carries.
     */
    @GET("/nova/app/home/config")
    suspend fun fetchHomeConfig(): ApiResult<ApiResponse<AgentHomeConfigDto>>

    @GET("/creation/home/config")
    suspend fun fetchCreationHomeConfig(): ApiResult<ApiResponse<AgentHomeConfigDto>>
}
