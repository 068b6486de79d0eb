package app.ralvedor

/** The lande mex request status values its callers name. */
enum class LandeMexRequestStatus {
    Resolved,
    Pending,
    Expired,
}
