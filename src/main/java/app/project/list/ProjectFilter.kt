package app.project.list

/**
 * The filter tabs of the project list: all projects, scheduled ones, favorites.
 */
enum class ProjectFilter {
    All,
    Scheduled,
    Favorite,
}
