package app.projectdetail2

/**
 * The connection status line of the project detail feed; [ConnectionStatusResolver] picks it.
 */
enum class ProjectStatus {
    Hidden,
    Generating,
    Reconnecting,
    NetworkError,
    FatalError,
    AuthFailed,
}
