/*
 * Stateless helpers that normalize string keys, map artifact types to document formats and
 * classify events. To classify an event, a caller turns a ThreadItem into its ItemFamily, then
 * asks whether a source, method and family fit an EventKind. Each EventKind accepts only certain
 * sources, exact method strings and families, and all three must match. There is no fallback kind,
 * so a triple may fit none.
 */
package app.ralvedor

import java.util.Locale

/**
 * Delegates to trimToLowerOrNull, so " Key " becomes "key" and null or whitespace-only input gives
 * null.
 */
fun normalizeKey(value: String?): String? = value.trimToLowerOrNull()

/**
 * One-to-one mapping with no else branch, so a new ThreadItem subtype will not compile until it is
 * mapped here.
 */
fun ThreadItem.toItemFamily(): ItemFamily = when (this) {
    is ThreadItem.UserMessage -> ItemFamily.UserMessage
    is ThreadItem.AgentMessage -> ItemFamily.AgentMessage
    is ThreadItem.Reasoning -> ItemFamily.Reasoning
    is ThreadItem.Plan -> ItemFamily.Plan
    is ThreadItem.CommandExecution -> ItemFamily.CommandExecution
    is ThreadItem.FileChange -> ItemFamily.FileChange
    is ThreadItem.InteractiveWidget -> ItemFamily.InteractiveWidget
    is ThreadItem.AltavikArtifact -> ItemFamily.AltavikArtifact
    is ThreadItem.WebSearch -> ItemFamily.WebSearch
    is ThreadItem.McpToolCall -> ItemFamily.McpToolCall
    is ThreadItem.EmailDraft -> ItemFamily.EmailDraft
    is ThreadItem.BillingLimit -> ItemFamily.BillingLimit
    is ThreadItem.SoftIntercept -> ItemFamily.SoftIntercept
    is ThreadItem.ServerRequest -> ItemFamily.ServerRequest
    is ThreadItem.Error -> ItemFamily.Error
}

/**
 * Method strings are compared exactly and are case-sensitive. A null source never matches, because
 * every branch tests it against concrete values. Example: Replay, "item/completed", Reasoning
 * passes LiveItemCompleted, while History with the same method and family passes only
 * HistoryItemCompleted.
 */
fun EventKind.matchesKind(
    source: EventSource?,
    method: String,
    family: ItemFamily,
): Boolean = when (this) {
    // Live and Replay are treated alike here; UserMessage is left out and handled by
    // ForwardedUserMessage.
    EventKind.LiveItemCompleted ->
        source in setOf(EventSource.Live, EventSource.Replay) &&
            method == "item/completed" &&
            family in setOf(
                ItemFamily.AgentMessage,
                ItemFamily.Reasoning,
                ItemFamily.CommandExecution,
                ItemFamily.FileChange,
                ItemFamily.AltavikArtifact,
                ItemFamily.WebSearch,
                ItemFamily.McpToolCall,
            )

    // This is the only kind that accepts both the started and the completed method.
    EventKind.ForwardedUserMessage ->
        source in setOf(EventSource.Live, EventSource.Replay) &&
            method in setOf("item/started", "item/completed") &&
            family == ItemFamily.UserMessage

    // Uses the same family set as LiveItemCompleted, but only for History.
    EventKind.HistoryItemCompleted ->
        source == EventSource.History &&
            method == "item/completed" &&
            family in setOf(
                ItemFamily.AgentMessage,
                ItemFamily.Reasoning,
                ItemFamily.CommandExecution,
                ItemFamily.FileChange,
                ItemFamily.AltavikArtifact,
                ItemFamily.WebSearch,
                ItemFamily.McpToolCall,
            )

    EventKind.HistoryItemSnapshotAgentMessage ->
        source == EventSource.History &&
            method == "altavik/item/snapshot" &&
            family == ItemFamily.AgentMessage

    // This is the only kind that accepts all three sources.
    EventKind.ItemSnapshotEmailDraft ->
        source in setOf(EventSource.Live, EventSource.Replay, EventSource.History) &&
            method == "altavik/item/snapshot" &&
            family == ItemFamily.EmailDraft

    // Shares source and family with HistoryUser but needs "item/completed" instead of
    // "history/user".
    EventKind.HistoryUserMessageSubmissionExact ->
        source == EventSource.History &&
            method == "item/completed" &&
            family == ItemFamily.UserMessage

    // Each of the kinds from here on pairs one history method string with exactly one family.
    EventKind.HistoryUser ->
        source == EventSource.History &&
            method == "history/user" &&
            family == ItemFamily.UserMessage

    EventKind.HistoryAssistant ->
        source == EventSource.History &&
            method == "history/assistant" &&
            family == ItemFamily.AgentMessage

    EventKind.HistoryCommandExecution ->
        source == EventSource.History &&
            method == "history/altavik_code_command" &&
            family == ItemFamily.CommandExecution

    EventKind.HistoryFileChange ->
        source == EventSource.History &&
            method == "history/altavik_code_file_change" &&
            family == ItemFamily.FileChange

    EventKind.HistoryArtifact ->
        source == EventSource.History &&
            method == "history/appserver_item" &&
            family == ItemFamily.AltavikArtifact
}

/**
 * Trims before the blank check, and Locale.US keeps lowercasing independent of the device locale.
 */
fun String?.trimToLowerOrNull(): String? =
    this?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotBlank() }

/**
 * Only Markdown and HTML artifacts have a format; every other type yields null.
 */
fun ArtifactType.toDocumentFormat(): DocumentFormat? = when (this) {
    ArtifactType.MarkdownDocument -> DocumentFormat.Markdown
    ArtifactType.HtmlDocument -> DocumentFormat.Html
    else -> null
}
