package app.ralvedor

/** The item submission mode values its callers name. */
enum class ItemSubmissionMode {
    HistoryUserMessageSubmissionExact,
    ForwardedUserMessage,
}
