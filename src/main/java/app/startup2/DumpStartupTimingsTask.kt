/*
 * At IDLE on the IO dispatcher, calls the supplied lambda on each run to get a StartupRunner. It
 * logs one line per task timing under the StartupTimings tag, ordered by stage, then logs the
 * runner's Mermaid text for APP_ON_CREATE.
 */
package app.startup2

import android.content.Context
import android.util.Log
import app.startup3.StartupRunner
import app.startup3.TaskTiming
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 导出启动编排耗时（执行/等待）。
 *
 * - 从 [StartupRunner] 拉取时序快照，按阶段排序；
 * - 输出到 Logcat，便于定位“谁阻塞、谁排队”。
 */
class DumpStartupTimingsTask(private val dispatcherProvider: () -> StartupRunner) : AppInitTask() {
    override val name = "dump_startup_timings"
    override val stage = InitStage.IDLE
    override val dispatcher = Dispatcher.IO

    override fun run(context: Context) {
        val dispatcher = dispatcherProvider()
        val timings = dispatcher.getTimings()
        Log.i("StartupTimings", "===== startup2 timings (${timings.size} tasks) =====")
        // sortedWith is stable and the comparator looks only at stage ordinals, so tasks in the
        // same stage keep the order in which timings.values yields them.
        timings.values.sortedWith(StageOrderComparator()).forEach { entry ->
            Log.i(
                "StartupTimings",
                "[${entry.stage}] ${entry.name} thread=${entry.threadName} wait=${entry.waitMs}ms exec=${entry.execMs}ms ok=${entry.ok}",
            )
        }

        // 附加输出 APP_ON_CREATE 阶段的 Mermaid 图
        val mermaid = dispatcher.dumpMermaid(InitStage.APP_ON_CREATE)
        Log.i("StartupTimings", "Mermaid(APP_ON_CREATE):\n${mermaid}")
    }

    private class StageOrderComparator : Comparator<TaskTiming> {
        override fun compare(o1: TaskTiming, o2: TaskTiming): Int = o1.stage.ordinal.compareTo(o2.stage.ordinal)
    }
}
