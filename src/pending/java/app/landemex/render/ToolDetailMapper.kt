package app.landemex.render

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import chat.tool.ChatV2ToolDetailDiff
import chat.tool.ChatV2ToolDetailHeader
import app.projectdetail.tooldetail.ToolDetailNode
import app.projectdetail.tooldetail.ToolTurnSnapshot
import app.res.DrawableIds
import com.altavik.feature.project_detail.common.tooldetail.ToolDetail

internal object ToolDetailMapper {

    /**
     * True only for a command with non-blank output or a file change with a non-blank patch. The
     * header is built only for this check.
     */
    fun hasDetail(item: LandeMexItem): Boolean =
        buildDetail(item, buildHeader(item)) != null

    fun buildHeader(item: LandeMexItem): ChatV2ToolDetailHeader {
        val meta = item.display
        val content = item.content
        val name = meta?.toolName?.takeIf { it.isNotBlank() }
            ?: meta?.nameFallback?.takeIf { it.isNotBlank() }
            ?: when (content) {
                is ThreadItem.CommandExecution -> "Command"
                is ThreadItem.FileChange -> "File change"
                else -> "Tool"
            }
        // Each detail uses text, then fallback, then label; a detail blank in all three is
        // dropped. For example, "ls", a blank detail and "src" give "ls · src".
        val summary = meta?.details?.mapNotNull { detail ->
            detail.text?.takeIf { it.isNotBlank() }
                ?: detail.fallback?.takeIf { it.isNotBlank() }
                ?: detail.label?.takeIf { it.isNotBlank() }
        }?.joinToString(" · ")
            ?.takeIf { it.isNotBlank() }
            ?: meta?.summary.takeIf { !it.isNullOrBlank() }
            ?: meta?.summaryFallback?.takeIf { it.isNotBlank() }
            ?: ""
        // Every kind except command execution gets the code-compare icon.
        val iconRes = when (content) {
            is ThreadItem.CommandExecution -> DrawableIds.chat_v2_icon_tool_terminal
            is ThreadItem.FileChange -> DrawableIds.chat_v2_icon_tool_code_compare
            else -> DrawableIds.chat_v2_icon_tool_code_compare
        }
        return ChatV2ToolDetailHeader(
            toolName = name,
            summary = summary,
            status = null,
            iconRes = iconRes,
        )
    }

    fun buildDetail(item: LandeMexItem, header: ChatV2ToolDetailHeader): ToolDetail? {
        val content = item.content
        if (content is ThreadItem.CommandExecution) {
            val output = content.output?.takeIf { it.isNotBlank() } ?: return null
            // The shell name comes from the display summary, not from the header's joined summary,
            // and is empty when that is blank.
            val shellName = item.display?.summary?.takeIf { it.isNotBlank() } ?: ""
            return ToolDetail.ShellExecute(
                header = header,
                shellName = shellName,
                transcriptText = output,
            )
        }
        if (content is ThreadItem.FileChange) {
            val patch = content.patch?.takeIf { it.isNotBlank() } ?: return null
            return ToolDetail.SourceEditor(
                header = header,
                diff = ChatV2ToolDetailDiff(
                    diff = patch,
                    path = "",
                    text = "",
                    language = "diff",
                ),
            )
        }
        return null
    }

    fun toTurnView(turn: LandeMexTurn, active: Boolean): ToolTurnSnapshot {
        val turnId = turn.renderKey ?: turn.id
        val requestId = turn.requestId ?: ""
        // Items without a buildable detail are dropped, so a turn can yield an empty list.
        val items = turn.items.mapNotNull { item ->
            toToolCallItem(item, turn)
        }
        return ToolTurnSnapshot(
            turnId = turnId,
            requestId = requestId,
            items = items,
            isActive = active && turn.status == TurnStatus.Running,
        )
    }

    fun toToolCallItem(item: LandeMexItem, turn: LandeMexTurn): app.projectdetail.tooldetail.ToolDetailNode? {
        val header = buildHeader(item)
        val detail = buildDetail(item, header) ?: return null
        // The item's own turn and request ids take precedence over the turn's.
        val turnId = item.renderTurnId ?: (turn.renderKey ?: turn.id)
        val requestId = item.requestId ?: (turn.requestId ?: "")
        val itemId = item.id
        return app.projectdetail.tooldetail.ToolDetailNode(
            turnId = turnId,
            requestId = requestId,
            itemId = itemId,
            header = header,
            detail = detail,
        )
    }
}
