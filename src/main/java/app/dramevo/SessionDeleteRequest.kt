package app.dramevo

/**
 * What to delete: the session behind a lease this repository gave out, or a session by its id.
 */
sealed interface SessionDeleteRequest {
    data class ByLease(val lease: LandeMexSession) : SessionDeleteRequest

    data class BySessionId(val sessionId: String) : SessionDeleteRequest
}
