/*
 * Decides for each code event whether it renders a card (with a family and canonical label), only
 * updates state, or is filtered with a reason. Live events go through resolveMethod: it normalises
 * the label with resolveLabel, lets a few non-streaming families render on an exact method match,
 * and then checks the ignored and silent sets and isSupported. History rows go through
 * resolveFamilyEvent: it renders user, email, billing, widget and soft-intercept rows directly,
 * and otherwise infers a notification kind from the method and hands off to resolveMethod. The
 * label, family and method tables feed one another, so they must stay consistent.
 */
package app.chatv2.landemex

import app.ralvedor.EventKind
import app.ralvedor.ItemNotificationKind
import app.ralvedor.EventSource
import app.ralvedor.ItemFamily

/**
 * Resolves code Live/History events (method + kind + item label) to card outcomes and card ids.
 */
object CodeEventMapper {
    /**
     * Every family except Plan. The exhaustive when in labelForFamily shows Plan is the only other
     * entry, so Plan is the one family that resolveFamilyEvent rejects as UnsupportedItem.
     */
    val allFamilies: Set<ItemFamily> = setOf(
        ItemFamily.UserMessage,
        ItemFamily.AgentMessage,
        ItemFamily.Reasoning,
        ItemFamily.CommandExecution,
        ItemFamily.FileChange,
        ItemFamily.InteractiveWidget,
        ItemFamily.AltavikArtifact,
        ItemFamily.WebSearch,
        ItemFamily.McpToolCall,
        ItemFamily.EmailDraft,
        ItemFamily.BillingLimit,
        ItemFamily.SoftIntercept,
        ItemFamily.ServerRequest,
        ItemFamily.Error,
    )

    /** Families accepted by [resolveFamilyEvent]; their labels make up [knownTypeNames]. */
    val namedFamilies: Set<ItemFamily> = allFamilies + ItemFamily.ServerRequest

    /**
     * Only these families pass the generic check in isSupported. Any other family renders only
     * through an explicit branch in resolveMethod or resolveFamilyEvent.
     */
    val streamingFamilies: Set<ItemFamily> = setOf(
        ItemFamily.AgentMessage,
        ItemFamily.Reasoning,
        ItemFamily.CommandExecution,
        ItemFamily.FileChange,
        ItemFamily.AltavikArtifact,
        ItemFamily.WebSearch,
        ItemFamily.McpToolCall,
    )

    /**
     * Holds the non-null labels of the named families, 14 strings in all. resolveLabel accepts a
     * caller's raw label only if it, or its alias target, is in this set.
     */
    val knownTypeNames: Set<String> = (
        namedFamilies.mapNotNull { labelForFamily(it) } +
            "altavik_code_user_input"
        ).toSet()

    /**
     * Methods handled by state and non-card host paths; they resolve to [Outcome.StateOnly].
     */
    val ignoredMethods: Set<RpcMethod> = setOf(
        RpcMethod.AltavikSessionContext,
        RpcMethod.AltavikLegacyMigrationStatus,
        RpcMethod.AltavikLegacyMigrationTargetBanner,
        RpcMethod.AltavikTurnContext,
        RpcMethod.TurnStarted,
        RpcMethod.TurnCompleted,
        RpcMethod.AltavikTurnTimedOut,
        RpcMethod.Error,
        RpcMethod.ThreadNameUpdated,
        RpcMethod.ThreadTokenUsageUpdated,
        RpcMethod.ThreadGoalUpdated,
        RpcMethod.ThreadGoalCleared,
        RpcMethod.TurnPlanUpdated,
        RpcMethod.ItemAltavikEmit,
        RpcMethod.AltavikRuntimeError,
        RpcMethod.AltavikRuntimeStopped,
        RpcMethod.AltavikReplayGap,
        RpcMethod.AltavikServerRequestResponded,
        RpcMethod.ServerRequestResolved,
    )

    /** Methods that resolve to [Outcome.Suppress]; currently none. */
    val silentMethods: Set<RpcMethod> = emptySet()

    /**
     * Compared against the raw method string, not a parsed RpcMethod, so a spelling that
     * RpcMethod.fromMethod does not know still matches here.
     */
    val turnStartMethods: Set<String> = setOf("turn/start", "turn/steer")
    /**
     * Also matched as raw strings, in both resolveMethod and resolveFamilyEvent.
     */
    val softInterceptMethods: Set<String> = setOf("error", "turn/completed")

    /** Alternate item labels and the labels they stand for. */
    val legacyTypeAliases: Map<String, String> = mapOf(
        "interactive_widget" to "interactiveWidget",
        "altavik_email_draft" to "emailDraft",
    )

    // --- Live / Typed: resolve by RPC method + notification kind + optional item label ------------------

    fun resolveMethod(
        method: String,
        kind: ItemNotificationKind? = null,
        family: ItemFamily? = null,
        label: String? = null,
    ): Outcome {
        // An unlisted method is unknown rather than a listed-but-unsupported surface.
        val rpc = RpcMethod.fromMethod(method)
            ?: return Outcome.Filtered(FilterReason.UnknownMethod)
        // A non-null family decides the label and overrides the caller's label. For example,
        // family EmailDraft with label "altavik_email_draft" resolves to "emailDraft".
        val resolvedLabel = resolveLabel(family, label, rpc)
        // These family-specific checks run before the ignoredMethods test, so a listed family can
        // still render for a method that would otherwise be StateOnly. For ServerRequest the
        // resolved label is always the user-input label, so only the method decides.
        if (family == ItemFamily.ServerRequest &&
            rpc == RpcMethod.ToolRequestUserInput &&
            resolvedLabel == "altavik_code_user_input"
        ) {
            // Renders the user-input request card.
            return Outcome.Render(family, "altavik_code_user_input")
        }
        // Soft intercepts match the raw method string against softInterceptMethods, not a parsed
        // RpcMethod.
        if (family == ItemFamily.SoftIntercept &&
            method in softInterceptMethods &&
            resolvedLabel == "softIntercept"
        ) {
            // Renders the soft-intercept card.
            return Outcome.Render(family, "softIntercept")
        }
        // A billing-limit event renders whatever its notification kind.
        if (family == ItemFamily.BillingLimit &&
            rpc == RpcMethod.AltavikBillingLimitReached &&
            resolvedLabel == "billingLimit"
        ) {
            // Renders the billing-limit card.
            return Outcome.Render(family, "billingLimit")
        }
        // A created widget renders whatever its notification kind.
        if (family == ItemFamily.InteractiveWidget &&
            rpc == RpcMethod.AltavikInteractiveWidgetCreated &&
            resolvedLabel == "interactiveWidget"
        ) {
            // Renders the interactive-widget card.
            return Outcome.Render(family, "interactiveWidget")
        }
        // Of these special cases, only the email draft also requires a Snapshot kind. A delta or
        // started event for it falls through and is filtered later.
        if (family == ItemFamily.EmailDraft &&
            rpc == RpcMethod.AltavikItemSnapshot &&
            kind == ItemNotificationKind.Snapshot &&
            resolvedLabel == "emailDraft"
        ) {
            // Renders the email-draft card.
            return Outcome.Render(family, "emailDraft")
        }
        // The ignored set is checked before the silent set, so a method listed in both yields
        // StateOnly.
        if (rpc in ignoredMethods) return Outcome.StateOnly
        // The silent set is empty, so this branch never returns.
        if (rpc in silentMethods) return Outcome.Suppress
        // The label is null only when no family label, known raw label or method label was found.
        if (resolvedLabel == null) return Outcome.Filtered(FilterReason.UnsupportedItem)
        // A null family never passes [isSupported].
        if (!isSupported(rpc, kind, family, resolvedLabel)) {
            // The label was known, but this method, kind and family combination is not supported.
            return Outcome.Filtered(FilterReason.UnsupportedEvent)
        }
        // Returns the canonical label, not the caller's raw label.
        return Outcome.Render(checkNotNull(family), resolvedLabel)
    }

    // --- History replay / baseline seeding: item/started + item/completed hydrate as userMessage ------

    fun resolveReplayItem(method: String, source: EventSource): Outcome {
        // Any source other than Live or Replay is rejected before the method is looked at.
        if (source != EventSource.Live && source != EventSource.Replay) {
            return Outcome.Filtered(FilterReason.UnsupportedEvent)
        }
        // Compares against wire names, so only the exact item/started and item/completed strings
        // pass.
        if (method != RpcMethod.ItemStarted.wireName && method != RpcMethod.ItemCompleted.wireName) {
            return Outcome.Filtered(FilterReason.UnsupportedEvent)
        }
        // Every accepted event hydrates as a user message, whatever the item actually holds.
        return Outcome.Render(ItemFamily.UserMessage, "userMessage")
    }

    // --- History rows: route through family + method ---------------------------------------------------

    fun resolveFamilyEvent(
        family: ItemFamily,
        label: String?,
        method: String,
        isLive: Boolean = false,
        eventKind: EventKind? = null,
    ): Outcome {
        // A non-live ServerRequest row skips this branch and goes through the generic path below.
        if (family == ItemFamily.ServerRequest && isLive) {
            // In live mode, only the user-input request method renders a ServerRequest card.
            return if (method == RpcMethod.ToolRequestUserInput.wireName) {
                Outcome.Render(family, "altavik_code_user_input")
            } else {
                Outcome.Filtered(FilterReason.UnsupportedEvent)
            }
        }
        // A turn/start or turn/steer row renders the user card.
        if (family == ItemFamily.UserMessage && method in turnStartMethods) {
            return Outcome.Render(family, "userMessage")
        }
        // Typed agentMessage snapshot history, gated to the EventKind.HistoryItemSnapshotAgentMessage marker.
        if (
            family == ItemFamily.AgentMessage &&
            label == "agentMessage" &&
            method == RpcMethod.AltavikItemSnapshot.wireName &&
            eventKind == EventKind.HistoryItemSnapshotAgentMessage
        ) {
            // Renders the agent-message card for a typed history snapshot.
            return Outcome.Render(family, "agentMessage")
        }
        // Both label spellings are accepted here. If the label is null, the row still renders
        // through resolveMethod, because the family supplies "emailDraft" and the method is a
        // snapshot.
        if (family == ItemFamily.EmailDraft &&
            (label == "emailDraft" || label == "altavik_email_draft") &&
            method == RpcMethod.AltavikItemSnapshot.wireName
        ) {
            // Renders the email-draft card.
            return Outcome.Render(family, "emailDraft")
        }
        // A completed user item always renders.
        if (family == ItemFamily.UserMessage &&
            method == RpcMethod.ItemCompleted.wireName
        ) {
            return Outcome.Render(family, "userMessage")
        }
        // An item/started carrying the EventKind.ForwardedUserMessage marker renders the user card.
        if (family == ItemFamily.UserMessage &&
            method == RpcMethod.ItemStarted.wireName &&
            eventKind == EventKind.ForwardedUserMessage
        ) {
            // Without the marker, a user item/started gets kind Started below, and isSupported
            // rejects it because UserMessage is not a streaming family.
            return Outcome.Render(family, "userMessage")
        }
        // Billing-limit rows render on this method alone.
        if (family == ItemFamily.BillingLimit && method == RpcMethod.AltavikBillingLimitReached.wireName) {
            return Outcome.Render(family, "billingLimit")
        }
        if (family == ItemFamily.InteractiveWidget &&
            method == RpcMethod.AltavikInteractiveWidgetCreated.wireName
        ) {
            // Renders the interactive-widget card.
            return Outcome.Render(family, "interactiveWidget")
        }
        // Soft-intercept rows render for the raw error or turn/completed method.
        if (family == ItemFamily.SoftIntercept && method in softInterceptMethods) {
            return Outcome.Render(family, "softIntercept")
        }
        // Only Plan fails this test.
        if (family !in namedFamilies) return Outcome.Filtered(FilterReason.UnsupportedItem)
        // An unparseable method gets UnknownMethod here, so resolveMethod's own UnknownMethod
        // check is never reached from this path.
        val rpcMethod = RpcMethod.fromMethod(method)
            ?: return Outcome.Filtered(FilterReason.UnknownMethod)
        // Infers the kind from the method. Methods that belong to a family count as Delta.
        // Anything else, including every method in ignoredMethods, yields null and is filtered as
        // UnsupportedEvent rather than StateOnly.
        val kind = when (rpcMethod) {
            RpcMethod.ItemStarted -> ItemNotificationKind.Started
            RpcMethod.ItemCompleted -> ItemNotificationKind.Completed
            RpcMethod.AltavikItemSnapshot -> ItemNotificationKind.Snapshot
            else -> if (familyForMethod(rpcMethod) != null) ItemNotificationKind.Delta else null
        } ?: return Outcome.Filtered(FilterReason.UnsupportedEvent)
        // Passes the raw method string, which resolveMethod parses again.
        return resolveMethod(method, kind, family, label)
    }

    /**
     * Groups methods exactly as familyForMethod does. For each method, this label equals
     * labelForFamily(familyForMethod(method)), so a change to one needs the same change to the
     * other.
     */
    fun labelForMethod(rpc: RpcMethod): String? = when (rpc) {
        RpcMethod.AgentMessageDelta -> "agentMessage"
        RpcMethod.ReasoningTextDelta,
        RpcMethod.ReasoningSummaryPartAdded,
        RpcMethod.ReasoningSummaryTextDelta,
        -> "reasoning"
        RpcMethod.CommandExecutionOutputDelta,
        RpcMethod.CommandExecutionTerminalInteraction,
        -> "commandExecution"
        RpcMethod.FileChangeOutputDelta,
        RpcMethod.FileChangePatchUpdated,
        -> "fileChange"
        RpcMethod.AltavikArtifactDelta,
        RpcMethod.AltavikArtifactUpdated,
        -> "altavikArtifact"
        RpcMethod.AltavikBillingLimitReached -> "billingLimit"
        RpcMethod.AltavikInteractiveWidgetCreated -> "interactiveWidget"
        RpcMethod.McpToolCallProgress -> "mcpToolCall"
        RpcMethod.ToolRequestUserInput -> "altavik_code_user_input"
        else -> null
    }

    /**
     * With no else branch, adding a family forces a new branch here. Plan maps to null, so it
     * never supplies a label.
     */
    fun labelForFamily(family: ItemFamily): String? = when (family) {
        ItemFamily.UserMessage -> "userMessage"
        ItemFamily.AgentMessage -> "agentMessage"
        ItemFamily.Reasoning -> "reasoning"
        ItemFamily.CommandExecution -> "commandExecution"
        ItemFamily.FileChange -> "fileChange"
        ItemFamily.InteractiveWidget -> "interactiveWidget"
        ItemFamily.AltavikArtifact -> "altavikArtifact"
        ItemFamily.WebSearch -> "webSearch"
        ItemFamily.McpToolCall -> "mcpToolCall"
        ItemFamily.EmailDraft -> "emailDraft"
        ItemFamily.BillingLimit -> "billingLimit"
        ItemFamily.SoftIntercept -> "softIntercept"
        ItemFamily.ServerRequest -> "altavik_code_user_input"
        ItemFamily.Error -> "error"
        ItemFamily.Plan -> null
    }

    /**
     * Precedence is family label, then a known raw label after alias lookup, then the method
     * label. For example, family null, label "interactive_widget" gives "interactiveWidget";
     * family null, label "foo" and AgentMessageDelta gives "agentMessage".
     */
    fun resolveLabel(family: ItemFamily?, label: String?, rpc: RpcMethod? = null): String? {
        family?.let { labelForFamily(it) }?.let { return it }
        label?.let {
            val canonical = legacyTypeAliases[it] ?: it
            if (canonical in knownTypeNames) return canonical
        }
        return rpc?.let { labelForMethod(it) }
    }

    /**
     * The inverse of labelForFamily, plus the two alias spellings. A null or unrecognised label
     * gives null.
     */
    fun familyForLabel(label: String?): ItemFamily? = when (label) {
        "userMessage" -> ItemFamily.UserMessage
        "agentMessage" -> ItemFamily.AgentMessage
        "reasoning" -> ItemFamily.Reasoning
        "commandExecution" -> ItemFamily.CommandExecution
        "fileChange" -> ItemFamily.FileChange
        "interactiveWidget",
        "interactive_widget" -> ItemFamily.InteractiveWidget
        "altavikArtifact" -> ItemFamily.AltavikArtifact
        "webSearch" -> ItemFamily.WebSearch
        "mcpToolCall" -> ItemFamily.McpToolCall
        "emailDraft", "altavik_email_draft" -> ItemFamily.EmailDraft
        "billingLimit" -> ItemFamily.BillingLimit
        "softIntercept" -> ItemFamily.SoftIntercept
        "altavik_code_user_input" -> ItemFamily.ServerRequest
        "error" -> ItemFamily.Error
        else -> null
    }

    /**
     * resolveFamilyEvent uses a non-null result here to treat the method as a Delta.
     */
    fun familyForMethod(method: RpcMethod): ItemFamily? = when (method) {
        RpcMethod.AgentMessageDelta -> ItemFamily.AgentMessage
        RpcMethod.ReasoningTextDelta,
        RpcMethod.ReasoningSummaryPartAdded,
        RpcMethod.ReasoningSummaryTextDelta,
        -> ItemFamily.Reasoning
        RpcMethod.CommandExecutionOutputDelta,
        RpcMethod.CommandExecutionTerminalInteraction,
        -> ItemFamily.CommandExecution
        RpcMethod.FileChangeOutputDelta,
        RpcMethod.FileChangePatchUpdated,
        -> ItemFamily.FileChange
        RpcMethod.AltavikArtifactDelta,
        RpcMethod.AltavikArtifactUpdated,
        -> ItemFamily.AltavikArtifact
        RpcMethod.AltavikBillingLimitReached -> ItemFamily.BillingLimit
        RpcMethod.AltavikInteractiveWidgetCreated -> ItemFamily.InteractiveWidget
        RpcMethod.McpToolCallProgress -> ItemFamily.McpToolCall
        RpcMethod.ToolRequestUserInput -> ItemFamily.ServerRequest
        else -> null
    }

    // --- Card identity: item id, then request id, then a turn-scoped fallback ---------------------------

    fun buildCardId(turnId: String, canonicalCardType: String, itemId: String?, requestId: String? = null): String =
        itemId?.takeIf { it.isNotBlank() }
            ?: requestId?.takeIf { it.isNotBlank() }
            ?: "landeMex:$turnId:$canonicalCardType"

    /**
     * Returns true only when the method, notification kind and family agree for a streaming card
     * or a user-input request.
     */
    fun isSupported(
        rpc: RpcMethod,
        kind: ItemNotificationKind?,
        family: ItemFamily?,
        label: String,
    ): Boolean {
        // ServerRequest is not a streaming family, so it is checked before the streaming test.
        if (family == ItemFamily.ServerRequest) {
            return rpc == RpcMethod.ToolRequestUserInput &&
                label == "altavik_code_user_input"
        }
        // Every other non-streaming family, and a null family, is rejected here.
        if (family == null || family !in streamingFamilies) return false
        // A streaming family paired with the user-input label passes only for the user-input
        // method.
        if (label == "altavik_code_user_input") {
            return rpc == RpcMethod.ToolRequestUserInput
        }
        return when (rpc) {
            // Item lifecycle events pass for any streaming family when the kind matches the
            // method, for example item/started with kind Started.
            RpcMethod.ItemStarted -> kind == ItemNotificationKind.Started && family in streamingFamilies
            RpcMethod.ItemCompleted -> kind == ItemNotificationKind.Completed && family in streamingFamilies
            // Deltas must carry kind Delta and the family that familyForMethod assigns. For
            // example, AgentMessageDelta with family Reasoning returns false.
            RpcMethod.AgentMessageDelta -> kind == ItemNotificationKind.Delta && family == ItemFamily.AgentMessage
            RpcMethod.ReasoningTextDelta,
            RpcMethod.ReasoningSummaryPartAdded,
            RpcMethod.ReasoningSummaryTextDelta,
            -> kind == ItemNotificationKind.Delta && family == ItemFamily.Reasoning
            RpcMethod.CommandExecutionOutputDelta,
            RpcMethod.CommandExecutionTerminalInteraction,
            -> kind == ItemNotificationKind.Delta && family == ItemFamily.CommandExecution
            RpcMethod.FileChangeOutputDelta,
            RpcMethod.FileChangePatchUpdated,
            -> kind == ItemNotificationKind.Delta && family == ItemFamily.FileChange
            RpcMethod.AltavikArtifactDelta,
            RpcMethod.AltavikArtifactUpdated,
            -> kind == ItemNotificationKind.Delta && family == ItemFamily.AltavikArtifact
            RpcMethod.AltavikBillingLimitReached -> family == ItemFamily.BillingLimit
            RpcMethod.AltavikInteractiveWidgetCreated -> family == ItemFamily.InteractiveWidget
            // WebSearch has no delta method, so it passes only for item/started and
            // item/completed. Snapshots and unlisted methods fall to false.
            RpcMethod.McpToolCallProgress -> kind == ItemNotificationKind.Delta && family == ItemFamily.McpToolCall
            else -> false
        }
    }
}
