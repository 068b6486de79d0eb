package upload2

/** Kind of failure of an upload task; stored by name in the task database. */
enum class ErrorCode {
    API,
    NETWORK,
    LOCAL_FILE_MISSING,
    OSS_TOKEN_EMPTY,
    PARSE_FAILED,
    CLOUD_SPACE_EXCEEDED,
    FOREGROUND_SERVICE,
    CANCELED,
    UNKNOWN,
}
