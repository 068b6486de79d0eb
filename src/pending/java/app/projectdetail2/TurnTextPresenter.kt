/*
 * Turns a ChatTurn into display text by delegating to a ChatTurnTextBuilder built once from the
 * given extractor and formatter.
 */
package app.projectdetail2

import app.chat3.ChatTurn
import chat.message.ContentTextExtractor
import com.altavik.feature.project_detail.chatv2.ScheduleFormatter

/**
 * turn 结果文案渲染。
 *
 * 只做 turn -> text 的单一转换，复用现有 [ChatTurnTextBuilder]。
 */
internal class TurnTextPresenter(
    markdownTextResolver: ContentTextExtractor,
    scheduleTextFormatter: ScheduleFormatter,
) {
    private val formatter = ChatTurnTextBuilder(
        markdownTextResolver = markdownTextResolver,
        scheduleTextFormatter = scheduleTextFormatter,
    )

    /**
     * Every call reuses that single builder, and results are not cached.
     */
    fun formatTurn(turn: ChatTurn): String = formatter.renderTurnText(turn)
}
