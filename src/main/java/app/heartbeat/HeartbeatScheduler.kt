/*
 * Sends periodic heartbeat frames and watches for replies according to a Heartbeat policy. start
 * launches a loop that waits the interval, sends a frame and arms a pong timeout. onFrame is
 * called for incoming frames; it cancels that timeout and publishes the round-trip time on events.
 * Two consecutive timeouts invoke onPongTimeout, and stop cancels both jobs and resets the shared
 * ping time and strike count.
 */
package app.heartbeat

import kotlinx.coroutines.flow.MutableSharedFlow

import kotlinx.coroutines.Job

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.flow.SharedFlow

import app.chat.ws.PongFrame
import app.landemex.LogRegistry
import kotlinx.coroutines.flow.asSharedFlow
import java.time.Clock
import socket.config.Heartbeat
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HeartbeatScheduler(
    private val scope: CoroutineScope,
    private val policy: Heartbeat,
    private val sender: (PongFrame) -> Boolean,
    private val onPongTimeout: () -> Unit,
    private val clock: Clock,
) {
    private var pingJob: Job? = null
    private var timeoutJob: Job? = null

    @Volatile
    private var lastPingTime: Long? = null
    @Volatile
    private var pongStrikes: Int = 0

    // ——— 指标 ———
    private val rttHistogram = MutableSharedFlow<Long>(replay = 1, extraBufferCapacity = 8)
    val events: SharedFlow<Long> = rttHistogram.asSharedFlow()

    // ——— API ———
    fun start() {
        // Calling stop first keeps a repeated start from leaving two ping loops running.
        stop()
        // A null interval means no pings are scheduled at all.
        val pingInterval = pingDelay(policy) ?: return
        pingJob = scope.launch {
            while (true) {
                delay(pingInterval)
                sendPing()
            }
        }
    }

    fun stop() {
        pingJob?.cancel(); pingJob = null
        timeoutJob?.cancel(); timeoutJob = null
        lastPingTime = null
        pongStrikes = 0
    }

    /**
     * 收到帧时调用
     * - 若匹配策略：取消超时计时并记录往返时间
     */
    fun onFrame(frame: PongFrame) {
        if (matchesFrame(policy, frame)) {
            timeoutJob?.cancel(); timeoutJob = null
            pongStrikes = 0
            lastPingTime?.let {
                // Round-trip time is reply time minus send time. For example, a ping at 1000 ms
                // and a pong at 1250 ms emit 250. tryEmit never suspends, so the sample is dropped
                // if collectors have filled the buffer.
                rttHistogram.tryEmit(clock.millis() - it)
                lastPingTime = null
            }
        }
    }

    private fun sendPing() {
        val frame = buildFrame(policy) ?: return
        val ok = sender(frame)
        // A failed send leaves lastPingTime as it was but still arms the timeout, so an unanswered
        // connection keeps gaining strikes.
        if (ok) {
            lastPingTime = clock.millis()
        }
        schedulePongTimeout()
    }

    // ——— 私有工具 ———

    private fun schedulePongTimeout() {
        // Each new ping cancels the previous timeout, so a timeout only fires if its full delay
        // passes before the next ping or a matching pong.
        timeoutJob?.cancel()
        val t: Duration = pongDelay(policy) ?: return
        timeoutJob = scope.launch {
            delay(t)
            // 认为心跳超时
            pongStrikes++
            if (app.landemex.LogRegistry.isEnabled() || app.landemex.LogRegistry.forceDebug) app.landemex.LogRegistry.loggers().forEach { it.d("HeartbeatScheduler", "pong timeout, strike=$pongStrikes / threshold=2", null) }
            // A matching pong or stop resets the strikes to zero, so only consecutive timeouts
            // reach the threshold. The count is cleared before onPongTimeout runs.
            if (pongStrikes >= 2) {
                // 连续 2 次超时 → 触发关闭
                if (app.landemex.LogRegistry.isEnabled() || app.landemex.LogRegistry.forceDebug) app.landemex.LogRegistry.loggers().forEach { it.w("HeartbeatScheduler", "pong ${pongStrikes} consecutive strikes → trigger onPongTimeout (close)", null) }
                pongStrikes = 0
                onPongTimeout()
            }
        }
    }

    private fun buildFrame(p: Heartbeat): PongFrame? = when (p) {
        is Heartbeat.TextString -> PongFrame.Text(p.payload)
        is Heartbeat.JsonObject -> PongFrame.Text(p.payloadBuilder().toString())
    }

    /**
     * JsonObject policies never match a reply, and their null pong delay means no timeout is ever
     * armed for them.
     */
    private fun matchesFrame(p: Heartbeat, frame: PongFrame): Boolean = when (p) {
        is Heartbeat.TextString -> frame is PongFrame.Text && p.isPong(frame.text)
        is Heartbeat.JsonObject -> false // 不期待 pong
    }

    private fun pingDelay(p: Heartbeat): Duration? = when (p) {
        is Heartbeat.TextString -> p.interval
        is Heartbeat.JsonObject -> p.interval
    }

    private fun pongDelay(p: Heartbeat): Duration? = when (p) {
        is Heartbeat.TextString -> p.pongTimeout
        is Heartbeat.JsonObject -> null // 不期待 pong，不计超时
    }

    companion object
}
