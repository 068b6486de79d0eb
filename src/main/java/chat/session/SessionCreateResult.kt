package chat.session

import app.navigation.FailureReason

/**
 * Result model for session creation.
 */
sealed class SessionCreateResult {
    /** Session created successfully with all required data. */
    data class Created(
        val sessionId: String,
        val projectName: String,
        val token: String,
        val updatedAt: Long?,
        val createdAt: Long?,
        val requestedBackend: String,
        val backend: String,
        val injectDisabled: Boolean
    ) : SessionCreateResult()

    /** Session creation failed. */
    data class Failure(
        val reason: FailureReason,
        val message: String? = null,
        val messageResId: Int? = null,
        val debugMessage: String? = null
    ) : SessionCreateResult()
}
