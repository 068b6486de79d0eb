package app.navigation

/**
 * The control that opened my works from a project card: the file icon or the more menu.
 */
enum class MenuIcon {
    Icon,
    More,
}
