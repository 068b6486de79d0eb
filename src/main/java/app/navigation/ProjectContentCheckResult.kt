/*
 * Content check outcome: allowed, rejected with a message, or failed with optional user and debug
 * messages.
 */
package app.navigation

sealed interface ProjectContentCheckResult {
    data object Allowed : ProjectContentCheckResult

    data class Rejected(
        val message: String?
    ) : ProjectContentCheckResult

    data class Failed(
        val message: String? = null,
        val debugMessage: String? = null
    ) : ProjectContentCheckResult
}
