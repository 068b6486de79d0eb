package app.project2

/**
 * A favorite star click: star or unstar.
 */
enum class StarAction {
    Star,
    Unstar,
}
