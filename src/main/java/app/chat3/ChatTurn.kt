package app.chat3

/**
 * One question and its answer as the chat shows it: the turn's card nodes, how it ended, its
 * lifecycle, the offset it has reached (level), the user's vote and a failed local send.
 */
data class ChatTurn(
    val questionId: String,
    val requestId: String,
    val nodes: List<ChatV2Node>,
    val resultStatus: ResultStatus? = null,
    val lifecycleState: TaskState = TaskState.Loading,
    val statusMessage: String? = null,
    val level: Int = 0,
    val likeStatus: FeedbackLike = FeedbackLike.None,
    val finalized: Boolean = false,
    val failure: ChatV2LocalSendFailure? = null,
    val hasAuthoritativeLikeStatus: Boolean = false,
    val errorPayloadType: String? = null,
) {
    val isLoading: Boolean
        get() = lifecycleState == TaskState.Loading

    /** How a turn ended. */
    enum class ResultStatus {
        Done,
        Error,
        Aborted,
    }
}
