package app.navigation

/**
 * Why opening or creating a project session failed.
 */
enum class FailureReason {
    BENEFIT_CHECK_FAILED,
    CONTENT_CHECK_FAILED,
    CREATE_SESSION_FAILED,
}
