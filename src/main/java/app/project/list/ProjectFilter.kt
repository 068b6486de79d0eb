package app.project.list

import app.project.artifact.ProjectResources

/**
 * The filter tabs of the project list: all projects, scheduled ones, favorites.
 */
enum class ProjectFilter {
    All,
    Scheduled,
    Favorite,
}

/** The filter tab's title, a string resource. */
fun ProjectFilter.label(): Int = when (this) {
    ProjectFilter.All -> ProjectResources.filterAll
    ProjectFilter.Scheduled -> ProjectResources.filterScheduled
    ProjectFilter.Favorite -> ProjectResources.filterFavorite
}
