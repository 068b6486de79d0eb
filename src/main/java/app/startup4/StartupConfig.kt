/*
 * Immutable startup settings where every field has a default: null executors, process name and
 * reporter, INFO logging, and millisecond timeouts for three InitStage values.
 */
package app.startup4

import java.util.concurrent.Executor
import startup.InitStage

data class StartupConfig(
    val processName: String? = null,
    val cpuExecutor: Executor? = null,
    val ioExecutor: Executor? = null,
    val mainExecutor: Executor? = null,
    val exceptionReporter: ((String, Throwable) -> Unit)? = null,
    val logLevel: LogLevel = LogLevel.INFO,
    val stageTimeoutMs: Map<InitStage, Long> =
        mapOf(
            InitStage.APP_ATTACH to 800L,
            InitStage.APP_ON_CREATE to 3000L,
            InitStage.BEFORE_FIRST_DRAW to 1500L,
        ),
) {
    /**
     * Empty companion lets extension functions be declared on StartupConfig itself.
     */
    companion object
}
