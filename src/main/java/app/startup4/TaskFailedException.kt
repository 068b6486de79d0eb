/*
 * Wraps a required task's failure, naming the task and keeping its cause.
 */
package app.startup4

class TaskFailedException(
    taskName: String,
    cause: Throwable,
) : RuntimeException("required task '$taskName' failed during startup", cause)
