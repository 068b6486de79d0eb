package app.project.list

/**
 * Whether a favorite toggle adds or removes the favorite, with the values the favorite and star
 * tracking events report.
 */
enum class FavoriteAction(val favoriteValue: String, val starValue: String) {
    Add("add", "star"),
    Remove("remove", "unstar"),
}
