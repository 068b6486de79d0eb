package app.config.api

import com.cybetor.core.models.config.SetupConfig
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import o00.f_2

/**
 * A suspend call whose outer ApiResult wraps the inner ApiResponse envelope around SetupConfig.
 */
interface ConfigApi {

    @f_2("/nova/app/client_config")
    suspend fun fetchSetupConfig(): ApiResult<ApiResponse<SetupConfig>>
}
