/*
 * Reasons reported about acquiring a session; the enum carries no data or logic of its own.
 */
package app.landemex.render

enum class SessionAcquireReason {
    InvalidStartup,
    InvalidRequest,
    Unauthenticated,
    InvalidGatewayConfiguration,
    NotFound,
    InvalidMetadata,
    IdentityMismatch,
    BackendMismatch,
    StartupConflict,
    RemoteFailure,
    TransportFailure,
    Deleted,
}
