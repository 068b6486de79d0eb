/*
 * Times the phases of each OkHttp call and writes one debug line per finished phase. The factory
 * makes a fresh listener for each call, so the creation time and the start fields belong to that
 * call alone. Each start callback stores the current time in its field. The matching end callback
 * passes that field to logPhase, which logs the time since that start and since the listener was
 * created, along with the request URL and any phase-specific extra.
 */
package network

import app.landemex.LogRegistry
import logging.Logger
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Event listener that logs phase-level image download timing.
 */
class ImageEventListener : EventListener() {
    private val createdAtMs = nowMillis()
    /**
     * Zero means the matching start callback has not fired, and logPhase then reports elapsedMs as
     * 0.
     */
    private var dnsStartMs = 0L
    private var connectStartMs = 0L
    private var secureConnectStartMs = 0L
    private var requestHeadersStartMs = 0L
    private var responseHeadersStartMs = 0L
    private var responseBodyStartMs = 0L

    /**
     * OkHttp calls create once per call, so every call gets its own timing state.
     */
    object Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = ImageEventListener()
    }

    /**
     * Derived from System.nanoTime, so values are monotonic and only meaningful as differences,
     * not as wall-clock times.
     */
    private fun nowMillis(): Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime())

    private fun logPhase(call: Call, phase: String, startMs: Long, extra: String = "") {
        val now = nowMillis()
        // Example: created at 90, dnsStart at 100 and dnsEnd at 130 give elapsedMs=30 and
        // totalMs=40. Negative gaps are clamped to 0.
        val elapsedMs = if (startMs > 0L) (now - startMs).coerceAtLeast(0L) else 0L
        val totalMs = (now - createdAtMs).coerceAtLeast(0L)
        // A blank extra adds nothing; otherwise it is appended after a single space.
        val suffix = extra.takeIf { it.isNotBlank() }?.let { " $it" }.orEmpty()

        // Skip all log construction when logging is off or no loggers are registered
        if (!LogRegistry.isEnabled && !LogRegistry.verbose) return
        val loggers: Set<Logger> = LogRegistry.loggers()
        if (loggers.isEmpty()) return

        val msg = "event=image_request phase=$phase elapsedMs=$elapsedMs totalMs=$totalMs fullUrl=${call.request().url}$suffix"
        for (log in loggers) {
            // Every registered logger receives the same message under the ImageNetwork tag.
            log.d("ImageNetwork", msg, null)
        }
    }

    override fun callEnd(call: Call) {
        // Measured from the creation time, so elapsedMs and totalMs are equal and cover the whole
        // call.
        logPhase(call, "call_end", createdAtMs)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // Only the exception's class name is logged, not its message.
        logPhase(call, "call_failed", createdAtMs, "error=${ioe::class.java.simpleName}")
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        // A null protocol is written as "-".
        logPhase(call, "connect_end", connectStartMs, "protocol=${protocol ?: "-"}")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStartMs = nowMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logPhase(call, "dns_end", dnsStartMs, "addressCount=${inetAddressList.size}")
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartMs = nowMillis()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        logPhase(call, "request_headers_end", requestHeadersStartMs)
    }

    override fun requestHeadersStart(call: Call) {
        requestHeadersStartMs = nowMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        logPhase(call, "response_body_end", responseBodyStartMs, "byteCount=$byteCount")
    }

    override fun responseBodyStart(call: Call) {
        responseBodyStartMs = nowMillis()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        logPhase(call, "response_headers_end", responseHeadersStartMs, "code=${response.code}")
    }

    override fun responseHeadersStart(call: Call) {
        responseHeadersStartMs = nowMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        logPhase(call, "secure_connect_end", secureConnectStartMs, "tls=${handshake?.tlsVersion ?: "-"}")
    }

    override fun secureConnectStart(call: Call) {
        secureConnectStartMs = nowMillis()
    }
}
