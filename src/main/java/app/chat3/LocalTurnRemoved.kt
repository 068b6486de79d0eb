/*
 * Is a ChatEvent saying that the turn for one question in one session was removed, with value
 * equality over the session and question id pair.
 */
package app.chat3

/**
 * 某条 turn 被移除。
 */
class LocalTurnRemoved(
    val sessionId: String,
    val questionId: String,
) : ChatEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalTurnRemoved) return false
        return sessionId == other.sessionId && questionId == other.questionId
    }

    override fun hashCode(): Int {
        // For ids "s" and "q" the result is 31 times the hash of "s" plus the hash of "q".
        var result = sessionId.hashCode()
        result = 31 * result + questionId.hashCode()
        return result
    }

    override fun toString(): String =
        "LocalTurnRemoved(sessionId=$sessionId, questionId=$questionId)"
}
