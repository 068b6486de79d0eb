/*
 * Picks the valid checkpoint with the greatest offset that matches both the active question and
 * the active request. It returns null when either id is blank or no candidate matches.
 */
package app.chat.session2

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

internal object ReconnectCheckpointSelector {
    fun selectCheckpoint(
        activeQuestionId: String,
        activeRequestId: String?,
        candidates: Iterable<ChatV2ReconnectCheckpoint>
    ): ChatV2ReconnectCheckpoint? {
        if (activeQuestionId.isBlank() || activeRequestId.isNullOrBlank()) {
            return null
        }
        return candidates
            .asSequence()
            .filter(ChatV2ReconnectCheckpoint::isValid)
            .filter { checkpoint ->
                checkpoint.questionId == activeQuestionId &&
                    checkpoint.requestId == activeRequestId
            }
            .maxByOrNull(ChatV2ReconnectCheckpoint::offset)
    }
}
