/*
 * Sealed hierarchy of connection states; the retry states are grouped under RetryState so one
 * branch can match any retry, and each retry or error state carries its attempt count.
 */
package app.chat.ws

import kotlin.time.Duration

/**
 * Connection lifecycle.
 */
sealed interface ConnectionState {
    object Idle : ConnectionState
    object Connecting : ConnectionState
    object Connected : ConnectionState
    data class AuthFailedEvent(val reason: AuthStatus) : ConnectionState

    sealed interface RetryState : ConnectionState {
        data class Backoff(
            val attempt: Int,
            val nextDelay: Duration,
        ) : RetryState

        data class WaitingNetwork(
            val attempt: Int,
        ) : RetryState
    }

    object WsStateDefault : ConnectionState

    /**
     * Compares against the Connected singleton, so every other state, including the retry and
     * error states, reports false.
     */
    fun isConnected(): Boolean = this == Connected

    data class WsStateError(
        val attempt: Int,
        val cause: Throwable? = null,
    ) : ConnectionState
}
