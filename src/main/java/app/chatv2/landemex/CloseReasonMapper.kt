/*
 * Maps a WebSocket close code and reason text to an AuthStatus, checking the two known codes
 * before any exact reason string.
 */
package app.chatv2.landemex

import app.chat.ws.AuthStatus

open class CloseReasonMapper {
    open fun mapCloseReason(code: Int, reason: String): AuthStatus {
        // Order decides overlaps: code 1012 with reason "manual" yields SERVICE_RESTART.
        return when {
            code == 1012 -> AuthStatus.SERVICE_RESTART
            code == 4001 -> AuthStatus.HEARTBEAT_TIMEOUT
            reason == "release" || reason == "service_close" -> AuthStatus.RELEASE
            reason == "recreate" -> AuthStatus.RECREATE
            reason == "heartbeat_timeout" -> AuthStatus.HEARTBEAT_TIMEOUT
            reason == "manual" -> AuthStatus.MANUAL
            reason.isBlank() -> AuthStatus.SERVER_CLOSED
            else -> AuthStatus.UNKNOWN
        }
    }

    companion object
}
