package app.heartbeat

import app.chat.ws.AuthStatus
import app.landemex.LogRegistry
import java.time.Clock
import kotlin.random.Random
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import socket.config.ReconnectPolicy
import socket.config.ReconnectPolicy.DisabledReconnect
import socket.config.ReconnectPolicy.Limited
import socket.config.ReconnectTrigger

/*
  WebSocket reconnect engine:
    DisabledReconnect
      any close -> pending backoff cancelled, counters reset, no reconnect

    LimitedReconnect
      unexpected close/connect failure ->
         reconnect(1) delay = interval
         reconnect(2) delay = interval
         ...
         reconnect(maxAttempts)
         then onFatal()

      expected close:
         cancel pending backoff, reset counters

      successful connect:
         reset reconnect count to 0
         reset accumulated delay to 0

      manual/network trigger while a backoff is pending or waiting for network:
         cancel active backoff job
         immediately call onReconnect()

      at most 1 reconnect job active at any time.
 */
class ReconnectEngine(
    private val scope: CoroutineScope,
    private val policy: ReconnectPolicy,
    private val onReconnect: () -> Unit,
    private val onFatal: () -> Unit = {},
    private val onScheduled: (attempt: Int, backoff: Duration) -> Unit = { _, _ -> },
    private val onWaitingForNetwork: (Int) -> Unit = {},
    private val clock: Clock,
    private val random: Random = Random.Default,
) {
    companion object {
        private const val TAG = "ReconnectEngine"
    }

    private var attempt: Int = 0

    private var scheduledJob: Job? = null

    private var waitingForNetwork: Boolean = false

    private var connectedAtMillis: Long? = null

    private var accumulatedDelay: Long = 0L

    private fun cancelBackoff() {
        scheduledJob?.cancel()
        scheduledJob = null
    }

    private fun resetPending() {
    }

    fun getAttempt(): Int = attempt

    // Null means no further reconnect is allowed. Every attempt waits the same fixed interval,
    // with no growth between attempts.
    fun nextDelay(): Duration? {
        return when (policy) {

            DisabledReconnect -> {
                null
            }

            is Limited -> {
                // With maxAttempts 0, the first unexpected close goes straight to onFatal.
                if (attempt >= policy.maxAttempts) {
                    null
                } else {
                    policy.interval
                }
            }
        }
    }

    /** Handles a socket close; only an unexpected close schedules a reconnect. */
    fun onClose(reason: AuthStatus) {
        LogRegistry.d(TAG) {
            "notifyClose reason=$reason expected=${reason.isExpected()} " +
                "policy=${policy::class.simpleName} attempt=$attempt"
        }

        // An expected close or a disabled policy clears all state, so a later unexpected close
        // counts again from attempt 1.
        if (reason.isExpected() || policy is DisabledReconnect)
            {
                cancelBackoff()
                attempt = 0
                connectedAtMillis = null
                accumulatedDelay = 0
                return
            }

        resetPending()
        scheduleNext()
    }

    /** Connection attempt failed before the socket became connected. */
    fun onConnectFailure() {
        LogRegistry.d(TAG) {
            "notifyConnectFailure policy=${policy::class.simpleName} attempt=$attempt"
        }
        // The disabled policy only drops the pending backoff here; counters are left as they are.
        if (policy is DisabledReconnect) {
            cancelBackoff()
            return
        }
        resetPending()
        scheduleNext()
    }

    /** Successful transport open. */
    fun onConnected() {
        LogRegistry.d(TAG) {
            "notifyConnected attempt $attempt → 0"
        }
        cancelBackoff()

        attempt = 0
        waitingForNetwork = false
        connectedAtMillis = clock.millis()
        accumulatedDelay = 0L
    }

    fun onTrigger(trigger: ReconnectTrigger) {
        LogRegistry.d(TAG) {
            "notifyTrigger src=$trigger waitingForNetwork=$waitingForNetwork " +
                "hasBackoff=${scheduledJob != null} attempt=$attempt"
        }
        // A trigger acts only while a backoff is pending or the engine waits for network;
        // otherwise it returns, so an idle or connected socket never gets an extra reconnect.
        if (!waitingForNetwork && scheduledJob == null) { return }
            cancelBackoff()
            scope.launch { onReconnect() }
    }

    private fun scheduleNext() {
        // Cancelling first keeps at most one reconnect job alive when failures arrive back to
        // back.
        cancelBackoff()

        val delayDuration = nextDelay()

        if (delayDuration != null) {
            // Incremented only when a delay exists: with maxAttempts 3, reconnects are numbered 1
            // to 3, and the fourth failure calls onFatal with attempt still 3.
            attempt++
            LogRegistry.d(TAG) {
                "scheduleNext attempt=$attempt delay=$delayDuration immediate=${delayDuration == Duration.ZERO}"
            }
            onScheduled(attempt, delayDuration)

            scheduledJob =
                scope.launch {
                    delay(delayDuration)
                    scheduledJob = null
                    LogRegistry.d(TAG) { "scheduleNext fire reconnect attempt=$attempt" }
                    onReconnect()
                }
        } else {
            LogRegistry.d(TAG) { "scheduleNext: sequence exhausted at attempt=$attempt → onFatal" }
            scope.launch { onFatal() }
        }
    }

}
