package app.chat.input

/** State of an input attachment: downloading, uploading, being analysed, ready, or failed at a step. */
enum class AttachmentStatus {
    DOWNLOADING,
    UPLOADING,
    ANALYSING,
    READY,
    DOWNLOAD_FAILED,
    UPLOAD_FAILED,
    ANALYSE_FAILED,
}
