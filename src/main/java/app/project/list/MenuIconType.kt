package app.project.list

/**
 * Which control of a project card opened its menu: the file icon or the more button.
 */
enum class MenuIconType {
    Icon,
    More,
}
