/*
 * Converts chat turn nodes that carry tool payloads into the shared tool-detail UI models.
 * toTurnUi gathers the visible tools of a turn with collectVisibleTools, maps each one through
 * toToolUi, and marks the snapshot as loading only for the last turn while its task is loading.
 * toToolUi parses a node into a ChatToolDetail with ToolPayloadParser, then converts the detail
 * and its header, browser, diff and search-source parts into UI types with private extension
 * functions.
 */
package app.tooldetail

import app.chat3.CardPayload
import app.chat3.CardStatus
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import app.chat3.TaskState
import app.chat3.ToolNameSets
import chat.tool.ChatV2ToolDetailBrowser
import chat.tool.ChatV2ToolDetailDiff
import app.projectdetail.tooldetail.ToolDetailFileKind
import chat.tool.ChatV2ToolDetailHeader
import app.projectdetail.tooldetail.ToolDetailNode
import chat.tool.ChatV2ToolDetailSearchSource
import app.projectdetail.tooldetail.ToolTurnSnapshot
import app.projectdetail2.toLabelResId
import chat.tool.ChatBrowserDetail
import chat.tool.ChatPayloadFileKind
import chat.tool.ChatSearchSourceItem
import chat.tool.ChatToolDetail
import chat.tool.ChatToolDiff
import chat.tool.ChatToolHeader
import chat.tool.ToolPayloadParser
import com.altavik.feature.project_detail.common.tooldetail.ToolDetail

/**
 * `chat3 ToolPart` 到 `projectdetail2` 通用工具详情 UI 模型的映射器。
 */
object ToolDetailMapper {
  /**
   * 判断当前节点是否需要在工具详情链路中保留展示。
   */
  fun isVisibleTool(node: ChatV2Node): Boolean {
    // Only reference payloads can be tools. The tool name is the trimmed payload url, and a null
    // url becomes empty.
    val payload = node.payload as? CardPayload.ReferencePayload ?: return false
    val toolName = payload.url?.trim().orEmpty()
    // Timezone tools and known tools are dropped before render detection. Any other node is kept
    // only if its detected render type is not None.
    if (ToolNameSets.isTimezoneTool(toolName)) return false
    if (ToolNameSets.isKnownTool(toolName)) return false
    return ToolPayloadParser.detectRenderType(node) != CardStatus.None
  }

  /**
   * 将最新 `ChatTurn` 中的工具节点裁剪为共享详情容器可直接消费的快照。
   */
  fun toTurnUi(
    turn: ChatTurn,
    isLastTurn: Boolean,
  ): ToolTurnSnapshot {
    return ToolTurnSnapshot(
      questionId = turn.questionId,
      requestId = turn.requestId,
      tools = collectVisibleTools(turn).map(::toToolUi),
      isLoading = isLastTurn && turn.taskState == TaskState.Loading,
    )
  }

  /**
   * 将单个节点映射为共享详情组件可消费的工具详情模型。
   */
  fun toToolUi(node: ChatV2Node): ToolDetailNode {
    // The node header is taken from the mapped detail, so the node and its detail always carry the
    // same header.
    val detail = ToolPayloadParser.buildToolPart(node).toToolDetailUi()
    return ToolDetailNode(
      questionId = node.questionId,
      requestId = node.requestId,
      nodeKey = node.nodeKey,
      header = detail.header,
      detail = detail,
    )
  }

  private fun collectVisibleTools(turn: ChatTurn): List<ChatV2Node> {
    val tools = mutableListOf<ChatV2Node>()
    // For each top-level node, the node itself is added before its visible children, keeping turn
    // order. Only direct children are scanned; deeper descendants are ignored.
    turn.nodes.forEach { node ->
      val visibleNodes = mutableListOf<ChatV2Node>()
      if (isVisibleTool(node)) {
        visibleNodes += node
      }
      node.children.forEach { child ->
        if (isVisibleTool(child)) {
          visibleNodes += child
        }
      }
      tools += visibleNodes
    }
    return tools
  }

  private fun ChatToolDetail.toToolDetailUi(): ToolDetail {
    // This when has no else branch, so a new ChatToolDetail subtype must get a case here before
    // this code compiles.
    return when (this) {
      is ChatToolDetail.BrowserDetail -> ToolDetail.Browser(
        header = header.toSummaryUi(),
        browser = browser.toFileUi(),
      )

      is ChatToolDetail.PicBrowserDetail -> ToolDetail.PicBrowser(
        header = header.toSummaryUi(),
        imageUrl = imageUrl,
      )

      is ChatToolDetail.SourceEditorDetail -> ToolDetail.SourceEditor(
        header = header.toSummaryUi(),
        diff = diff.toLinkUi(),
      )

      is ChatToolDetail.SearchSourceDetail -> ToolDetail.SearchSource(
        header = header.toSummaryUi(),
        items = items.map(ChatSearchSourceItem::toItemUi),
      )

      is ChatToolDetail.ShellExecuteDetail -> ToolDetail.ShellExecute(
        header = header.toSummaryUi(),
        command = command,
        output = output,
      )

      is ChatToolDetail.TextRenderDetail -> ToolDetail.TextRender(
        header = header.toSummaryUi(),
        title = title,
        text = text,
      )

      is ChatToolDetail.UnsupportedDetail -> ToolDetail.Unsupported(
        header = header.toSummaryUi(),
        title = reason,
      )

      is ChatToolDetail.EmptyDetail -> ToolDetail.Empty(
        header = header.toSummaryUi(),
      )
    }
  }

  private fun ChatToolHeader.toSummaryUi(): ChatV2ToolDetailHeader {
    return ChatV2ToolDetailHeader(
      title = title,
      content = content,
      iconUrl = iconUrl,
      statusText = icon.toLabelResId(),
    )
  }

  private fun ChatBrowserDetail.toFileUi(): ChatV2ToolDetailBrowser {
    return ChatV2ToolDetailBrowser(
      url = url,
      type = urlType.toFileKindUi(),
      content = fallbackText,
    )
  }

  private fun ChatToolDiff.toLinkUi(): ChatV2ToolDetailDiff {
    return ChatV2ToolDetailDiff(
      path = path,
      original = original,
      modified = modified,
      language = language,
    )
  }

  private fun ChatSearchSourceItem.toItemUi(): ChatV2ToolDetailSearchSource {
    return ChatV2ToolDetailSearchSource(
      title = title,
      url = url,
      snippet = snippet,
      domain = domain,
    )
  }

  private fun ChatPayloadFileKind.toFileKindUi(): ToolDetailFileKind {
    // Each payload file kind maps one-to-one to the UI file kind of the same name.
    return when (this) {
      ChatPayloadFileKind.Browser -> ToolDetailFileKind.Browser
      ChatPayloadFileKind.Pdf -> ToolDetailFileKind.Pdf
      ChatPayloadFileKind.Document -> ToolDetailFileKind.Document
      ChatPayloadFileKind.Unknown -> ToolDetailFileKind.Unknown
    }
  }
}
