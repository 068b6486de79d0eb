package app.artifact.download

/** Status of one download task; stored by name in the task database. */
enum class TaskStatus {
    ENQUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    FAILED,
    CANCELED,
    REMOVED,
}
