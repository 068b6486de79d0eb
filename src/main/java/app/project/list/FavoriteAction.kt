package app.project.list

/**
 * Whether a favorite toggle adds or removes the favorite.
 */
enum class FavoriteAction {
    Add,
    Remove,
}
