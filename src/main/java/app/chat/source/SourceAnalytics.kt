/*
 * Sends chat-source analytics events through AnalyticsFacade.track, always tagged with module
 * "chat" and function "source". Every public method goes through logEvent, which merges the
 * session and office parameters with event-specific ones. File-related events also add file fields
 * from buildFileParams and the lowercased source tab. Some user actions emit two events:
 * trackAddMenuClick sends the same parameters under two event names, and trackQuoteClick also logs
 * a more-option click with action "quote". The object keeps no state beyond its constants.
 */
package app.chat.source

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.add_resource.ResourceUploadMenu

object SourceAnalytics {
    private const val MODULE = "chat"
    private const val FUNCTION = "source"

    /**
     * The single sessionId is reported twice, under both "project_id" and "session_id".
     */
    private fun buildBaseParams(
        sessionId: String,
        officeId: String
    ): Map<String, String> = mapOf(
        "project_id" to sessionId,
        "session_id" to sessionId,
        "office_id" to officeId
    )

    /**
     * As a `when` expression over an enum it must be exhaustive, so a new AttachmentOrigin
     * constant will not compile until it gets a key here.
     */
    private fun originToKey(origin: AttachmentOrigin): String {
        return when (origin) {
            AttachmentOrigin.SOURCE_SHEET -> "source_sheet"
            AttachmentOrigin.COMPOSER_ADD_BUTTON -> "composer_add_button"
            AttachmentOrigin.REMOTE_FILE_REF -> "remote_file_ref"
        }
    }

    /**
     * Kotlin's lowercase() uses the invariant locale, so a constant named ABC yields "abc" on
     * every device.
     */
    private fun tabToKey(tab: SourceTab): String = tab.name.lowercase()

    /**
     * The "origin" value here comes from item.source, not from AttachmentOrigin. "file_status"
     * carries the status's numeric code as text.
     */
    private fun buildFileParams(item: ProjectDetailSourceFileItem): Map<String, String> = mapOf(
        "file_id" to item.fileId,
        "attachment_id" to item.attachmentId,
        "file_type" to item.fileType,
        "file_status" to item.resourceStatus.code.toString(),
        "origin" to item.source.name.lowercase()
    )

    private fun logEvent(
        eventName: String,
        eventType: EventType,
        sessionId: String,
        officeId: String,
        params: Map<String, String> = emptyMap()
    ) {
        // With Map plus, entries on the right win for a duplicate key, so event params could
        // override "project_id", "session_id" or "office_id".
        val finalParams = buildBaseParams(sessionId, officeId) + params
        AnalyticsFacade.track(eventName, eventType, MODULE, FUNCTION, finalParams)
    }

    fun trackSourcePageShow(sessionId: String, officeId: String) {
        logEvent(
            eventName = "chat_source_page_show",
            eventType = EventType.SHOW,
            sessionId = sessionId,
            officeId = officeId
        )
    }

    fun trackAddFileClick(sessionId: String, officeId: String, origin: AttachmentOrigin) {
        logEvent(
            eventName = "input_add_file_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = mapOf("origin" to originToKey(origin))
        )
    }

    fun trackCategoriesClick(sessionId: String, officeId: String, tab: SourceTab) {
        logEvent(
            eventName = "input_categories_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = mapOf("source_tab" to tabToKey(tab))
        )
    }

    fun trackAddMenuClick(
        sessionId: String,
        officeId: String,
        origin: AttachmentOrigin,
        menu: ResourceUploadMenu
    ) {
        // One map is built and shared by both events below, so they carry identical origin, menu
        // and fixed entry_source values.
        val params = mapOf(
            "origin" to originToKey(origin),
            "menu" to menu.name.lowercase(),
            "entry_source" to "chat页切换"
        )
        logEvent(
            eventName = "input_more_option_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = params
        )

        // A second event name is logged for the same click, right after the more-option event.
        logEvent(
            eventName = "input_box_source_add_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = params
        )
    }

    fun trackMoreOptionShow(
        sessionId: String,
        officeId: String,
        tab: SourceTab,
        item: ProjectDetailSourceFileItem
    ) {
        logEvent(
            eventName = "input_more_option_show",
            eventType = EventType.SHOW,
            sessionId = sessionId,
            officeId = officeId,
            params = buildFileParams(item) + mapOf(
                "source_tab" to tabToKey(tab)
            )
        )
    }

    fun trackChatInputFileClick(
        sessionId: String,
        officeId: String,
        tab: SourceTab,
        item: ProjectDetailSourceFileItem
    ) {
        logEvent(
            eventName = "chat_input_file_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = buildFileParams(item) + mapOf(
                "source_tab" to tabToKey(tab)
            )
        )
    }

    fun trackQuoteClick(sessionId: String, officeId: String, tab: SourceTab, item: ProjectDetailSourceFileItem) {
        logEvent(
            eventName = "input_quote_button_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = buildFileParams(item) + mapOf(
                "source_tab" to tabToKey(tab)
            )
        )
        // One quote tap therefore produces two events: the quote-button click above and a
        // more-option click with action "quote".
        logMoreOptionAction(sessionId, officeId, tab, item, action = "quote")
    }

    /**
     * Delete has no dedicated event; it is recorded only as a more-option click with action
     * "delete".
     */
    fun trackDeleteClick(sessionId: String, officeId: String, tab: SourceTab, item: ProjectDetailSourceFileItem) {
        logMoreOptionAction(sessionId, officeId, tab, item, action = "delete")
    }

    fun trackDeleteConfirmClick(
        sessionId: String,
        officeId: String,
        tab: SourceTab,
        item: ProjectDetailSourceFileItem
    ) {
        logMoreOptionAction(sessionId, officeId, tab, item, action = "delete_confirm")
    }

    /**
     * Shared by quote, delete and delete-confirm; all use the event name "input_more_option_click"
     * and differ only in the "action" value.
     */
    private fun logMoreOptionAction(
        sessionId: String,
        officeId: String,
        tab: SourceTab,
        item: ProjectDetailSourceFileItem,
        action: String
    ) {
        logEvent(
            eventName = "input_more_option_click",
            eventType = EventType.CLICK,
            sessionId = sessionId,
            officeId = officeId,
            params = buildFileParams(item) + mapOf(
                "source_tab" to tabToKey(tab),
                "action" to action
            )
        )
    }
}
