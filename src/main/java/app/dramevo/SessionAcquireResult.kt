/*
 * Closed set of outcomes for a session acquisition. Every case except Acquired is a data-free
 * singleton, so callers can match all of them exhaustively with when.
 */
package app.dramevo

sealed interface SessionAcquireResult {
    /**
     * The only case carrying data: the LandeMexSession lease.
     */
    data class Acquired(val lease: LandeMexSession) : SessionAcquireResult
    data object Deleted : SessionAcquireResult
    data object NotFound : SessionAcquireResult
    data object BackendMismatch : SessionAcquireResult
    data object InvalidGatewayConfiguration : SessionAcquireResult
    data object InvalidRequest : SessionAcquireResult
    data object InvalidStartup : SessionAcquireResult
    data object InvalidMetadata : SessionAcquireResult
    data object TransportFailure : SessionAcquireResult
    data object RemoteFailure : SessionAcquireResult
    data object Unauthenticated : SessionAcquireResult
    data object StartupConflict : SessionAcquireResult
    data object IdentityMismatch : SessionAcquireResult
}
