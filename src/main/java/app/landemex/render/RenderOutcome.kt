package app.landemex.render

import app.timeline.StateReason
import app.timeline.SuppressReason
import app.timeline.ProjectDetailItem

/**
 * 计算结果 —— 每个项的明确结局。编译期穷举：调用方不可遗漏任一分支。
 */
sealed interface RenderOutcome {
    /** 正常投影（携带 item 渲染行与诊断标记） */
    data class Render(
        val row: ProjectDetailItem,
        val diagnostics: List<String> = emptyList()
    ) : RenderOutcome

    /**
     * 被拒绝/过滤。
     * `reason`：拒绝原因
     * `blockStage`：过滤发生的阶段
     */
    data class Filtered(
        val reason: RenderFailure,
        val blockStage: String
    ) : RenderOutcome

    /** 被抑制的项 */
    data class Suppress(val reason: SuppressReason) : RenderOutcome

    // 仅状态变化
    data class StateOnly(val reason: StateReason) : RenderOutcome
}
