/*
 * Persists per-card and per-message MCP state as strings in a key-value store, scoped by user,
 * environment and session, and broadcasts calendar status changes. Every key passes through
 * scopedKey, which calls scopeProvider on each access, so the scope current at call time decides
 * which entries are read or written. Flags are stored as the strings "true" and "false", and
 * calendar information is stored as JSON through jsonConfig. Setters ignore blank identifiers.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.projectdetail.mcp.ProjectDetailMcpCalendarEventStatusChange
import app.projectdetail.mcp.jsonConfig
import storage.KeyValueStore

class McpLegacyStore(
    private val rawStore: KeyValueStore,
    private val scopeProvider: () -> Scope,
) {
    data class Scope(
        val uid: String,
        val env: String,
        val sessionId: String,
    )

    /**
     * With replay 1, a late collector still receives the latest change. The extra buffer of 16
     * lets tryEmit succeed while collectors lag. Once that buffer is full, tryEmit returns false
     * and the change is dropped, though the persisted status remains.
     */
    private val mutableEvents = MutableSharedFlow<ProjectDetailMcpCalendarEventStatusChange>(
        replay = 1,
        extraBufferCapacity = 16,
    )
    val events = mutableEvents.asSharedFlow()

    fun getCalendarEventStatus(eventId: String): String? {
        if (eventId.isBlank()) return null
        return rawStore.getString(scopedKey("calendar_event_status_$eventId"))?.takeIf { it.isNotBlank() }
    }

    fun getCalendarInformation(cardId: String): ProjectDetailMcpCalendarInformation? {
        if (cardId.isBlank()) return null
        val raw = rawStore.getString(scopedKey("card_calendar_information_$cardId")) ?: return null
        if (raw.isBlank()) return null
        // Corrupt or incompatible JSON yields null instead of throwing.
        return runCatching {
            jsonConfig.decodeFromString(ProjectDetailMcpCalendarInformation.serializer(), raw)
        }.getOrNull()
    }

    fun isCardConfirmed(cardId: String): Boolean {
        // Only the exact string "true" counts, so an entry written by setCardConfirmed with false
        // reads as not confirmed.
        return cardId.isNotBlank() && rawStore.getString(scopedKey("card_confirm_status_$cardId")) == "true"
    }

    fun isEmailDraftSent(cardId: String): Boolean {
        return cardId.isNotBlank() && rawStore.getString(scopedKey("email_draft_sent_$cardId")) == "true"
    }

    fun isEmailMarkedRead(email: ProjectDetailMcpEmail): Boolean {
        // Emails with unread not set to true and no UNREAD label (in any case) count as read. The
        // locally stored mark matters only for unread ones that have a message id.
        if (email.unread != true && email.labelIds.none { it.equals("UNREAD", ignoreCase = true) }) return true
        val id = email.messageId
        if (id.isNullOrBlank()) return true
        return rawStore.getString(scopedKey("email_read_$id")) == "true"
    }

    /**
     * For example, uid "u1", blank env and blank sessionId with key "email_read_m9" give
     * "mcp_legacy:u1:unknown:global:email_read_m9". Blank sessions all share the "global" segment.
     */
    private fun scopedKey(key: String): String {
        val scope = scopeProvider()
        return listOf(
            "mcp_legacy",
            scope.uid.ifBlank { "unknown" },
            scope.env.ifBlank { "unknown" },
            scope.sessionId.ifBlank { "global" },
            key,
        ).joinToString(":")
    }

    fun setCardConfirmed(cardId: String, confirmed: Boolean) {
        if (cardId.isBlank()) return
        rawStore.putString(
            scopedKey("card_confirm_status_$cardId"),
            confirmed.toString(),
        )
    }

    fun setEmailDraftSent(cardId: String) {
        if (cardId.isBlank()) return
        rawStore.putString(scopedKey("email_draft_sent_$cardId"), "true")
    }

    fun setEmailRead(messageId: String) {
        if (messageId.isBlank()) return
        rawStore.putString(scopedKey("email_read_$messageId"), "true")
    }

    fun setCalendarEventStatus(eventId: String, status: String) {
        if (eventId.isBlank() || status.isBlank()) return
        rawStore.putString(scopedKey("calendar_event_status_$eventId"), status)
        // The change is emitted after the write, so a collector that reads the store sees the new
        // status.
        mutableEvents.tryEmit(
            ProjectDetailMcpCalendarEventStatusChange(
                eventId = eventId,
                status = status,
            ),
        )
    }

    /**
     * The stored JSON is read back by getCalendarInformation under the same scoped key.
     */
    fun setCalendarInformation(cardId: String, information: ProjectDetailMcpCalendarInformation) {
        if (cardId.isBlank()) return
        rawStore.putString(
            scopedKey("card_calendar_information_$cardId"),
            jsonConfig.encodeToString(
                ProjectDetailMcpCalendarInformation.serializer(),
                information,
            ),
        )
    }

    companion object
}
