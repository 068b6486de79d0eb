package app.landemex.render

/** The session acquire reason values its callers name. */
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
