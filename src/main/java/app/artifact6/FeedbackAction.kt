package app.artifact6

/** The in-app feedback given once a downloaded file is ready (resolveFeedbackAction). */
internal enum class FeedbackAction {
    SHOW_GALLERY_SAVED_TOAST,
    NO_IN_APP_FEEDBACK,
    SHOW_DOWNLOAD_FAILED_TOAST,
    SHOW_READY_NOTICE,
}
