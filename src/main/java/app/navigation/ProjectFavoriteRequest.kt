/*
 * Asks to set a resource's favorite flag to targetFavorite, with optional tracking.
 */
package app.navigation

data class ProjectFavoriteRequest(
    val resourceId: String,
    val scopeType: Int,
    val targetFavorite: Boolean,
    val source: FavoriteKind = FavoriteKind.Gateway,
    val trackContext: ProjectTrackContext? = null
)
