/*
 * Sends analytics events for the chat text menu and the text-selection page through
 * AnalyticsFacade. Both menu events share the spec from buildMenuParams, which flattens the menu
 * context and the menu items. The select-page and copy events share buildSelectPageParams, which
 * has no question_id or menu list. Click and copy events add their own keys onto the shared map
 * with map plus, so an added key replaces a shared key of the same name.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object ChatTextMenuTracker {
  fun trackMenuShow(context: ProjectDetailTextMenuTrackContext, menuItems: List<TextMenuItem>) {
    AnalyticsFacade.track(
      eventName = "app_chat_text_menu_show",
      type = EventType.SHOW,
      infoOrigin = "chat",
      infoEntity = "text_menu",
      spec = buildMenuParams(context, menuItems)
    )
  }

  fun trackMenuActionClick(
    context: ProjectDetailTextMenuTrackContext,
    menuItems: List<TextMenuItem>,
    action: TextMenuItem
  ) {
    AnalyticsFacade.track(
      eventName = "app_chat_text_menu_action_click",
      type = EventType.CLICK,
      infoOrigin = "chat",
      infoEntity = "text_menu_action",
      spec = buildMenuParams(context, menuItems) +
        mapOf("action" to action.value)
    )
  }

  fun trackSelectPageShow(context: ProjectDetailSelectTextTrackContext) {
    AnalyticsFacade.track(
      eventName = "app_chat_text_select_page_show",
      type = EventType.SHOW,
      infoOrigin = "chat",
      infoEntity = "text_select_page",
      spec = buildSelectPageParams(context)
    )
  }

  fun trackCopyResult(
    context: ProjectDetailSelectTextTrackContext,
    contentLength: Int,
    copyScope: CopyScope
  ) {
    AnalyticsFacade.track(
      eventName = "app_chat_text_copy_result",
      type = EventType.CLICK,
      infoOrigin = "chat",
      infoEntity = "text_copy_result",
      spec = buildSelectPageParams(context) +
        mapOf(
          "content_length" to contentLength,
          "copy_scope" to copyScope.value
        )
    )
  }

  fun buildMenuParams(
    context: ProjectDetailTextMenuTrackContext,
    menuItems: List<TextMenuItem>
  ): Map<String, Any> {
    return mapOf(
      "message_role" to context.messageRole.value,
      "project_id" to context.projectId,
      "session_id" to context.sessionId,
      "question_id" to context.questionId,
      "chat_flow" to context.chatFlow,
      "menu_items" to joinMenuItems(menuItems.map { it.value })
    )
  }

  fun buildSelectPageParams(context: ProjectDetailSelectTextTrackContext): Map<String, Any> {
    return mapOf(
      "message_role" to context.messageRole.value,
      "project_id" to context.projectId,
      "session_id" to context.sessionId,
      "chat_flow" to context.chatFlow
    )
  }

  fun joinMenuItems(items: List<String>): String {
    // Gives a bracketed, comma-separated list of quoted items. For example, items a and b give
    // ["a", "b"], and an empty list gives [].
    return items.joinToString(prefix = "[", postfix = "]") { quoteString(it) }
  }

  @JvmStatic
  fun quoteString(value: String): CharSequence {
    // Backslashes are escaped before quotes. In the other order, the backslash added in front of a
    // quote would be doubled too. For example, say"hi becomes "say\"hi".
    val escaped = value
      .replace("\\", "\\\\")
      .replace("\"", "\\\"")
    return "\"$escaped\""
  }
}
