/*
 * Maps the method names that arrive on the LandeMex socket to enum entries. fromWire compares each
 * entry's wireName with the given string exactly: no trimming and no case folding. So "
 * turn/started" or "Turn/Started" gives null, unlike EnvelopeType.fromWire, which trims. A null
 * value also gives null, since every wireName is non-null. fromMethod and fromWireName return the
 * same as fromWire for any input.
 */
package app.chatv2.landemex

/** JSON-RPC methods of the LandeMex socket, by their wire names. */
enum class RpcMethod(val wireName: String) {
    TurnStarted("turn/started"),
    TurnCompleted("turn/completed"),
    TurnPlanUpdated("turn/plan/updated"),
    ItemStarted("item/started"),
    ItemCompleted("item/completed"),
    AgentMessageDelta("item/agentMessage/delta"),
    PlanDelta("item/plan/delta"),
    ReasoningTextDelta("item/reasoning/textDelta"),
    ReasoningSummaryTextDelta("item/reasoning/summaryTextDelta"),
    ReasoningSummaryPartAdded("item/reasoning/summaryPartAdded"),
    CommandExecutionOutputDelta("item/commandExecution/outputDelta"),
    CommandExecutionTerminalInteraction("item/commandExecution/terminalInteraction"),
    FileChangeOutputDelta("item/fileChange/outputDelta"),
    FileChangePatchUpdated("item/fileChange/patchUpdated"),
    McpToolCallProgress("item/mcpToolCall/progress"),
    ToolRequestUserInput("item/tool/requestUserInput"),
    ItemAltavikEmit("item/altavik/emit"),
    AltavikArtifactDelta("item/altavikArtifact/delta"),
    AltavikArtifactUpdated("item/altavikArtifact/updated"),
    /**
     * From here the vendor methods sit under a leading altavik/ namespace, unlike the item/altavik
     * entries above. Because lookup is exact, the two forms are separate names and never match
     * each other.
     */
    AltavikItemSnapshot("altavik/item/snapshot"),
    AltavikInteractiveWidgetCreated("altavik/interactiveWidget/created"),
    AltavikBillingLimitReached("altavik/billing/limitReached"),
    AltavikTurnTimedOut("altavik/turn/timedOut"),
    AltavikTurnContext("altavik/turn/context"),
    AltavikSessionContext("altavik/session/context"),
    AltavikServerRequestResponded("altavik/serverRequest/responded"),
    AltavikRuntimeStopped("altavik/runtime/stopped"),
    AltavikRuntimeError("altavik/runtime/error"),
    AltavikReplayGap("altavik/replay/gap"),
    AltavikLegacyMigrationStatus("altavik/legacyMigration/status"),
    AltavikLegacyMigrationTargetBanner("altavik/legacyMigration/targetBanner"),
    ThreadGoalUpdated("thread/goal/updated"),
    ThreadGoalCleared("thread/goal/cleared"),
    ThreadTokenUsageUpdated("thread/tokenUsage/updated"),
    ThreadNameUpdated("thread/name/updated"),
    ServerRequestResolved("serverRequest/resolved"),
    Error("error");

    /** Among the methods known here, only item/tool/requestUserInput comes as a server request. */
    val kind: RpcMessageKind?
        get() = if (this == ToolRequestUserInput) RpcMessageKind.ServerRequest else null

    companion object {
        /** Null for a method this client does not know. */
        fun fromWire(value: String?): RpcMethod? = entries.firstOrNull { it.wireName == value }

        /**
         * Same exact lookup as fromWire, with identical results.
         */
        fun fromMethod(value: String?): RpcMethod? = fromWire(value)

        /**
         * A second alias of fromWire; it also returns null for unknown or null input.
         */
        fun fromWireName(value: String?): RpcMethod? = fromWire(value)
    }
}
