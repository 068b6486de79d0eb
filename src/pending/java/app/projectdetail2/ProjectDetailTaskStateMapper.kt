/*
 * Turns chat turns into task-progress panel state by picking the newest progress card with items
 * and converting those items, while keeping a per-task map of start times across calls. Local
 * timing only holds if buildTaskState is called repeatedly on the same instance: a task first seen
 * as Doing without a server time keeps the clock reading from that first call. The map is pruned
 * to the card's task IDs on each visible build and emptied whenever the panel is hidden.
 */
package app.projectdetail2

import app.chat.ws.ConnectionState
import app.chat3.CardType
import app.chat3.ChatState
import app.chat3.ChatTurn
import com.altavik.shared.chatv2.domain.ChatV2CardPayload
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState
import app.chat3.TaskState
import project_detail.task_progress.ui.PlanPhase
import project_detail.task_progress.ui.TaskProgressItemUiState
import project_detail.task_progress.ui.TaskProgressUiState
import project_detail.task_progress.ui.TaskStatus

/**
 * 任务进度卡片状态映射：把 [ChatTurn] 中最新的进度卡片映射为 [TaskProgressUiState]。
 * 计时优先使用服务端返回的起始时间，否则使用本地记录的 running 起始时间。
 */
internal class ProjectDetailTaskStateMapper(
    private val nowProvider: () -> Long = { System.currentTimeMillis() },
) {
    // Start time in millis per taskId, kept between calls; entries come from server times or from
    // the first call that saw the task Doing.
    private val runningStartTimes = mutableMapOf<String, Long>()

    fun findActiveIndex(tasks: List<TaskProgressItemUiState>): Int {
        return tasks.indexOfFirst { it.status == TaskStatus.Doing }
            .takeIf { it >= 0 }
            ?: tasks.indexOfLast { it.status == TaskStatus.Done }.takeIf { it >= 0 }
            ?: 0
    }

    fun buildTaskState(
        turns: List<ChatTurn>,
        runtimeState: ChatV2RuntimeState,
        wsState: ConnectionState,
    ): TaskProgressUiState {
        // 从最新的轮次、最新的节点开始查找
        val activeTurn = turns.asReversed().asSequence()
            .filter { shouldShowTaskProgress(it) }
            .flatMap { turn -> turn.nodes.asReversed().asSequence().map { node -> turn to node } }
            .firstOrNull { (_, node) ->
                node.cardType == CardType.Progress && (node.payload as? ChatV2CardPayload.TaskProgress)?.items?.isNotEmpty() == true
            }
        // Both a usable card and a runtime state that allows the panel are required; otherwise the
        // fallthrough below hides the panel and resets timers.
        if (activeTurn != null && runtimeState.canShowTaskPanel(wsState)) {
            val (turn, node) = activeTurn
            val payload = node.payload as ChatV2CardPayload.TaskProgress
            val taskItems = payload.items

            // 清理已不存活的 taskId
            val activeTaskIds = taskItems.map { it.taskId }.toSet()
            // Drops timers for tasks no longer on the card, so a task that leaves and later
            // returns restarts its clock.
            runningStartTimes.keys.retainAll(activeTaskIds)

            val uiItems = taskItems.map { item ->
                val startedAt = when {
                    // 优先使用服务端返回的 startedAt
                    item.startedAt > 0L -> {
                        // Recording the server time means a later update without one, while still
                        // Doing, keeps this value instead of restarting.
                        runningStartTimes[item.taskId] = item.startedAt
                        item.startedAt
                    }
                    // 无服务端时间戳，本地计时
                    item.status == ChatV2CardPayload.ItemStatus.Doing -> {
                        runningStartTimes.getOrPut(item.taskId) { nowProvider() }
                    }
                    else -> 0L
                }
                TaskProgressItemUiState(
                    taskId = item.taskId,
                    status = item.status.toTaskStatus(),
                    text = item.text,
                    startedAt = startedAt,
                )
            }
            return TaskProgressUiState(
                visible = true,
                questionId = node.questionId,
                requestId = node.requestId,
                nodeKey = node.nodeKey,
                tasks = uiItems,
                currentIndex = findActiveIndex(uiItems),
                lifecycle = turn.taskState.toStatus(),
            )
        }
        // 任务面板关闭时清空计时记录
        runningStartTimes.clear()
        return TaskProgressUiState()
    }

    private fun ChatV2RuntimeState.canShowTaskPanel(wsState: ConnectionState): Boolean {
        // Shown only on the default socket state, outside cache loading, and while a message is
        // being sent or generated.
        if (wsState != ConnectionState.WsStateDefault) return false
        if (cacheState is ChatState.Loading) return false
        return sessionState is StreamState.Generating ||
            sessionState is StreamState.SendingInitialMessage ||
            sessionState is StreamState.SendingMessage
    }

    private fun TaskState.toStatus(): PlanPhase {
        return when (this) {
            TaskState.Loading -> PlanPhase.Loading
            TaskState.Success -> PlanPhase.Success
            // Canceled shares the Failed phase.
            TaskState.Failed, TaskState.Canceled -> PlanPhase.Failed
        }
    }

    private fun ChatV2CardPayload.ItemStatus.toTaskStatus(): TaskStatus {
        return when (this) {
            ChatV2CardPayload.ItemStatus.Todo -> TaskStatus.Todo
            ChatV2CardPayload.ItemStatus.Doing -> TaskStatus.Doing
            ChatV2CardPayload.ItemStatus.Done -> TaskStatus.Done
        }
    }
}
