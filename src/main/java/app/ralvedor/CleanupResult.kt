package app.ralvedor

/** The cleanup result values its callers name. */
enum class CleanupResult {
    Removed,
    NotFound,
    NotFailedLocalSubmission,
    UnsafeMixedTurn,
}
