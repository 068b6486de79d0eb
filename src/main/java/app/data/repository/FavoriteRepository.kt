package app.data.repository

import com.cybetor.core.models.favorite.FavoriteSource
import favorite.ArtifactFavoriteService

/**
 * Writes an artifact's favourite state (RepositoryProvider hands it out for
 * [ArtifactFavoriteService]): gateway artifacts through the gateway's favorites endpoint, created
 * ones through the creation endpoint. A failed call throws, which is what its callers check.
 */
internal class FavoriteRepository(private val api: RemoteDataSource) : ArtifactFavoriteService {

    override suspend fun setFavorite(favoriteId: String, source: FavoriteSource, favorite: Boolean) {
        when (source) {
            FavoriteSource.GATEWAY -> api.setGatewayFavorite(favoriteId, ARTIFACT_SCOPE_TYPE, favorite)
            FavoriteSource.CREATION -> api.setCreationFavorite(favoriteId, ARTIFACT_SCOPE_TYPE, favorite)
        }
    }

    private companion object {
        /** The scope type the my-works sheet sends for an artifact's favourite. */
        const val ARTIFACT_SCOPE_TYPE = 2
    }
}
