package landemex.model

/** The source shape values its callers name. */
enum class SourceShape {
    HistoryUser,
    HistoryAssistant,
    HistoryItemSnapshotAgentMessage,
    HistoryUserMessageSubmissionExact,
    ItemSnapshotEmailDraft,
    HistoryCommandExecution,
    HistoryFileChange,
    HistoryArtifact,
    HistoryItemCompleted,
}
