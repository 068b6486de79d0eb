/*
 * Always returns a successful result wrapping the given session id in a read response, with no
 * lookup.
 */
package app.chat.session2

import com.altavik.shared.chatv2.domain.ChatV2SessionReadResponse

class ReadSessionLambda {
    suspend fun readSession(sessionId: String): Result<ChatV2SessionReadResponse> {
        return Result.success(ChatV2SessionReadResponse(sessionId))
    }
}
