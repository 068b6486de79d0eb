package app.ralvedor

/**
 * Shapes of an item event by source, method and family; matchesKind says which one an event has.
 */
enum class EventKind {
    LiveItemCompleted,
    ForwardedUserMessage,
    HistoryItemCompleted,
    HistoryItemSnapshotAgentMessage,
    ItemSnapshotEmailDraft,
    HistoryUserMessageSubmissionExact,
    HistoryUser,
    HistoryAssistant,
    HistoryCommandExecution,
    HistoryFileChange,
    HistoryArtifact,
}
