package app.data.repository

import app.project.list.ProjectResourceApi
import chat.api.ChatSessionApi
import com.cybetor.core.models.favorite.FavoriteRequest
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult

/**
 * Sets a favourite on the server: chat sessions through the gateway's favorites endpoint, created
 * resources through the creation endpoint. A failed call throws, which is all its callers check.
 */
class FavoriteRemoteDataSource(
    private val resourceApi: ProjectResourceApi,
    private val sessionApi: ChatSessionApi,
) : RemoteDataSource {

    override suspend fun setGatewayFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any? =
        sessionApi.addFavorite(FavoriteRequest(resourceId, scopeType, targetFavorite)).dataOrThrow("gateway_favorite")

    override suspend fun setCreationFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any? =
        resourceApi.favoriteResource(FavoriteRequest(resourceId, scopeType, targetFavorite)).dataOrThrow("creation_favorite")

    private fun <T : Any> ApiResult<ApiResponse<T>>.dataOrThrow(operation: String): T? = when (this) {
        is ApiResult.Success ->
            if (data.isSuccess) data.data
            else error(data.errorMessage?.takeIf { it.isNotBlank() } ?: "$operation api code=${data.code}")
        else -> throw throwable ?: IllegalStateException("$operation failed")
    }
}
