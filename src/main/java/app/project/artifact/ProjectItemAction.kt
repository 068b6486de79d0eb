package app.project.artifact

/**
 * The entries of a project card's more menu.
 */
enum class ProjectItemAction {
    AddFavorite,
    RemoveFavorite,
    ViewFiles,
    Rename,
    Delete,
}
