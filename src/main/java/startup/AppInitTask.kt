package startup

import android.content.Context

/**
 * One startup task, as StartupRunner reads it: its name (unique within its stage), the stage and
 * executor it runs on, the tasks of the same stage it waits for, and whether the stage (or
 * [latchStage]) waits for it.
 */
abstract class AppInitTask {
    abstract val name: String
    abstract val stage: InitStage
    abstract val dispatcher: Dispatcher
    open val isBlocking: Boolean = false
    /** The stage whose await() this blocking task holds back; null means its own stage. */
    open val latchStage: InitStage? = null
    open val dependencies: List<String> = emptyList()
    open val processMatchers: List<ProcessMatcher> = listOf(ProcessMatcher.MAIN)
    /** A task that is not enabled is not registered. */
    open val enabled: Boolean = true

    abstract fun run(context: Context)
}
