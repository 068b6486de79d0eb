/*
 * Two submission modes, named the same as two EventKind constants.
 */
package app.ralvedor

enum class ItemSubmissionMode {
    HistoryUserMessageSubmissionExact,
    ForwardedUserMessage,
}
