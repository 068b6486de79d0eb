/*
 * Supplies three lazily built executors for startup work: a CPU pool, an IO pool and a main-thread
 * executor. Both pools are fixed-size ThreadPoolExecutors with unbounded queues whose idle
 * threads, core ones included, exit after 30 seconds. Their threads come from threadFactory, which
 * names them from one shared counter and sets the given Android priority inside the thread before
 * the task runs. Nothing is created until the matching getter is first read.
 */
package app.startup4

import android.os.Handler
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal object StartupExecutors {
    private val threadCounter = AtomicInteger(0)
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * cpuCount minus one, clamped to 1..6: 8 cores gives 6, 4 gives 3, 1 gives 1.
     */
    private val cpuPoolSize = minOf(maxOf(cpuCount - 1, 1), 6)
    /**
     * Clamped to 4..8: 2 cores gives 4, 6 gives 6, 12 gives 8.
     */
    private val ioPoolSize = minOf(maxOf(cpuCount, 4), 8)

    fun threadFactory(name: String, priority: Int) = ThreadFactory { runnable ->
        newNamedThread(name = name, priority = priority, runnable = runnable)
    }

    private val cpuExecutorLazy = lazy {
        ThreadPoolExecutor(
            cpuPoolSize,
            cpuPoolSize,
            30L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            threadFactory(name = "startup-cpu", priority = Process.THREAD_PRIORITY_DEFAULT),
        ).apply { allowCoreThreadTimeOut(true) }
    }
    private val ioExecutorLazy = lazy {
        ThreadPoolExecutor(
            ioPoolSize,
            ioPoolSize,
            30L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            threadFactory(name = "startup-io", priority = Process.THREAD_PRIORITY_BACKGROUND),
        ).apply { allowCoreThreadTimeOut(true) }
    }
    private val mainExecutorLazy = lazy {
        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)
        Executor { runnable -> mainLooper.postToLooper(mainHandler, runnable) }
    }

    private fun Looper.postToLooper(mainHandler: Handler, runnable: Runnable) {
        // On the main thread the task runs at once, inline, instead of waiting for a later
        // message; any other thread posts it to the main handler.
        if (Looper.myLooper() === this) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    private fun newNamedThread(name: String, priority: Int, runnable: Runnable): Thread =
        Thread(
            { runnable.runWithPriority(priority) },
            "$name-${threadCounter.getAndIncrement()}",
        ).apply {
            isDaemon = false
        }

    private fun Runnable.runWithPriority(priority: Int) {
        // setThreadPriority applies to the calling thread, so it has to run here inside the new
        // thread; if it fails, the task still runs.
        runCatching { Process.setThreadPriority(priority) }
        run()
    }

    val cpuExecutor: Executor get() = cpuExecutorLazy.value
    val ioExecutor: Executor get() = ioExecutorLazy.value
    val mainExecutor: Executor get() = mainExecutorLazy.value
}
