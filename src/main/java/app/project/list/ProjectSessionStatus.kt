package app.project.list

/**
 * A project card's session is either idle or still generating.
 */
enum class ProjectSessionStatus {
    Idle,
    Generating,
}
