/*
 * Translates a WebSocket close code and reason into a matching pair of auth status and disconnect
 * reason.
 */
package chat

import app.chat.ws.AuthStatus
import app.chat3.DisconnectReason

/** 根据关闭码和原因字符串映射关闭语义。 */
class CloseCodeMapper {
    fun mapCloseReason(
        code: Int,
        reason: String
    ): Pair<AuthStatus, DisconnectReason> {
        // Code 1012 wins whatever the reason says. For other codes, only the reason decides: it is
        // matched exactly and case-sensitively, an empty reason means a plain server close, and
        // any other text maps to Unknown.
        if (code == 1012) return AuthStatus.SERVICE_RESTART to DisconnectReason.ServiceRestart
        return when {
            reason == "release" || reason == "service_close" -> AuthStatus.RELEASE to DisconnectReason.Release
            reason == "recreate" -> AuthStatus.RECREATE to DisconnectReason.Recreate
            reason == "heartbeat_timeout" -> AuthStatus.HEARTBEAT_TIMEOUT to DisconnectReason.HeartbeatTimeout
            reason == "manual" -> AuthStatus.MANUAL to DisconnectReason.Manual
            reason == "" -> AuthStatus.SERVER_CLOSED to DisconnectReason.ServerClosed
            else -> AuthStatus.UNKNOWN to DisconnectReason.Unknown
        }
    }
}
