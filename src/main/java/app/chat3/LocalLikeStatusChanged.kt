/*
 * Is a ChatEvent reporting that the like status of one question in one session changed locally.
 * The authoritative flag travels with the status and takes part in equality and hashing like every
 * other field. As a result, the same status sent once as authoritative and once not counts as two
 * distinct events.
 */
package app.chat3

class LocalLikeStatusChanged(
    val sessionId: String,
    val questionId: String,
    val likeStatus: FeedbackLike,
    /**
     * 这条 like 状态是否为权威状态。
     */
    val authoritative: Boolean,
) : ChatEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalLikeStatusChanged) return false
        return sessionId == other.sessionId &&
            questionId == other.questionId &&
            likeStatus == other.likeStatus &&
            authoritative == other.authoritative
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + likeStatus.hashCode()
        result = 31 * result + authoritative.hashCode()
        return result
    }

    override fun toString(): String =
        "LocalLikeStatusChanged(sessionId=$sessionId, questionId=$questionId, likeStatus=$likeStatus, authoritative=$authoritative)"
}
