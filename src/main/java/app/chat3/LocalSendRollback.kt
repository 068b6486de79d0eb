/*
 * Is a ChatEvent asking for one locally sent turn, keyed by session, question and request ids, to
 * be rolled back. It carries both an optional free-form reason string and a LocalSendFailReason.
 * Equality and hashing cover all five fields, so two rollbacks of the same turn with different
 * reasons are not equal.
 */
package app.chat3

/** 回滚一条本地发送的 turn，附带失败原因。 */
class LocalSendRollback(
    val sessionId: String,
    val questionId: String,
    val requestId: String,
    val reason: String?,
    val failReason: LocalSendFailReason,
) : ChatEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalSendRollback) return false
        return sessionId == other.sessionId &&
            questionId == other.questionId &&
            requestId == other.requestId &&
            reason == other.reason &&
            failReason == other.failReason
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + requestId.hashCode()
        // reason is the only nullable field, and a null reason hashes as 0.
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + failReason.hashCode()
        return result
    }

    override fun toString(): String =
        "LocalSendRollback(sessionId=$sessionId, questionId=$questionId, requestId=$requestId, reason=$reason, failReason=$failReason)"
}
