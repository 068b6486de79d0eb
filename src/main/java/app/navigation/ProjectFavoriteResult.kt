/*
 * Favorite change outcome; a failure keeps an optional message and throwable class name.
 */
package app.navigation

sealed interface ProjectFavoriteResult {
    data object Success : ProjectFavoriteResult

    data class Failure(
        val message: String? = null,
        val throwableClass: String? = null
    ) : ProjectFavoriteResult
}
