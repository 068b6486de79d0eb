/*
 * Plans how the Gmail search results in one turn are shown. The item at anchorItemIndex keeps a
 * card, and every other GmailSearch resolution is marked non-renderable. mergeAnchorEmails is
 * called per item: it returns other items' cards unchanged, and for the anchor it folds in the
 * messages of the other search cards, deduplicated by message id.
 */
package app.landemex.render

import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard.EmailSearch

data class LandeMexGmailSearchTurnPlan(
    val anchorItemIndex: Int?,
    val resolutionsByItemIndex: Map<Int, CardItem>,
) {
    // Gmail search items other than the anchor; their emails are merged into the anchor card.
    val nonRenderableItemIndices: Set<Int> = buildSet {
        // With no anchor the set stays empty, so every item renders on its own.
        val anchor = anchorItemIndex ?: return@buildSet
        resolutionsByItemIndex.forEach { (index, resolution) ->
            if (index != anchor && resolution is CardItem.GmailSearch) {
                add(index)
            }
        }
    }

    fun mergeAnchorEmails(index: Int, card: EmailSearch): EmailSearch {
        // Only the anchor's card gains emails, and any other index gets its card back as it was.
        if (anchorItemIndex != index) return card

        // Insertion order puts the anchor's own emails first, then the other cards by ascending
        // item index. For example, anchor 2 with searches at 0 and 5 yields emails from 2, then 0,
        // then 5, and each id is kept once from its first source.
        val mergedEmails = linkedMapOf<String, com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail>()
        // Emails with a blank message id are dropped, even from the anchor card itself.
        card.messages.collectById(mergedEmails)
        resolutionsByItemIndex.entries
            .asSequence()
            .filter { (resolutionIndex, _) -> resolutionIndex != index }
            .sortedBy { (resolutionIndex, _) -> resolutionIndex }
            .mapNotNull { (_, resolution) ->
                when (resolution) {
                    is CardItem.GmailSearch -> resolution.card
                    else -> null
                }
            }
            .filter { it.messages.isNotEmpty() }
            .forEach { resolutionCard ->
                resolutionCard.messages.collectById(mergedEmails)
            }

        return card.copy(messages = mergedEmails.values.toList())
    }

    private companion object {
        // Keeps the first email seen for each non-blank message id.
        fun List<com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail>.collectById(
            output: MutableMap<String, com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail>,
        ) {
            forEach { email ->
                if (email.messageId.isNotBlank()) {
                    output.putIfAbsent(email.messageId, email)
                }
            }
        }
    }
}
