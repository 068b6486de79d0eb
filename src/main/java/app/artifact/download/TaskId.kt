package app.artifact.download

/** Id of one download task; equal ids name the same task. */
data class TaskId(val value: String)
