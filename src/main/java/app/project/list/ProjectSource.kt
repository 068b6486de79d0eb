package app.project.list

/**
 * Where a project card comes from: the legacy project list, a chat session, or a scheduled task's
 * session. Favorite, delete and rename go to the API of the card's source.
 */
enum class ProjectSource {
    Legacy,
    Session,
    ScheduledSession,
}
