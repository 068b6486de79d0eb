/*
 * Receives connection states from one websocket channel. It drops states that arrive after that
 * channel's epoch stops being current and publishes the rest to the connector's state flow. Close
 * and fatal states then become connector actions. A channel whose epoch is not the bootstrap epoch
 * only logs these events, so only the bootstrap channel can disconnect with a retry reason or
 * report an unrecoverable error.
 */
package app.network

import app.chat.ws.AuthStatus
import app.chat.ws.ConnectionState
import app.chat.ws.WsChannel
import app.ralvedor.RetryReason
import kotlinx.coroutines.flow.FlowCollector

/**
 * Publishes channel states of the current [epoch] and reacts to disconnects and fatal errors.
 */
internal class ChannelStateCollector(
    private val chatConnector: ChatConnector,
    private val wsChannel: WsChannel,
    private val epoch: Long
) : FlowCollector<ConnectionState> {

    override suspend fun emit(value: ConnectionState) {
        handleChannelState(value)
    }

    suspend fun handleChannelState(state: ConnectionState) {
        // The staleness check comes before publishing, so an old channel can never overwrite the
        // state of a newer one.
        if (!chatConnector.isCurrentEpoch(wsChannel, epoch)) {
            chatConnector.logInfo("stale channel state ignored epoch=$epoch state=$state")
            return
        }
        // This runs before the branches below, so even expected close reasons and errors reach the
        // state flow.
        chatConnector.stateFlow.value = state
        when (state) {
            is ConnectionState.AuthFailedEvent -> {
                if (state.reason.isExpected()) return
                // After restartForEpoch, a service restart still falls through to the disconnect
                // checks below.
                if (state.reason == AuthStatus.SERVICE_RESTART) {
                    chatConnector.restartForEpoch(epoch)
                }
                if (chatConnector.bootstrapEpoch == epoch && chatConnector.isDisconnectReason(state.reason)) {
                    chatConnector.disconnectWithReason(
                        RetryReason.WsUnexpectedClose,
                        "websocket disconnected: ${state.reason}",
                        state.reason
                    )
                    return
                }
                if (chatConnector.bootstrapEpoch != epoch) {
                    chatConnector.logInfo("preconnected channel disconnected before bootstrap join epoch=$epoch")
                    return
                }
                // Only the bootstrap channel gets here, and only with a reason that is neither
                // expected nor a disconnect reason.
                chatConnector.reportUnrecoverable(
                    code = "ws_close_not_recoverable",
                    message = "websocket close reason is not recoverable",
                )
            }

            is ConnectionState.WsStateError -> {
                if (chatConnector.bootstrapEpoch != epoch) {
                    chatConnector.logInfo("preconnected channel fatal before bootstrap join epoch=$epoch")
                    return
                }
                chatConnector.reportUnrecoverable(
                    code = "ws_fatal",
                    message = "websocket entered fatal state",
                )
            }

            else -> Unit
        }
    }
}
