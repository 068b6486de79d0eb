package upload2

/** Status of one upload task; UploadStateMachine holds the allowed moves between them. */
enum class UploadStatus {
    WAITING,
    START_UPLOADING,
    UPLOADING,
    UPLOADED,
    PARSING,
    PARSE_SUCCESS,
    PARSE_FAILED,
    UPLOAD_FAILED,
    CANCELED,
    REMOVED,
}
