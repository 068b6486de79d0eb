/*
 * Optional project title and type for tracking, empty by default.
 */
package app.navigation

data class ProjectMyWorksTrackContext(
    val projectTitle: String = "",
    val projectType: String = "",
)
