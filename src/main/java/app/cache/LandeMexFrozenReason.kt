package app.cache

/** The lande mex frozen reason values its callers name. */
enum class LandeMexFrozenReason {
    ServerRequestResponseSendFailed,
}
