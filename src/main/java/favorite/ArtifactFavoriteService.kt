package favorite

import com.cybetor.core.models.favorite.FavoriteSource

/** Router service: writes an artifact's favorite state to the server. */
interface ArtifactFavoriteService {
    suspend fun setFavorite(
        favoriteId: String,
        source: FavoriteSource,
        favorite: Boolean,
    )
}
