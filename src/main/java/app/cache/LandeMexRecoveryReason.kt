package app.cache

/** The lande mex recovery reason values its callers name. */
enum class LandeMexRecoveryReason {
    ServerRequestResponseFailed,
}
