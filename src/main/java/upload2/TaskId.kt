package upload2

/** Id of one upload task; equal ids name the same task. */
data class TaskId(val value: String)
