/*
 * Defines the incremental item update events as a closed set, each subclass holding only its
 * payload while its family and method string are fixed constants. A consumer can route on category
 * or method and then read the fields through an exhaustive `when` over the sealed type. Families
 * can hold several event kinds: command execution and file change have two each, while reasoning
 * and Altavik artifact have three each.
 */
package app.ralvedor

sealed interface ItemEvent {
    val category: ItemFamily
    val method: String

    data class AgentMessageTextAppend(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.AgentMessage
        override val method: String = "item/agentMessage/delta"
    }

    data class PlanTextAppend(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.Plan
        override val method: String = "item/plan/delta"
    }

    data class CommandOutputAppend(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.CommandExecution
        override val method: String = "item/commandExecution/outputDelta"
    }

    data class CommandTerminalInteractionSet(val summary: String?) : ItemEvent {
        override val category: ItemFamily = ItemFamily.CommandExecution
        override val method: String = "item/commandExecution/terminalInteraction"
    }

    data class FileChangeOutputAppend(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.FileChange
        override val method: String = "item/fileChange/outputDelta"
    }

    data class FileChangePatchSet(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.FileChange
        override val method: String = "item/fileChange/patchUpdated"
    }

    data class McpToolCallProgress(val status: String?, val summary: String?) : ItemEvent {
        override val category: ItemFamily = ItemFamily.McpToolCall
        override val method: String = "item/mcpToolCall/progress"
    }

    /**
     * Carries only an index and no text, unlike the other two reasoning events that share this
     * family.
     */
    data class ReasoningSummaryPartEnsure(val index: Int) : ItemEvent {
        override val category: ItemFamily = ItemFamily.Reasoning
        override val method: String = "item/reasoning/summaryPartAdded"
    }

    /**
     * The index tells apart separate summary parts. Text events with different indices therefore
     * belong to different parts of the same reasoning item.
     */
    data class ReasoningSummaryTextAppend(val index: Int, val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.Reasoning
        override val method: String = "item/reasoning/summaryTextDelta"
    }

    /**
     * Uses its own method string, separate from the summary delta above, so the two reasoning text
     * streams can be told apart even though both carry an index and text.
     */
    data class ReasoningContentAppend(val index: Int, val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.Reasoning
        override val method: String = "item/reasoning/textDelta"
    }

    data class AltavikArtifactTextAppend(val text: String) : ItemEvent {
        override val category: ItemFamily = ItemFamily.AltavikArtifact
        override val method: String = "item/altavikArtifact/delta"
    }

    /**
     * All three Altavik artifact events share the method "item/altavikArtifact/delta". Only the
     * subclass and its fields tell them apart.
     */
    data class AltavikArtifactPptPageAppend(
        val pageNum: Int,
        val textDelta: String?,
        val expectedPageCount: Int?,
    ) : ItemEvent {
        override val category: ItemFamily = ItemFamily.AltavikArtifact
        override val method: String = "item/altavikArtifact/delta"
    }

    /**
     * Has no text field, so only the page number and optional expected count reach the consumer
     * for a refresh.
     */
    data class AltavikArtifactPptPageRefresh(val pageNum: Int, val expectedPageCount: Int?) : ItemEvent {
        override val category: ItemFamily = ItemFamily.AltavikArtifact
        override val method: String = "item/altavikArtifact/delta"
    }
}
