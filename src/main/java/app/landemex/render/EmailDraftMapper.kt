/*
 * Converts a thread email-draft item into the legacy MCP email-draft tool card, labelling the
 * provider from the connector name and taking the card id from the source tool call or the stable
 * id.
 */
package app.landemex.render

import app.ralvedor.ThreadItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraft

fun ThreadItem.EmailDraft.toEmailDraftItem(stableId: String): McpToolCard.EmailDraft {
    val connectorName = connector.orEmpty().trim()
    val lowercase = connectorName.lowercase()
    // Any connector name containing outlook or microsoft, in any case, is labelled Outlook; every
    // other name, including a blank one, falls back to Gmail.
    val provider = if (lowercase.contains("outlook") || lowercase.contains("microsoft")) "Outlook" else "Gmail"
    val toolName = tool.orEmpty().ifBlank { "gmail_draft_message" }
    // Without a source tool call id, the stable id minus its prefix is used, so
    // code-native:item:abc gives abc.
    val resolvedToolCallId = sourceToolCallId.orEmpty().ifBlank { stableId.removePrefix("code-native:item:") }
    val toText = to.joinToString(", ")
    val subjectText = subject.orEmpty()
    val bodyText = bodyPreview.orEmpty().ifBlank { bodyText.orEmpty() }
    val ccText = cc.joinToString(", ")
    val bccText = bcc.joinToString(", ")
    return McpToolCard.EmailDraft(
        toolName = toolName,
        toolTypeRaw = "altavik_email_draft",
        cardId = resolvedToolCallId,
        questionId = "",
        requestId = "",
        nodeKey = stableId,
        action = provider,
        param = toText,
        brief = subjectText,
        displayName = provider,
        rawArgs = "",
        rawResult = "",
        draft = ProjectDetailMcpEmailDraft(
            to = toText,
            subject = subjectText,
            body = bodyText,
            cc = ccText,
            bcc = bccText,
        ),
    )
}
