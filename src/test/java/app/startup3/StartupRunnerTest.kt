/*
 * Exercises StartupRunner with all three executors set to direct, which runs each task on the
 * calling thread. As a result, dispatch returns only after its tasks have run, and the order in
 * ran is deterministic. Task is an inner class so that run can append to the test's ran list; with
 * fail set, it throws after recording its name. The tests cover stage and dependency ordering, how
 * failures are reported, blocking failures, and how build rejects a bad dependency graph.
 */
package app.startup3

import android.app.Application
import android.content.Context
import app.startup4.StartupConfig
import app.startup4.TaskFailedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupRunnerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val ran = mutableListOf<String>()
    private val direct = Executor { it.run() }

    private inner class Task(
        override val name: String,
        override val stage: InitStage,
        override val dependencies: List<String> = emptyList(),
        override val isBlocking: Boolean = false,
        override val enabled: Boolean = true,
        private val fail: Boolean = false,
    ) : AppInitTask() {
        /**
         * IO still runs synchronously here, because ioExecutor is direct.
         */
        override val dispatcher = Dispatcher.IO
        override fun run(context: Context) {
            ran += name
            if (fail) throw IllegalStateException("boom $name")
        }
    }

    private fun runner(reporter: ((String, Throwable) -> Unit)? = null) = StartupRunner(
        context,
        StartupConfig(
            processName = context.packageName,
            cpuExecutor = direct, ioExecutor = direct, mainExecutor = direct,
            exceptionReporter = reporter,
        ),
    )

    @Test
    fun stagesRunInDispatchOrderAndTasksAfterTheirDependencies() {
        // create_b is registered before create_a but depends on it, so the expected order shows
        // the runner follows dependencies, not registration order.
        val r = runner()
            .register(Task("create_b", InitStage.APP_ON_CREATE, listOf("create_a"), isBlocking = true))
            .register(Task("create_a", InitStage.APP_ON_CREATE, isBlocking = true))
            .register(Task("attach", InitStage.APP_ATTACH, isBlocking = true))
            .register(Task("off", InitStage.APP_ATTACH, enabled = false))
            .register(Task("idle", InitStage.IDLE))
            .build()
        r.dispatch(InitStage.APP_ATTACH)
        assertTrue(r.awaitStage(InitStage.APP_ATTACH))
        // Only attach has run: off is disabled, and no other stage has been dispatched yet.
        assertEquals(listOf("attach"), ran)
        r.dispatch(InitStage.APP_ON_CREATE)
        assertTrue(r.awaitStage(InitStage.APP_ON_CREATE))
        r.dispatch(InitStage.IDLE)
        // IDLE is dispatched twice, but idle appears only once in the expected list, so a repeated
        // dispatch does not run the stage's tasks again.
        r.dispatch(InitStage.IDLE)
        assertEquals(listOf("attach", "create_a", "create_b", "idle"), ran)
        assertTrue(r.getTimings().values.all { it.ok })
    }

    @Test
    fun failedTaskIsReportedAndStillReleasesItsDependents() {
        val reported = mutableListOf<String>()
        // The reporter receives the failing task's name, which is collected here.
        val r = runner { name, _ -> reported += name }
            .register(Task("flaky", InitStage.APP_ON_CREATE, fail = true))
            .register(Task("after", InitStage.APP_ON_CREATE, listOf("flaky")))
            .build()
        r.dispatch(InitStage.APP_ON_CREATE)
        assertEquals(listOf("flaky"), reported)
        // after still runs even though its only dependency threw, so a failure does not hold back
        // the tasks that depend on it.
        assertEquals(listOf("flaky", "after"), ran)
        // The failed task still gets a timing entry, with ok false.
        assertFalse(r.getTimings().getValue("flaky").ok)
    }

    @Test
    fun failedBlockingTaskThrowsButCountsDownItsStage() {
        val r = runner()
            .register(Task("required", InitStage.APP_ATTACH, isBlocking = true, fail = true))
            .build()
        try {
            r.dispatch(InitStage.APP_ATTACH)
            fail("blocking failure not thrown")
        } catch (e: TaskFailedException) {
            // TaskFailedException carries the task's own exception as its cause.
            assertEquals("boom required", e.cause?.message)
        }
        // Even though the task threw, the stage is counted down, so awaitStage returns true
        // instead of waiting until it times out.
        assertTrue(r.awaitStage(InitStage.APP_ATTACH, 10))
    }

    @Test
    fun unknownDependencyAndCycleFailTheBuild() {
        try {
            // A dependency on a name that was never registered is rejected with
            // IllegalArgumentException when build is called.
            runner().register(Task("a", InitStage.IDLE, listOf("missing"))).build()
            fail("unknown dependency accepted")
        } catch (e: IllegalArgumentException) {
        }
        try {
            // Two tasks that depend on each other form a cycle, which build rejects with
            // IllegalStateException.
            runner().register(Task("a", InitStage.IDLE, listOf("b")))
                .register(Task("b", InitStage.IDLE, listOf("a"))).build()
            fail("cycle accepted")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.startsWith("Cycle detected"))
        }
    }
}
