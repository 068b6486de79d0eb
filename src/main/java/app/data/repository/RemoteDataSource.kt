package app.data.repository

/**
 * Sets a resource's favourite state on the server: sessions through the gateway, older projects
 * through the creation service. Each takes (resourceId, scopeType, targetFavorite).
 */
interface RemoteDataSource {
    suspend fun setGatewayFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any?

    suspend fun setCreationFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any?
}
