/*
 * Decides whether a history snapshot may overwrite an item already held, merges such a snapshot
 * into the item, and formats records and reasons for logs. Predicates at the top classify user
 * messages by source, method, lifecycle and snapshot shape. calibrate combines them with the
 * hydration's covered offset and connection epoch to return Accept or a Refuse built by reject,
 * which logs before returning. mergeRecord folds an incoming snapshot into the existing item, and
 * isCalibratableSnapshot applies a similar coverage test to whole turns.
 */
package landemex.history

import app.landemex.LogRegistry
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.EventKind
import app.ralvedor.EventSource
import app.ralvedor.ItemCompleteness
import app.ralvedor.ItemFieldKind
import app.ralvedor.ItemStatus
import app.ralvedor.ItemSyncIssue
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.ralvedor.OutcomeKind
import app.ralvedor.severityRank
import app.ralvedor.matchesKind
import app.ralvedor.toItemFamily
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts

/**
 * Matches a user message recorded from history that is completed, complete and carries the exact
 * history submission shape; every condition must hold.
 */
internal fun isHistoryUserMessageCompletion(existing: LandeMexItem): Boolean =
    existing.source == EventSource.History &&
        existing.content is ThreadItem.UserMessage &&
        existing.method == "item/completed" &&
        existing.lifecycle == ItemStatus.Completed &&
        existing.completeness == ItemCompleteness.Complete &&
        existing.authoritativeSnapshotShape == EventKind.HistoryUserMessageSubmissionExact

/**
 * Matches a locally submitted user message from turn/start or turn/steer once it is Completed;
 * unlike the history check it ignores completeness and snapshot shape.
 */
internal fun isLocalTurnStart(existing: LandeMexItem): Boolean =
    existing.source == EventSource.Local &&
        existing.content is ThreadItem.UserMessage &&
        existing.method in setOf("turn/start", "turn/steer") &&
        existing.lifecycle == ItemStatus.Completed

/**
 * Live and Replay sources count alike, and either item/started or item/completed qualifies if the
 * item is completed, complete and has the ForwardedUserMessage shape.
 */
internal fun isForwardedUserMessage(existing: LandeMexItem): Boolean =
    existing.source in setOf(EventSource.Live, EventSource.Replay) &&
        existing.content is ThreadItem.UserMessage &&
        existing.method in setOf("item/started", "item/completed") &&
        existing.lifecycle == ItemStatus.Completed &&
        existing.completeness == ItemCompleteness.Complete &&
        existing.authoritativeSnapshotShape == EventKind.ForwardedUserMessage

/**
 * Order matters: existing must be the history completion and incoming the local start; the private
 * function below checks the reverse.
 */
internal fun isHistoryThenLocalUserMessage(existing: LandeMexItem, incoming: LandeMexItem): Boolean =
    isHistoryUserMessageCompletion(existing) && isLocalTurnStart(incoming)

private fun isLocalThenHistoryUserMessage(existing: LandeMexItem, incoming: LandeMexItem): Boolean =
    isLocalTurnStart(existing) && isHistoryUserMessageCompletion(incoming)

// Returns a diagnostic when a local submission and its history completion carry different text.
internal fun userMessageTextMismatch(existing: LandeMexItem, incoming: LandeMexItem): String? {
    // Only the two local and history pairings, in either order, are compared; any other pair
    // yields null.
    if (!isLocalThenHistoryUserMessage(existing, incoming) && !isHistoryThenLocalUserMessage(existing, incoming)) {
        return null
    }
    // A missing text on either side also yields null rather than a mismatch.
    val existingText = (existing.content as? ThreadItem.UserMessage)?.text ?: return null
    val incomingText = (incoming.content as? ThreadItem.UserMessage)?.text ?: return null
    // The diagnostic carries only the existing item's stableId, not either text.
    val diagnostic = "history_user_message_text_mismatch stableId=${existing.stableId}"
    if (existingText != incomingText) {
        return diagnostic
    }
    return null
}

/**
 * A null diagnostic returns the same instance, so the result of userMessageTextMismatch can be
 * passed straight in; otherwise the text is appended to the existing list.
 */
internal fun LandeMexItem.withDiagnostic(diagnostic: String?): LandeMexItem {
    if (diagnostic == null) {
        return this
    }
    return copy(diagnostics = diagnostics + diagnostic)
}

internal fun preferredOutcome(existing: OutcomeKind, incoming: OutcomeKind): OutcomeKind {
    // The two comparisons together reduce to greater-or-equal, so incoming wins ties: with ranks 2
    // and 2 incoming is returned, and existing is kept only when its rank is strictly higher.
    if (incoming.severityRank() > existing.severityRank() || incoming.severityRank() >= existing.severityRank()) {
        return incoming
    }
    return existing
}

internal fun isCalibratableSnapshot(
    hydration: LandeMexHistoryHydrationAuthority,
    existing: LandeMexTurn,
    incoming: LandeMexTurn,
): Boolean {
    // Only a completed, non-partial history turn with a terminal value can calibrate; anything
    // else is refused before coverage is read.
    if (incoming.source != EventSource.History || incoming.lifecycle != TurnStatus.Completed ||
        incoming.terminal == null || incoming.partial
    ) {
        return false
    }
    // Missing coverage or a missing snapshot offset both refuse. With coverage through 40, a
    // snapshot at offset 40 passes and one at 41 is refused.
    val covered = hydration.coveredThroughOffset ?: return false
    val snapshotOffset = incoming.latestOffset ?: return false
    if (snapshotOffset > covered) return false

    // A terminal state set by a live or replayed event must already lie within the covered range.
    val authority = existing.terminalAuthority
    // With no terminal authority, or one whose source is neither Live nor Replay, the null-safe
    // membership test fails and the snapshot is accepted.
    if (authority?.source in setOf(EventSource.Live, EventSource.Replay)) {
        // A live or replayed authority without an offset cannot be shown to lie in the covered
        // range, so it refuses.
        val priorOffset = authority?.offset ?: return false
        return priorOffset <= covered
    }
    return true
}

// Logs the rejection when logging is active and returns it.
private fun reject(
    hydration: LandeMexHistoryHydrationAuthority,
    existing: LandeMexItem,
    incoming: LandeMexItem,
    refusal: AgentStepType? = null,
    violation: ItemSyncIssue? = null,
): ReviewDecision.Refuse {
    val registry = LogRegistry
    // The message is built only when logging is enabled or forced and at least one logger exists;
    // the refusal is returned either way.
    if ((registry.enabled || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
        val message = "event=history_item_calibration_rejected" +
            " mode=${hydration.mode}" +
            " coveredOffset=${hydration.coveredThroughOffset ?: "-"}" +
            " connectionEpoch=${hydration.connectionEpoch ?: "-"}" +
            " existing=${existing.describeRecord()}" +
            " incoming=${incoming.describeRecord()}" +
            " refusal=${refusal?.describeRefusal() ?: "-"}" +
            " violation=${violation?.describeViolation() ?: "-"}"
        for (logger in registry.loggers) {
            logger.w("chat.shared.landemex.history", message, null)
        }
    }
    return ReviewDecision.Refuse(refusal, violation)
}

/**
 * Checks run in a fixed order and the first failure picks the logged reason, so reordering changes
 * which reason is reported. Coverage, offset, completeness, content class and lifecycle come
 * before the snapshot proof, and the epoch comes last.
 */
internal fun calibrate(
    hydration: LandeMexHistoryHydrationAuthority,
    existing: LandeMexItem,
    incoming: LandeMexItem,
): ReviewDecision {
    // A forwarded message arriving after the history completion is refused before any coverage
    // test, reported as NonForwardEpoch.
    if (isHistoryUserMessageCompletion(existing) && isForwardedUserMessage(incoming)) {
        return reject(hydration, existing, incoming, AgentStepType.NonForwardEpoch)
    }
    val covered = hydration.coveredThroughOffset
        ?: return reject(hydration, existing, incoming, AgentStepType.MissingCoverage)
    val incomingOffset = incoming.latestOffset
        ?: return reject(hydration, existing, incoming, AgentStepType.MissingIncomingOffset)

    // An incoming offset equal to the covered offset is still allowed.
    if (incomingOffset > covered) {
        return reject(hydration, existing, incoming, AgentStepType.OffsetBeyondCoverage)
    }
    if (incoming.completeness != ItemCompleteness.Complete) {
        return reject(hydration, existing, incoming, AgentStepType.IncompleteSnapshot)
    }
    // Compares runtime classes of the content, so two user messages match while a user message
    // against another ThreadItem subtype is refused.
    if (existing.content.javaClass != incoming.content.javaClass) {
        return reject(hydration, existing, incoming, AgentStepType.FamilyMismatch)
    }
    if (existing.lifecycle != incoming.lifecycle) {
        // Completed against Failed is reported as a TerminalConflict violation with no refusal
        // reason; any other lifecycle difference is a plain LifecycleMismatch.
        if (existing.lifecycle.isTerminal() && incoming.lifecycle.isTerminal()) {
            return reject(
                hydration,
                existing,
                incoming,
                violation = ItemSyncIssue.TerminalConflict(
                    previousLifecycle = existing.lifecycle,
                    incomingLifecycle = incoming.lifecycle,
                ),
            )
        }
        return reject(hydration, existing, incoming, AgentStepType.LifecycleMismatch)
    }
    val authoritativeKind = incoming.authoritativeSnapshotShape
    // The declared shape must agree with the snapshot's own source, method and item family; a null
    // shape fails the same way.
    if (
        authoritativeKind == null ||
        !authoritativeKind.matchesKind(incoming.source, incoming.method, incoming.content.toItemFamily())
    ) {
        return reject(
            hydration,
            existing,
            incoming,
            AgentStepType.MissingSnapshotProof,
            ItemSyncIssue.IncompleteAuthoritativeItemSnapshot(
                incoming.content.toItemFamily(),
                ItemFieldKind.ContractProof,
            ),
        )
    }

    // A forwarded user message is confirmed by its history completion without an epoch check.
    if (isForwardedUserMessage(existing) && isHistoryUserMessageCompletion(incoming)) {
        return ReviewDecision.Accept
    }
    // From here an epoch is required even when the existing item is partial.
    val currentEpoch = hydration.connectionEpoch
        ?: return reject(hydration, existing, incoming, AgentStepType.MissingIncomingEpoch)
    // Partial existing items skip the comparison. For a complete one, existing epoch 2 with
    // current 3 passes, while 3 with 3 is refused, so only a strictly newer connection may
    // overwrite it.
    if (existing.completeness != ItemCompleteness.Partial) {
        val existingEpoch = existing.connectionEpoch
            ?: return reject(hydration, existing, incoming, AgentStepType.MissingExistingEpoch)
        if (existingEpoch >= currentEpoch) {
            return reject(hydration, existing, incoming, AgentStepType.NonForwardEpoch)
        }
    }

    return ReviewDecision.Accept
}

internal fun LandeMexItem.mergeRecord(incoming: LandeMexItem): LandeMexItem {
    // Fallback display facts come from the existing item only when it is a user message.
    val previous = (content as? ThreadItem.UserMessage)?.displayFacts
    val historicalContent = if (incoming.content is ThreadItem.UserMessage) {
        incoming.content.copy(
            displayFacts = incoming.content.displayFacts.mergeDisplayFacts(previous),
        )
    } else {
        incoming.content
    }
    // itemId, clientId and display keep the existing value only when incoming has null, while
    // requestId and method are replaced even by null. displayOrderKey keeps the existing key
    // first, and the result is always stamped complete, from history, with no restore token.
    return copy(
        itemId = incoming.itemId ?: itemId,
        clientId = incoming.clientId ?: clientId,
        requestId = incoming.requestId,
        method = incoming.method,
        lifecycle = incoming.lifecycle,
        completeness = ItemCompleteness.Complete,
        content = historicalContent,
        display = incoming.display ?: display,
        displayOrderKey = displayOrderKey ?: incoming.displayOrderKey,
        source = EventSource.History,
        authoritativeSnapshotShape = incoming.authoritativeSnapshotShape,
        localRestoreToken = null,
    )
}

/**
 * An empty incoming attachment list counts as absent, so previous attachments are used, then an
 * empty list; template and skill options fall back only when the incoming value is null.
 */
private fun LandeMexUserMessageDisplayFacts.mergeDisplayFacts(
    previous: LandeMexUserMessageDisplayFacts?,
): LandeMexUserMessageDisplayFacts =
    copy(
        inputAttachments = inputAttachments.takeIf { it.isNotEmpty() }
            ?: previous?.inputAttachments
            ?: emptyList(),
        template = template ?: previous?.template,
        skillCapabilityOptions = skillCapabilityOptions ?: previous?.skillCapabilityOptions,
    )

/**
 * Up to six refusals are named and the rest are cut off by joinToString's truncation marker; an
 * empty collection prints a dash.
 */
internal fun Collection<AgentStepType>.formatRefusals(): String =
    takeIf { it.isNotEmpty() }?.joinToString(limit = 6) { it.describeRefusal() } ?: "-"

internal fun Collection<ItemSyncIssue>.formatViolations(): String =
    takeIf { it.isNotEmpty() }
        ?.joinToString(limit = 6) { it.describeViolation() }
        ?: "-"

internal fun AgentStepType.describeRefusal(): String = name

/**
 * Completed and Failed are the only terminal lifecycles here; calibrate uses this to tell terminal
 * conflicts from other lifecycle changes.
 */
private fun ItemStatus.isTerminal(): Boolean =
    this == ItemStatus.Completed || this == ItemStatus.Failed

/**
 * Builds one space-separated key=value line; optional ids that are null or blank are left out,
 * while a null source, offset or epoch prints a dash.
 */
internal fun LandeMexItem.describeRecord(): String = buildString {
    append("stable=")
    append(stableId)
    append(" turn=")
    append(turnId)
    questionId?.takeIf { it.isNotBlank() }?.let { append(" question=").append(it) }
    requestId?.takeIf { it.isNotBlank() }?.let { append(" request=").append(it) }
    cardId?.takeIf { it.isNotBlank() }?.let { append(" card=").append(it) }
    itemId?.takeIf { it.isNotBlank() }?.let { append(" item=").append(it) }
    clientId?.takeIf { it.isNotBlank() }?.let { append(" client=").append(it) }
    append(" method=")
    append(method)
    append(" family=")
    append(content.toItemFamily())
    append(" lifecycle=")
    append(lifecycle)
    append(" completeness=")
    append(completeness)
    append(" source=")
    append(source ?: "-")
    append(" firstOffset=")
    append(firstOffset ?: "-")
    append(" latestOffset=")
    append(latestOffset ?: "-")
    append(" epoch=")
    append(connectionEpoch ?: "-")
    if (diagnostics.isNotEmpty()) {
        append(" diagnostics=")
        // Sorting keeps the order stable between records, and only the first four diagnostics are
        // shown.
        append(diagnostics.sorted().joinToString(limit = 4))
    }
}

/**
 * The when has no else branch, so it must cover every issue kind; each renders its fields as
 * name=value pairs, with a dash for a missing actual family in a patch conflict.
 */
internal fun ItemSyncIssue.describeViolation(): String =
    when (this) {
        is ItemSyncIssue.InvalidTransition ->
            "InvalidTransition(previous=${previousLifecycle.name},incoming=${incomingEventKind.name})"
        is ItemSyncIssue.TerminalConflict ->
            "TerminalConflict(previous=${previousLifecycle.name},incoming=${incomingLifecycle.name})"
        is ItemSyncIssue.PatchContractConflict ->
            "PatchContractConflict(method=$method,expected=$expectedFamily,actual=${actualFamily ?: "-"})"
        is ItemSyncIssue.SnapshotContractConflict ->
            "SnapshotContractConflict(expected=$expectedFamily,actual=$actualFamily)"
        is ItemSyncIssue.UnsupportedSnapshotContract ->
            "UnsupportedSnapshotContract(incoming=${incomingEventKind.name},actual=$actualFamily)"
        is ItemSyncIssue.IncompleteAuthoritativeItemSnapshot ->
            "IncompleteAuthoritativeItemSnapshot(family=$itemFamily,field=$field)"
        is ItemSyncIssue.UnauthorizedTerminalCalibration ->
            "UnauthorizedTerminalCalibration(lifecycle=${lifecycle.name},incoming=${incomingEventKind.name})"
    }
