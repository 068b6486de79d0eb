/*
 * Wraps MCP tool cards in one sealed set of render items, so a renderer can switch exhaustively
 * over four card kinds, a raw-item fallback, and a projection that carries the tool name and the
 * reason it was not supported.
 */
package app.landemex.render

import app.ralvedor.LandeMexItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard

sealed interface CardItem {
    data class CalendarConfirm(val card: McpToolCard.CalendarConfirm) : CardItem
    data class CalendarList(val card: McpToolCard.CalendarList) : CardItem
    data class Drive(val card: McpToolCard.Drive) : CardItem
    data class GmailSearch(val card: McpToolCard.EmailSearch) : CardItem
    /** Fallback for remaining items — hosts the raw item. */
    data class Unknown(val item: LandeMexItem) : CardItem
    data class UnsupportedBusinessProjection(
        val tool: String?,
        val reason: String,
        val item: LandeMexItem
    ) : CardItem
}
