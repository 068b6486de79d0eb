/*
 * ChatConnector runs one connect attempt for a chat session, loading history in parallel with
 * creating and connecting a websocket, then joining both results. The websocket path runs only if
 * the network gate passes. A ConnectResult pairing the history with the channel is returned only
 * when history loads, the socket settles Connected and the attempt is still current. Each other
 * path returns null, most of them after a state update, recoverFrom, scheduleReconnect or
 * reportInternalError. The small helpers at the end forward replay-gap signals to the event sink,
 * await a factory-made channel and publish an outbound frame.
 */
package app.network

import app.chat.frame.OutboundFrame
import app.chat.ws.ConnectionState
import app.ralvedor.ConnectTrigger
import app.ralvedor.RuntimeError
import app.ralvedor.RuntimeState
import app.ralvedor.LandeMexSessionEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatConnector {

    /**
     * Being an extension on CoroutineScope, the async history and state jobs are children of the
     * caller's scope, so cancelling that scope also cancels them.
     */
    private suspend fun CoroutineScope.parallelBootstrap(
        recovering: Boolean,
        connectTrigger: ConnectTrigger?,
        epoch: Long,
        source: String,
    ): ConnectResult? {
        CoreLogger.i("chat.shared.landemex.runtime") {
            "event=parallel_bootstrap_start sessionId=$sessionId source=$source epoch=$epoch recovering=$recovering"
        }
        // The started flag is set before launching, so only the first non-recovering call starts
        // the initial tasks; recovering calls never start them.
        if (!recovering && !hasStarted()) {
            setBootstrapStarted(true)
            // Runs on the session scope so it outlives this bootstrap attempt.
            sessionScope.launch(ioDispatcher) { runInitialBootstrapTasks() }
        }

        // History is loaded in parallel with the websocket connect.
        val historyJob = async(ioDispatcher) { tryLoadHistory(recovering) }
        val networkState = networkState()
        val networkAvailable = networkState.isAvailable
        val networkConfirmed = networkState.isConfirmed
        val networkLikelyUnavailable = networkState.isLikelyUnavailable
        // Only isAvailable and replayReadAllowed decide here; confirmed and likelyUnavailable are
        // only logged. For example, an allowed trigger with isAvailable false waits, while
        // isAvailable true continues whatever the trigger.
        val waitingForNetwork = replayReadAllowed(connectTrigger) && !networkAvailable
        CoreLogger.v("chat.shared.landemex.runtime") {
            "event=parallel_connect_network_gate sessionId=$sessionId source=$source trigger=${connectTrigger?.name ?: "InitialConnect"} recovering=$recovering available=$networkAvailable confirmed=$networkConfirmed likelyUnavailable=$networkLikelyUnavailable decision=${if (waitingForNetwork) "wait" else "continue"}"
        }
        // While waiting, history is still awaited and stored through gateHistory, so no socket is
        // created. A null history triggers recovery instead of WaitingNetwork.
        if (waitingForNetwork) {
            val history = historyJob.await()
            if (history == null) {
                recordEvent("history projection failed")
                recoverFrom("history projection failed", ConnectTrigger.InitialConnect)
                return null
            }
            setLatestHistory(gateHistory(history, recovering))
            CoreLogger.t("chat.shared.landemex.history") {
                "event=history_projection_gate_result sessionId=$sessionId source=$source recovering=$recovering epoch=$epoch accepted=true gateResult=${history.kind()} afterOffset=${afterOffset() ?: "-"}"
            }
            // A null trigger is recorded as InitialConnect, the same default the gate log shows.
            updateState { it.copy(
                state = RuntimeState.WaitingNetwork,
                lastError = RuntimeError("network_unavailable", "network is unavailable before connect"),
                connectTrigger = connectTrigger ?: ConnectTrigger.InitialConnect,
            ) }
            return null
        }
        updateState { it.copy(state = RuntimeState.ConnectingWs) }
        // On cancellation the history job is cancelled and the exception rethrown so cancellation
        // keeps propagating. Connect timeouts go to recoverFrom with WsConnectTimeout, while any
        // other exception is recorded and reported as internal, with no recovery started.
        val ws = try {
            withContext(ioDispatcher) { createWsChannel(epoch) }
        } catch (error: CancellationException) {
            historyJob.cancel()
            throw error
        } catch (error: Exception) {
            historyJob.cancel()
            if (error.isConnectTimeout()) {
                recordEvent("websocket channel creation failed")
                recoverFrom("websocket channel creation failed", ConnectTrigger.WsConnectTimeout)
            } else {
                recordFailure("ws_channel_create", epoch, error)
                reportInternalError("ws_channel_create_internal", "websocket channel creation failed internally")
            }
            return null
        }
        // The channel is stored and attached before connect is called.
        setWsChannel(ws)
        attachWsChannel(ws, epoch)
        recordEvent("preconnect attempt started source=$source epoch=$epoch")
        CoreLogger.i("chat.shared.landemex.runtime") {
            "event=ws_preconnect_start sessionId=$sessionId source=$source epoch=$epoch"
        }
        // Failures here are split the same way as channel creation: timeouts recover, and other
        // errors are reported as internal.
        try {
            withContext(ioDispatcher) { ws.connect() }
        } catch (error: CancellationException) {
            historyJob.cancel()
            throw error
        } catch (error: Exception) {
            historyJob.cancel()
            if (error.isConnectTimeout()) {
                recordEvent("websocket preconnect failed")
                recoverFrom("websocket connect failed", ConnectTrigger.WsConnectTimeout)
            } else {
                recordFailure("ws_preconnect", epoch, error)
                reportInternalError("ws_preconnect_internal", "websocket preconnect failed internally")
            }
            return null
        }
        // Waiting for the settled socket state overlaps with the history await below.
        val preconnectStateJob = async(ioDispatcher) {
            ws.awaitSettledState()
        }
        val history = historyJob.await()
        // A failed history cancels the state wait. If the ws and epoch are no longer the current
        // attempt, it returns quietly, with no failure marked and no recovery.
        if (history == null) {
            preconnectStateJob.cancel()
            if (!isCurrentAttempt(ws, epoch)) {
                return null
            }
            markHistoryFailed(ws, epoch, "history_failed")
            CoreLogger.w("chat.shared.landemex.runtime") {
                "event=bootstrap_join_result sessionId=$sessionId source=$source epoch=$epoch accepted=false reason=history_failed"
            }
            recoverFrom("history projection failed", ConnectTrigger.InitialConnect)
            return null
        }
        val preconnectState = preconnectStateJob.await()
        // The check is repeated after the awaits because another attempt may have replaced this
        // one while they were suspended.
        if (!isCurrentAttempt(ws, epoch)) {
            return null
        }
        // A socket that settles in any state other than Connected schedules a reconnect rather
        // than calling recoverFrom.
        if (preconnectState != ConnectionState.Connected) {
            CoreLogger.w("chat.shared.landemex.runtime") {
                "event=ws_preconnect_result sessionId=$sessionId source=$source epoch=$epoch connected=false state=$preconnectState"
            }
            scheduleReconnect("websocket did not reach Connected", ConnectTrigger.WsConnectTimeout)
            return null
        }
        CoreLogger.i("chat.shared.landemex.runtime") {
            "event=ws_preconnect_result sessionId=$sessionId source=$source epoch=$epoch connected=true"
        }
        CoreLogger.i("chat.shared.landemex.runtime") {
            "event=bootstrap_join_result sessionId=$sessionId source=$source epoch=$epoch accepted=true"
        }
        return ConnectResult(history, ws)
    }

    private suspend fun replayGapSignalCoroutine(event: ReplayEvent) {
        // Only best-effort signals whose reason is exactly "replay_gap" post an event, and that
        // reason is passed on as the trigger; all other events are ignored.
        if (event.kind == SignalKind.BestEffortSignal && event.reason == "replay_gap") {
            eventSink.post(
                LandeMexSessionEvent.DrainSilentReplayStarted(
                    sessionId = sessionId,
                    requestId = event.requestId,
                    trigger = event.reason,
                )
            )
        }
    }

    /**
     * The awaited channel comes back untyped as Any?.
     */
    private suspend fun activeChannelCoroutine(factory: ChannelFactory): Any? {
        return factory.createChannel().await()
    }

    private suspend fun publishFrameCoroutine(epoch: Long, frame: OutboundFrame) {
        publishFrame(epoch, frame)
    }
}
