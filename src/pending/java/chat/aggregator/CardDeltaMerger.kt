/*
 * Combines an existing node with an incoming delta for the same node into one new node, without
 * changing either input. merge first drops realtime deltas that arrive for a settled history node.
 * It then picks one strategy by payload type, source, lifecycle and card type, in a fixed priority
 * order. Every strategy builds its result from the delta but keeps the current node's key, the
 * earliest known first offset, the newest latest offset, and the current children unless there are
 * none. Artifact payloads go through one shared ArtifactEvents instance, assistant text is
 * concatenated, and some tool outputs are concatenated per tool name.
 */
package chat.aggregator

import app.chat.artifact.ArtifactEvents
import app.chat3.CardKind
import app.chat3.CardLifecycle
import app.chat3.CardType
import app.chat3.ChatV2CardPayload
import app.chat3.ChatV2Node
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Pure merge utilities for combining ChatV2Node deltas.
 */
object CardDeltaMerger {

    /**
     * The order of the when branches matters. An artifact pair is merged as an artifact even when
     * the delta is a finished history node, and a finished history delta wins over the tool and
     * assistant-text rules. Example: realtime assistant text "Hel" followed by a completed history
     * delta goes to mergeHistory, so the history text replaces the streamed text instead of being
     * appended to it.
     */
    fun merge(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        // Suppress delta entirely if current is from history and not running
        if (current.source == CardKind.History &&
            current.lifecycle != CardLifecycle.Running &&
            delta.source == CardKind.Realtime
        ) {
            // A history node that is no longer running is kept as it is: late realtime fragments
            // for it are ignored and the same instance is returned.
            return current
        }

        return when {
            current.payload is ChatV2CardPayload.Artifact && delta.payload is ChatV2CardPayload.Artifact ->
                mergeArtifact(current, delta)
            // A finished history delta replaces the payload wholesale; only key, offsets and
            // children are carried over from the current node.
            delta.source == CardKind.History && delta.lifecycle != CardLifecycle.Running ->
                mergeHistory(current, delta)
            current.payload is ChatV2CardPayload.Tool && delta.payload is ChatV2CardPayload.Tool ->
                mergeTool(current, delta)
            // Only realtime deltas are concatenated. A history delta that is still running reaches
            // mergeDefault instead and replaces the text.
            isAssistantRole(current.cardType) && delta.source == CardKind.Realtime ->
                mergeAssistantText(current, delta)
            else -> mergeDefault(current, delta)
        }
    }

    private fun mergeArtifact(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        val currentArtifact = current.payload as ChatV2CardPayload.Artifact
        val deltaArtifact = delta.payload as ChatV2CardPayload.Artifact
        // All fields come from the delta except key, offsets and children; the artifact payload
        // itself is folded in by ArtifactEvents.mergeEvent.
        return delta.copy(
            nodeKey = current.nodeKey,
            payload = artifactMerger.mergeEvent(
                current = currentArtifact,
                event = deltaArtifact,
            ),
            firstOffset = current.firstOffset ?: delta.firstOffset,
            latestOffset = delta.latestOffset ?: current.latestOffset,
            children = current.children.ifEmpty { delta.children },
        )
    }

    private fun mergeHistory(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        return delta.copy(
            nodeKey = current.nodeKey,
            firstOffset = current.firstOffset ?: delta.firstOffset,
            latestOffset = delta.latestOffset ?: current.latestOffset,
            children = current.children.ifEmpty { delta.children },
        )
    }

    private fun mergeTool(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        val currentTool = current.payload as ChatV2CardPayload.Tool
        val deltaTool = delta.payload as ChatV2CardPayload.Tool
        // Only the tool output is merged; every other tool field comes from the delta.
        return delta.copy(
            nodeKey = current.nodeKey,
            payload = deltaTool.copy(
                output = mergeToolOutput(
                    currentTool = currentTool,
                    deltaTool = deltaTool,
                    deltaSource = delta.source,
                ),
            ),
            firstOffset = current.firstOffset ?: delta.firstOffset,
            latestOffset = delta.latestOffset ?: current.latestOffset,
            children = current.children.ifEmpty { delta.children },
        )
    }

    /**
     * Example: current text "Hel" and delta text "lo" give "Hello". When both sides have no text,
     * mergedText is null, and withText then stores an empty string for the three text-bearing
     * payload types and leaves other payloads untouched.
     */
    private fun mergeAssistantText(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        // Realtime stream deltas are text fragments: concatenate them.
        val mergedText = (textOf(current.payload).orEmpty() + textOf(delta.payload).orEmpty())
            .takeIf(String::isNotEmpty)
        return delta.copy(
            nodeKey = current.nodeKey,
            payload = withText(delta.payload, mergedText),
            firstOffset = current.firstOffset ?: delta.firstOffset,
            latestOffset = delta.latestOffset ?: current.latestOffset,
            children = current.children.ifEmpty { delta.children },
        )
    }

    /**
     * Takes everything from the delta, including the payload, while keeping the current key, the
     * offset span and any existing children.
     */
    private fun mergeDefault(current: ChatV2Node, delta: ChatV2Node): ChatV2Node {
        return delta.copy(
            nodeKey = current.nodeKey,
            firstOffset = current.firstOffset ?: delta.firstOffset,
            latestOffset = delta.latestOffset ?: current.latestOffset,
            children = current.children.ifEmpty { delta.children },
        )
    }

    /**
     * Card types whose realtime deltas are treated as text fragments to append.
     */
    private fun isAssistantRole(cardType: CardType?): Boolean {
        return cardType == CardType.Assistant ||
            cardType == CardType.DocAssistant ||
            cardType == CardType.FinalAnswer ||
            cardType == CardType.Suggestion ||
            cardType == CardType.RouterInfo ||
            cardType == CardType.AgentThinking ||
            cardType == CardType.PlanUpdate
    }

    /**
     * Returns null when either side is not a JSON object, so the caller falls back to the raw
     * delta output. Otherwise it copies the delta object and sets key to current text plus delta
     * text. Missing, non-primitive or JSON null values count as empty. Example: current
     * {content:"ab"} and delta {content:"c", path:"x"} give {content:"abc", path:"x"}.
     */
    private fun mergeField(current: JsonObject?, delta: JsonObject?, key: String): JsonObject? {
        if (current == null || delta == null) return null
        val currentString = current.readText(key)
        val deltaString = delta.readText(key)
        if (currentString.isEmpty() && deltaString.isEmpty()) return delta
        val merged = delta.toMutableMap()
        merged[key] = JsonPrimitive(currentString + deltaString)
        return JsonObject(merged)
    }

    /**
     * Non-realtime deltas, and realtime deltas whose tool is not complete, keep the delta output
     * as it is. Only complete realtime write and jupyter_execute outputs are concatenated onto the
     * current output. The tool name comes from the delta, falling back to the current payload's
     * name.
     */
    private fun mergeToolOutput(
        currentTool: ChatV2CardPayload.Tool,
        deltaTool: ChatV2CardPayload.Tool,
        deltaSource: CardKind?,
    ): JsonElement? {
        if (deltaSource != CardKind.Realtime || !deltaTool.isComplete) {
            return deltaTool.output
        }

        return when (deltaTool.toolName ?: currentTool.toolName) {
            "write" -> mergeField(
                current = currentTool.output as? JsonObject,
                delta = deltaTool.output as? JsonObject,
                key = "content",
            ) ?: deltaTool.output

            "jupyter_execute" -> mergeField(
                current = currentTool.output as? JsonObject,
                delta = deltaTool.output as? JsonObject,
                key = "code",
            ) ?: deltaTool.output

            else -> deltaTool.output
        }
    }

    /**
     * A missing field, a non-primitive value or JSON null yields an empty string.
     */
    private fun JsonObject.readText(key: String): String =
        (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()

    /**
     * Maps each text-carrying payload type to the one field that holds its text; any other payload
     * gives null.
     */
    private fun textOf(payload: ChatV2CardPayload?): String? {
        return when (payload) {
            is ChatV2CardPayload.AssistantTextPayload -> payload.text
            is ChatV2CardPayload.CodePayload -> payload.code
            is ChatV2CardPayload.DocumentPayload -> payload.content
            else -> null
        }
    }

    /**
     * Writes text back into the same field textOf reads, so the two must list the same payload
     * types; other payloads are returned unchanged.
     */
    private fun withText(payload: ChatV2CardPayload?, text: String?): ChatV2CardPayload? {
        return when (payload) {
            is ChatV2CardPayload.AssistantTextPayload -> payload.copy(text = text.orEmpty())
            is ChatV2CardPayload.CodePayload -> payload.copy(code = text.orEmpty())
            is ChatV2CardPayload.DocumentPayload -> payload.copy(content = text.orEmpty())
            else -> payload
        }
    }

    /** Merger for artifact payloads. */
    private val artifactMerger = ArtifactEvents()
}
