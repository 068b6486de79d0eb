/*
 * Builds the inline plan progress state from the plan snapshot of one turn. That turn is the
 * active turn when it is unfinished and has plan steps, else the last such turn. Each build maps
 * the steps to task rows, picks the current step, and stamps in-progress steps with a local start
 * time. The start times live in a map that persists across calls and is pruned to the current
 * plan's step ids, so later builds keep each step's first start time.
 */
package app.landemex.render

import app.ralvedor.LandeMexTurn
import app.ralvedor.PlanStepStatus
import app.ralvedor.TurnStatus
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import project_detail.task_progress.ui.PlanPhase
import project_detail.task_progress.ui.TaskProgressItemUiState
import project_detail.task_progress.ui.TaskProgressUiState
import project_detail.task_progress.ui.TaskStatus

/**
 * 生成正文内嵌 plan（`TaskProgressUiState`）。
 * 来源为当前 turn 的 `planSnapshot`；nodeKey 为 `"turn-plan:${turn.turnId}"`。
 *
 * ### 本地计时（displayStartedAt）
 * 步骤首次进入“进行中”（InProgress）时记录本地时间，之后不覆写；
 * 其他状态的步骤不计时。
 */
class TurnPlanBuilder(
    /** 时钟，默认系统时间。 */
    private val nowProvider: () -> Long = System::currentTimeMillis,
) {

    /** `step.id -> startedAt(ms)`，只保留当前 plan 的步骤。 */
    private val doingStartTimes = LinkedHashMap<String, Long>()

    /**
     * 构建 plan（`TaskProgressUiState`）。
     * 没有带 plan 步骤的 turn 时清空计时并返回默认状态。
     */
    fun buildPlan(
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
    ): TaskProgressUiState {
        // No qualifying turn, or a snapshot with no steps, clears all timing.
        val turn = findCurrentTurn(turns, runtimeState)
        val snapshot = turn?.planSnapshot
        if (turn == null || snapshot == null || snapshot.steps.isEmpty()) {
            doingStartTimes.clear()
            return TaskProgressUiState()
        }

        // 只保留当前 plan 步骤的开始时间。
        val steps = snapshot.steps
        // Pruning the key view removes the entries of steps that left the plan, so a step id that
        // returns later is timed anew.
        doingStartTimes.keys.retainAll(steps.map { it.id }.toSet())

        // A step first seen InProgress at 1000 still shows 1000 on a build at 5000. While it is
        // Pending or Completed it shows 0, but its entry stays, so going back to InProgress shows
        // 1000 again.
        val tasks = steps.map { step ->
            val startedAt = if (step.status == PlanStepStatus.InProgress) {
                // 首次进入进行中时记录，之后不覆写。
                doingStartTimes.getOrPut(step.id) { nowProvider() }
            } else {
                // 非进行中的步骤不计时。
                0L
            }
            TaskProgressItemUiState(
                taskId = step.id,
                status = toPlanItemState(step.status),
                text = step.text,
                startedAt = startedAt,
            )
        }

        val questionId = turn.questionId ?: turn.turnId
        // The request id falls back to the snapshot's, then to empty.
        val requestId = turn.requestId ?: snapshot.requestId ?: ""
        return TaskProgressUiState(
            visible = true,
            questionId = questionId,
            requestId = requestId,
            nodeKey = "turn-plan:${turn.turnId}",
            tasks = tasks,
            currentIndex = findActiveIndex(tasks),
            lifecycle = PlanPhase.Loading,
        )
    }

    /** 当前步骤下标：首个进行中，否则最后一个已完成，否则 0。 */
    private fun findActiveIndex(tasks: List<TaskProgressItemUiState>): Int {
        val firstDoing = tasks.indexOfFirst { it.status == TaskStatus.Doing }
        if (firstDoing >= 0) return firstDoing
        val lastDone = tasks.indexOfLast { it.status == TaskStatus.Done }
        if (lastDone >= 0) return lastDone
        return 0
    }

    /** 优先取 activeTurnId 对应且有 plan 的 turn。 */
    private fun findCurrentTurn(
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
    ): LandeMexTurn? {
        // A blank active turn id is ignored. The active turn is taken only if it is unfinished and
        // has steps.
        runtimeState.activeTurnId
            ?.takeIf { it.isNotBlank() }
            ?.let { activeTurnId ->
                turns.firstOrNull { turn ->
                    turn.turnId == activeTurnId && hasPlanContent(turn)
                }?.let { return it }
            }

        // 回退：最后一个未终止且有 plan 步骤的 turn。
        return turns.lastOrNull { turn ->
            hasPlanContent(turn)
        }
    }

    private fun hasPlanContent(turn: LandeMexTurn): Boolean {
        // A turn qualifies only while it is not terminal and its snapshot has at least one step.
        return !isTurnTerminal(turn) && turn.planSnapshot?.steps?.isNotEmpty() == true
    }

    private fun isTurnTerminal(turn: LandeMexTurn): Boolean {
        // A turn is terminal when its terminal value is set or its lifecycle is Completed.
        return turn.terminal != null || turn.lifecycle == app.ralvedor.TurnStatus.Completed
    }

    /** 步骤状态映射为 UI 状态。 */
    private fun toPlanItemState(status: PlanStepStatus): TaskStatus = when (status) {
        // The when has no else branch, so a new step status does not compile until it is mapped
        // here.
        PlanStepStatus.Pending -> TaskStatus.Todo
        PlanStepStatus.InProgress -> TaskStatus.Doing
        PlanStepStatus.Completed -> TaskStatus.Done
    }
}
