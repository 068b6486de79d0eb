package session

import sessionmodel.ChatSessionSummary
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the summaries of the sessions started on this device, by session id; a later save of the
 * same id replaces the earlier one.
 */
object ChatSessionStore {
    private val summaries = ConcurrentHashMap<String, ChatSessionSummary>()

    fun save(summary: ChatSessionSummary) {
        if (summary.sessionId.isBlank()) return
        summaries[summary.sessionId] = summary
    }
}
