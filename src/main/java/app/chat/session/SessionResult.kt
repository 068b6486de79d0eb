/*
 * Outcomes of loading a session: ready metadata, not found, a bad payload, a remote rejection with
 * optional codes, or a transport failure.
 */
package app.chat.session

sealed interface SessionResult {
    data class Ready(val metadata: SessionMetadata) : SessionResult

    data object NotFound : SessionResult

    data class InvalidPayload(
        val reason: SessionFailureReason,
    ) : SessionResult

    data class RemoteFailure(
        val httpCode: Int? = null,
        val businessCode: Int? = null,
    ) : SessionResult

    data object TransportFailure : SessionResult
}
