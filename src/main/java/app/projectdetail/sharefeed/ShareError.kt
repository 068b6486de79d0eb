package app.projectdetail.sharefeed

/** Why a shared chat could not be shown: a bad link, a share that no longer exists, or a failed load. */
enum class ShareError {
    InvalidToken,
    ShareNotFound,
    LoadFailed,
}
