/*
 * Immutable record of one task run, stored by StartupRunner per task name.
 */
package app.startup3

import startup.InitStage

data class TaskTiming(
    val name: String,
    val stage: InitStage,
    val threadName: String,
    val waitMs: Long,
    val execMs: Long,
    val ok: Boolean
)
