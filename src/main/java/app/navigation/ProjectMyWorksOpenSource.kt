package app.navigation

/**
 * Which my-works sheet a project opens: the legacy project's or the chat v2 session's.
 */
enum class ProjectMyWorksOpenSource {
    Legacy,
    ChatV2,
}
