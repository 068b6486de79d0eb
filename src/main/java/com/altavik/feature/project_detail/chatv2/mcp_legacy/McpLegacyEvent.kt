/*
 * One-shot UI events from the legacy MCP flow: a toast with text or a resource id, a close
 * request, a saved email draft with an optional revision, or a failed draft save.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

sealed interface McpLegacyEvent {
    data class Toast(
        val message: String,
    ) : McpLegacyEvent

    data class ToastRes(
        val messageRes: Int,
    ) : McpLegacyEvent

    data object Close : McpLegacyEvent

    data class EmailDraftSaved(
        val revision: Long? = null,
    ) : McpLegacyEvent

    data object EmailDraftSaveFailed : McpLegacyEvent
}
