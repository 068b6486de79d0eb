/*
 * Finds the Gmail message-search tool calls of a turn and picks one of them as the anchor item.
 * Each call that has a non-blank stable id is projected once through McpResultProjector, and the
 * plan keeps every projection by item index. The anchor is the earliest call that passes
 * hasGmailSearchCard; when none does, it is null.
 */
package app.landemex.render

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.ItemStatus
import app.ralvedor.ThreadItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import kotlinx.serialization.json.JsonPrimitive

/**
 * Splits on runs of any whitespace, so tabs and newlines separate words just as spaces do.
 */
private val WHITESPACE = Regex("\\s+")

fun LandeMexTurn.collectGmailSearchMatches(): LandeMexGmailSearchTurnPlan {
    val resultsByIndex = items.mapIndexedNotNull { index, item ->
        val content = item.content as? ThreadItem.McpToolCall ?: return@mapIndexedNotNull null
        // Calls with a blank stable id are left out of the plan entirely, even when their tool
        // name matches.
        val stableId = item.stableId.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
        val toolName = content.tool?.trim() ?: return@mapIndexedNotNull null
        if (toolName != "gmail_search_messages") return@mapIndexedNotNull null
        index to McpResultProjector.projectItem(item)
    }.toMap()

    val matchIndexes = resultsByIndex.mapNotNull { (index, result) ->
        val card = result as? CardItem.GmailSearch ?: return@mapNotNull null
        index.takeIf { items[index].hasGmailSearchCard(card.card) }
    }

    // Missing keys sort last. For example, item 2 with displayOrderKey 5 comes before item 4 with
    // none. Ties fall to firstOffset, then to the index itself.
    val legacyMergedIndex = matchIndexes
        .sortedWith(compareBy<Int> { items[it].displayOrderKey ?: Long.MAX_VALUE }
            .thenBy { items[it].firstOffset ?: Long.MAX_VALUE }
            .thenBy { it })
        .firstOrNull()

    return LandeMexGmailSearchTurnPlan(
        anchorItemIndex = legacyMergedIndex,
        resolutionsByItemIndex = resultsByIndex,
    )
}

/**
 * The item must be a completed gmail_search_messages call whose normalized query is exactly
 * "in:anywhere" and whose card lists at least one message. Every other case gives false, including
 * a null query.
 */
fun LandeMexItem.hasGmailSearchCard(card: McpToolCard.EmailSearch): Boolean {
    val content = content as? ThreadItem.McpToolCall ?: return false
    if (lifecycle != ItemStatus.Completed) return false
    val toolName = content.tool?.trim() ?: return false
    if (toolName != "gmail_search_messages") return false
    val query = content.buildGmailQuery()
    if (query != "in:anywhere") return false
    return card.messages.isNotEmpty()
}

/**
 * The query " IN:Anywhere " becomes "in:anywhere", while "in:  anywhere" becomes "in: anywhere"
 * and no longer matches. A query that is missing, not a JSON primitive, not a string, or blank
 * gives null.
 */
private fun ThreadItem.McpToolCall.buildGmailQuery(): String? {
    val raw = arguments?.get("query")
        ?.let { it as? JsonPrimitive }
        ?.takeIf(JsonPrimitive::isString)
        ?.content
        ?.trim()
        .orEmpty()
    if (raw.isBlank()) return null
    return raw.split(WHITESPACE)
        .filter(String::isNotBlank)
        .joinToString(" ")
        .lowercase()
}
