package app.artifact.download

/** Kind of failure of a download task; stored by name in the task database. */
enum class ErrorCode {
    NETWORK,
    PARENT_DIRECTORY_CREATE_FAILED,
    UNKNOWN,
}
