package chat

import app.chat.ws.CloseReason
import app.chat3.DisconnectReason

/** 根据关闭码和原因字符串映射关闭语义。 */
class CloseCodeMapper {
    fun mapCloseReason(
        code: Int,
        reason: String
    ): Pair<CloseReason, DisconnectReason> {
        // Code 1012 wins whatever the reason says. For other codes, only the reason string
        // decides.
        if (code == 1012) return CloseReason.SERVICE_RESTART to DisconnectReason.ServiceRestart
        return when {
            // Reasons match exactly and case-sensitively. An empty reason means the server closed
            // the connection.
            reason == "release" || reason == "service_close" -> CloseReason.RELEASE to DisconnectReason.Release
            reason == "recreate" -> CloseReason.RECREATE to DisconnectReason.Recreate
            reason == "heartbeat_timeout" -> CloseReason.HEARTBEAT_TIMEOUT to DisconnectReason.HeartbeatTimeout
            reason == "manual" -> CloseReason.MANUAL to DisconnectReason.Manual
            reason == "" -> CloseReason.SERVER_CLOSED to DisconnectReason.ServerClosed
            else -> CloseReason.UNKNOWN to DisconnectReason.Unknown
        }
    }
}
