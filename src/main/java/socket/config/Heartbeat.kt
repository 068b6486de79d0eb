/*
 * Keepalive settings in two variants, each with a send interval and a pong timeout.
 */
package socket.config

import kotlin.time.Duration

sealed interface Heartbeat {
    data class TextString(
        val payload: String,
        val interval: Duration,
        val pongTimeout: Duration,
        val isPong: (String) -> Boolean,
    ) : Heartbeat

    /**
     * Only this variant allows a null pong timeout.
     */
    data class JsonObject(
        val payloadBuilder: () -> Any,
        val interval: Duration,
        val pongTimeout: Duration?,
    ) : Heartbeat
}
