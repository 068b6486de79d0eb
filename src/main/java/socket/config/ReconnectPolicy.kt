/*
 * Reconnection is either disabled or limited by an attempt count and an interval.
 */
package socket.config

import kotlin.time.Duration

sealed interface ReconnectPolicy {
    object DisabledReconnect : ReconnectPolicy
    data class Limited(
        val maxAttempts: Int,
        val interval: Duration,
    ) : ReconnectPolicy
}
