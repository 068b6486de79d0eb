/*
 * Turns thread items into tool-detail headers and bodies, and assembles per-turn snapshots of
 * those detail nodes. buildHeader picks a title, subtitle and icon. buildDetail yields a shell or
 * diff view only for command executions and file changes with non-blank text. toToolCallItem
 * combines both and drops items without a detail, and toTurnView maps a whole turn through it.
 */
package app.landemex.render

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.chat3.ToolIcon
import chat.tool.ChatV2ToolDetailDiff
import chat.tool.ChatV2ToolDetailHeader
import app.projectdetail.tooldetail.ProjectDetailToolDetailHeader
import app.projectdetail.tooldetail.ProjectDetailToolDetailNode
import app.projectdetail.tooldetail.ProjectDetailToolDetailTurnSnapshot
import chat.tool.ToolDetail

internal object ToolDetailMapper {

    /**
     * Builds a full header only to test for a detail, so it costs as much as building the detail
     * itself.
     */
    fun hasDetail(item: LandeMexItem): Boolean =
        buildDetail(item, buildHeader(item)) != null

    fun buildHeader(item: LandeMexItem): ChatV2ToolDetailHeader {
        val meta = item.display
        val content = item.content
        // The title falls back from tool name to name fallback to a label chosen by content kind,
        // skipping blank values.
        val name = meta?.toolName?.takeIf { it.isNotBlank() }
            ?: meta?.nameFallback?.takeIf { it.isNotBlank() }
            ?: when (content) {
                is ThreadItem.CommandExecution -> "Command"
                is ThreadItem.FileChange -> "File change"
                else -> "Tool"
            }
        // Each detail contributes its first non-blank value among text, fallback and label, and
        // the parts are joined with a middle dot, so ls and src become ls · src. If no part
        // survives, the summary is used, then summaryFallback, then an empty string.
        val summary = meta?.details?.mapNotNull { detail ->
            detail.text?.takeIf { it.isNotBlank() }
                ?: detail.fallback?.takeIf { it.isNotBlank() }
                ?: detail.label?.takeIf { it.isNotBlank() }
        }?.joinToString(" · ")
            ?.takeIf { it.isNotBlank() }
            ?: meta?.summary.takeIf { !it.isNullOrBlank() }
            ?: meta?.summaryFallback?.takeIf { it.isNotBlank() }
            ?: ""
        // Every kind except command execution gets the code-compare (generate) icon.
        val icon = when (content) {
            is ThreadItem.CommandExecution -> ToolIcon.Execute
            is ThreadItem.FileChange -> ToolIcon.Generate
            else -> ToolIcon.Generate
        }
        return ChatV2ToolDetailHeader(
            title = name,
            subtitle = summary,
            iconUrl = null,
            icon = icon,
        )
    }

    fun buildDetail(item: LandeMexItem, header: ChatV2ToolDetailHeader): ToolDetail? {
        val content = item.content
        if (content is ThreadItem.CommandExecution) {
            val output = content.outputText?.takeIf { it.isNotBlank() } ?: return null
            // The command shown is taken from the display summary, not from the command execution
            // item.
            val shellName = item.display?.summary?.takeIf { it.isNotBlank() } ?: ""
            return ToolDetail.ShellExecute(
                header = header,
                command = shellName,
                output = output,
            )
        }
        if (content is ThreadItem.FileChange) {
            // The whole patch goes into newContent with an empty path and old content, and it is
            // rendered with the diff language.
            val patch = content.patchText?.takeIf { it.isNotBlank() } ?: return null
            return ToolDetail.SourceEditor(
                header = header,
                diff = ChatV2ToolDetailDiff(
                    path = "",
                    oldContent = "",
                    newContent = patch,
                    language = "diff",
                ),
            )
        }
        return null
    }

    fun toTurnView(turn: LandeMexTurn, active: Boolean): ProjectDetailToolDetailTurnSnapshot {
        val turnId = turn.questionId ?: turn.turnId
        val requestId = turn.requestId ?: ""
        val items = turn.items.mapNotNull { item ->
            toToolCallItem(item, turn)
        }
        // The turn is live only when the caller marks it active and its lifecycle is Running.
        return ProjectDetailToolDetailTurnSnapshot(
            questionId = turnId,
            requestId = requestId,
            nodes = items,
            live = active && turn.lifecycle == TurnStatus.Running,
        )
    }

    fun toToolCallItem(item: LandeMexItem, turn: LandeMexTurn): ProjectDetailToolDetailNode? {
        val header = buildHeader(item)
        val detail = buildDetail(item, header) ?: return null
        // Item ids take priority over the turn's ids, with the same question-then-turn id fallback
        // as toTurnView.
        val turnId = item.questionId ?: (turn.questionId ?: turn.turnId)
        val requestId = item.requestId ?: (turn.requestId ?: "")
        val itemId = item.stableId
        return ProjectDetailToolDetailNode(
            questionId = turnId,
            requestId = requestId,
            nodeKey = itemId,
            header = ProjectDetailToolDetailHeader(header.title, header.subtitle, header.iconUrl, 0),
            content = detail,
        )
    }
}
