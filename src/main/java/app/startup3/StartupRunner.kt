/*
 * Collects startup tasks per stage, drops those meant for another process or disabled, then
 * freezes them in build(), which makes one TaskGraph and one CountDownLatch per stage. build()
 * must come after every register() and before dispatch(), awaitStage() or dumpMermaid().
 * dispatch() hands a stage's root tasks to the executor their dispatcher picks. Each finished task
 * records its timing, counts down its latch if it is blocking, and schedules the dependents it
 * released, so the rest of the stage flows through runTask. awaitStage() lets the caller block on
 * a stage's latch.
 */
package app.startup3

import android.content.Context
import android.os.SystemClock
import android.os.Trace
import app.startup4.ProcessNameResolver
import app.startup4.StartupConfig
import app.startup4.StartupExecutors
import app.startup4.StartupLog
import app.startup4.TaskFailedException
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import startup.ProcessMatcher
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class StartupRunner(
    private val context: Context,
    private val config: StartupConfig
) {
    /**
     * Resolved once, on first use, with the config value taking priority; register() reads it to
     * filter tasks by process.
     */
    val processName: String by lazy {
        config.processName ?: ProcessNameResolver.getProcessName(context)
    }

    /**
     * Each executor comes from the config if set, else the shared default, and is fetched only
     * when a task with that dispatcher is first scheduled.
     */
    val cpuExecutor: Executor by lazy {
        config.cpuExecutor ?: StartupExecutors.cpuExecutor
    }

    val ioExecutor: Executor by lazy {
        config.ioExecutor ?: StartupExecutors.ioExecutor
    }

    val mainExecutor: Executor by lazy {
        config.mainExecutor ?: StartupExecutors.mainExecutor
    }

    /**
     * LinkedHashMap keeps registration order, which dumpMermaid output follows; keys are task
     * names, unique within a stage.
     */
    private val tasksByStage = EnumMap<InitStage, LinkedHashMap<String, AppInitTask>>(InitStage::class.java)
    private val graphsByStage = EnumMap<InitStage, TaskGraph>(InitStage::class.java)
    /**
     * One latch per stage, counting the blocking tasks that name this stage as their latchStage,
     * or belong to it when latchStage is null.
     */
    private val latches = EnumMap<InitStage, CountDownLatch>(InitStage::class.java)
    /**
     * Set on the first dispatch of a stage so a second dispatch is ignored.
     */
    private val dispatched = EnumMap<InitStage, Boolean>(InitStage::class.java)
    /**
     * Concurrent because runTask writes it from executor threads while getTimings may read it.
     */
    private val timings = ConcurrentHashMap<String, TaskTiming>()
    private var built = false

    /**
     * Every stage gets an empty map and a false flag up front, so the later `!!` lookups and
     * dispatch checks never meet a missing stage.
     */
    init {
        StartupLog.level = config.logLevel
        InitStage.values().forEach { stage ->
            tasksByStage[stage] = linkedMapOf()
        }
        InitStage.values().forEach { stage ->
            dispatched[stage] = false
        }
    }

    /**
     * Returns this for chaining; skipped or disabled tasks are simply not stored, so they add
     * nothing to graphs or latches.
     */
    fun register(task: AppInitTask): StartupRunner {
        check(!built) { "register() called after build()" }
        if (!shouldRunInCurrentProcess(task)) {
            StartupLog.logInfo(
                "skip ${task.name}: not in current process $processName"
            )
            return this
        }
        // A task that is not enabled is dropped the same way.
        if (!task.enabled) return this
        val stageMap = tasksByStage[task.stage]!!
        val old = stageMap.putIfAbsent(task.name, task)
        // The same name in two different stages is allowed; only a clash within one stage throws.
        check(old == null) { "duplicate task name '${task.name}' in stage ${task.stage}" }
        return this
    }

    /**
     * The timeout falls back to 3000 ms when the config has no entry for the stage; returns true
     * at once if the count is already zero, false after logging the remaining count if time runs
     * out.
     */
    fun awaitStage(stage: InitStage, timeoutMs: Long = config.stageTimeoutMs[stage] ?: 3000): Boolean {
        check(built) { "call build() before await()" }
        val latch = latches[stage] ?: return true
        if (latch.count == 0L) {
            return true
        }
        val signaled = latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        if (!signaled) {
            StartupLog.logError("stage $stage timeout ${timeoutMs}ms remaining=${latch.count}")
        }
        return signaled
    }

    /**
     * A second call returns without rebuilding, and from here on register() fails its check.
     */
    fun build(): StartupRunner {
        if (built) {
            return this
        }
        // Each blocking task counts toward the latch of the stage it holds back.
        val latchCounts = EnumMap<InitStage, Int>(InitStage::class.java)
        InitStage.values().forEach { stage ->
            latchCounts[stage] = 0
        }
        // Example: stage A holds two blocking tasks, one with latchStage B; A's latch gets count 1
        // and B's gets 1.
        tasksByStage.values.forEach { stageTasks ->
            stageTasks.values.forEach { task ->
                if (task.isBlocking) {
                    val waitStage = task.latchStage ?: task.stage
                    latchCounts[waitStage] = (latchCounts[waitStage] ?: 0) + 1
                }
            }
        }
        InitStage.values().forEach { stage ->
            val stageTasks = tasksByStage[stage]!!
            // Throws on an unknown dependency or a cycle, leaving built false.
            val graph = TaskGraph(stageTasks)
            graph.build()
            graphsByStage[stage] = graph
            val count = latchCounts[stage] ?: 0
            // A stage with no blocking tasks gets a zero-count latch, which awaitStage passes
            // immediately.
            latches[stage] = CountDownLatch(count)
        }
        built = true
        StartupLog.logInfo("build OK, latchCounts=$latchCounts")
        return this
    }

    /**
     * Emits Mermaid flowchart text: one "dep --> task" edge per dependency, and a bare node line
     * for tasks with no dependencies.
     */
    fun dumpMermaid(stage: InitStage): String {
        check(built) { "call build() before dumpMermaid()" }
        val stageTasks = tasksByStage[stage] ?: return "graph LR"
        return buildString {
            appendLine("graph LR")
            stageTasks.values.forEach { task ->
                if (task.dependencies.isEmpty()) {
                    appendLine("  ${task.name}")
                } else {
                    task.dependencies.forEach { dep ->
                        appendLine("  $dep --> ${task.name}")
                    }
                }
            }
        }
    }

    /**
     * Only tasks with no dependencies are submitted here; every other task is scheduled from
     * runTask once its last dependency finishes.
     */
    fun dispatch(stage: InitStage) {
        check(built) { "call build() before dispatch()" }
        if (dispatched[stage] == true) {
            StartupLog.logWarning("dispatch($stage) called twice, ignored")
            return
        }
        dispatched[stage] = true

        val stageTasks = tasksByStage[stage]!!
        val graph = graphsByStage[stage]!!
        val roots = graph.getRootTasks()
        val latchInit = latches[stage]?.count
        StartupLog.logInfo("dispatch $stage start tasks=${stageTasks.size} roots=$roots latch=$latchInit")
        roots.forEach { taskName ->
            val task = stageTasks[taskName]!!
            scheduleTask(stage, task)
        }
    }

    fun getTimings(): Map<String, TaskTiming> = timings.toMap()

    /**
     * The enqueue time is taken before submission so waitMs in the timing covers queueing delay.
     */
    private fun scheduleTask(stage: InitStage, task: AppInitTask) {
        val enqueueAt = SystemClock.elapsedRealtime()
        val executor = when (task.dispatcher) {
            Dispatcher.MAIN -> mainExecutor
            Dispatcher.IO -> ioExecutor
            Dispatcher.CPU -> cpuExecutor
        }
        executor.execute {
            runTask(stage, task, enqueueAt)
        }
    }

    private fun runTask(stage: InitStage, task: AppInitTask, enqueueAt: Long) {
        val start = SystemClock.elapsedRealtime()
        val waitMs = start - enqueueAt
        val threadName = Thread.currentThread().name
        // Android trace section names are capped at 127 characters, so longer task names are cut.
        val traceSection = "startup:${task.name}".take(127)
        Trace.beginSection(traceSection)
        var ok = true
        try {
            task.run(context)
            val execMs = SystemClock.elapsedRealtime() - start
            StartupLog.logInfo("task ${task.name} OK th=$threadName wait=${waitMs}ms exec=${execMs}ms")
        } catch (t: Throwable) {
            ok = false
            // A blocking task's failure is rethrown wrapped on the executor thread; a non-blocking
            // failure is logged, reported and swallowed.
            if (task.isBlocking) {
                StartupLog.logError("task ${task.name} fatal (blocking)", t)
                throw TaskFailedException(task.name, t)
            } else {
                val execMs = SystemClock.elapsedRealtime() - start
                StartupLog.logWarning("task ${task.name} failed non-blocking exec=${execMs}ms", t)
                config.exceptionReporter?.invoke(task.name, t)
            }
        } finally {
            // Runs after success and failure alike, so a failed task still records its timing,
            // counts down its latch and releases its dependents.
            val end = SystemClock.elapsedRealtime()
            val execMs = end - start
            timings[task.name] = TaskTiming(
                name = task.name,
                stage = stage,
                threadName = threadName,
                waitMs = waitMs,
                execMs = execMs,
                ok = ok
            )
            Trace.endSection()
            if (task.isBlocking) {
                val waitStage = task.latchStage ?: task.stage
                latches[waitStage]?.countDown()
            }
            // Schedule every dependent whose last pending dependency just finished.
            val graph = graphsByStage[stage]!!
            val readyDeps = graph.releaseDependents(task.name)
            readyDeps.forEach { dep ->
                val next = tasksByStage[stage]!![dep]!!
                scheduleTask(stage, next)
            }
        }
    }

    /**
     * ALL matches any process; MAIN matches only when the process name equals the package name;
     * other matchers match by substring of the process name; an empty matcher list matches
     * nothing.
     */
    private fun shouldRunInCurrentProcess(task: AppInitTask): Boolean {
        if (task.processMatchers.contains(ProcessMatcher.ALL)) {
            return true
        }
        return task.processMatchers.any { matcher ->
            if (matcher == ProcessMatcher.MAIN) {
                processName == context.packageName
            } else {
                processName.contains(matcher.pattern)
            }
        }
    }
}
