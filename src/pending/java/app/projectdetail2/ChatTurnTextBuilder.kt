/*
 * Flattens a chat turn's cards into plain text. Each item maps by card type to zero or more lines,
 * blank lines are dropped, and the rest are joined with newlines and trimmed. Tool cards are
 * skipped at the top level but kept when nested under a plan update.
 */
package app.projectdetail2

import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import chat.message.ContentTextExtractor
import com.altavik.feature.project_detail.chatv2.ScheduleFormatter

class ChatTurnTextBuilder(
    private val markdownTextResolver: ContentTextExtractor = ContentTextExtractor(),
    private val scheduleTextFormatter: ScheduleFormatter = ScheduleFormatter()
) {
    fun renderTurnText(turn: ChatTurn): String {
        return turn.items
            .asSequence()
            .flatMap(::mapTurnItems)
            .filter { it.isNotBlank() }
            .joinToString(separator = "\n")
            .trim()
    }

    private fun mapTurnItems(item: ChatV2Node): Sequence<String> {
        return buildItemLines(item = item, includeToolContent = false).asSequence()
    }

    /**
     * includeToolContent only affects UseTool cards. It is false for top-level items and true at
     * every depth below a PlanUpdate. Card types not listed give no lines.
     */
    private fun buildItemLines(item: ChatV2Node, includeToolContent: Boolean): List<String> {
        return when (item.cardType) {
            CardType.DocAssistant,
            CardType.Assistant,
            CardType.Suggestion,
            CardType.RouterInfo,
            CardType.AgentThinking -> listOf(markdownTextResolver.nodeText(item))
            CardType.FinalAnswer -> listOf(markdownTextResolver.nodeText(item))
            CardType.PlanUpdate -> collectPlanUpdateLines(item)
            CardType.CreateSchedule -> collectScheduleLines(item)
            CardType.UseTool -> if (includeToolContent) listOf(markdownTextResolver.nodeText(item)) else emptyList()
            CardType.IconAnnotation -> collectIconAnnotationLines(item)
            else -> emptyList()
        }
    }

    private fun collectIconAnnotationLines(item: ChatV2Node): List<String> {
        // A payload of any other type gives no lines. Otherwise the title and summary come first,
        // then each annotation's label and value in order.
        val payload = item.payload as? CardPayload.IconAnnotation ?: return emptyList()
        return buildList {
            add(payload.title)
            add(payload.summary)
            payload.items.forEach { annotation ->
                add(annotation.label)
                add(annotation.value)
            }
        }
    }

    /**
     * The plan card's own text precedes its children's lines, and nested plan updates recurse the
     * same way.
     */
    private fun collectPlanUpdateLines(item: ChatV2Node): List<String> {
        return listOf(markdownTextResolver.nodeText(item)) +
            item.children.flatMap { child -> buildItemLines(item = child, includeToolContent = true) }
    }

    private fun collectScheduleLines(item: ChatV2Node): List<String> {
        // The formatter's first-run and frequency texts sit between the schedule's title and
        // description.
        val payload = item.payload as? CardPayload.SchedulePayload ?: return emptyList()
        val summary = scheduleTextFormatter.toNotification(payload)
        return listOf(
            payload.title,
            summary.firstRunText,
            summary.frequencyText,
            payload.description
        )
    }
}
