package app.dramevo

/** What to delete: the session a lease holds, or a session by its id. */
sealed interface SessionDeleteRequest {
    data class ByLease(val lease: LandeMexSession) : SessionDeleteRequest
    data class BySessionId(val sessionId: String) : SessionDeleteRequest
}
