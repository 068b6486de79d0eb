package app.debug

/**
 * Why a shared code-native session could not be shown: a bad link, a missing share, a share that is
 * no code-native session, or a failed load.
 */
enum class ShareLoadError {
    InvalidToken,
    ShareNotFound,
    InvalidEntry,
    LoadFailed,
}
