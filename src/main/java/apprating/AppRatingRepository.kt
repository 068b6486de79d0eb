package apprating

/**
 * Asks the server whether to show the app-rating prompt after a chat session.
 */
interface AppRatingRepository {
    suspend fun checkRatingPrompt(sessionId: String): AppRatingPromptCheckResult
}
