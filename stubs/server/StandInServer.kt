/*
 * Stand-in for the app's own servers (gateway, user center, creation, channels, memory-service and
 * marketing hosts), which can't be had on this machine. It listens on 127.0.0.1 (a free port
 * unless one is given) and serves, on one port, the HTTP endpoints that the code's Retrofit
 * interfaces call and the chat websocket (/gateway/ws/chat) in the request and response shapes
 * that the code's own models and parsers read. It keeps everything in memory (see Store).
 *
 * The HTTP and websocket handling is okhttp's MockWebServer driven by a Dispatcher (Router);
 * the answers are computed from what the app sends. Sign-in issues a verification code, which
 * the server prints and verificationCode() hands to a test, and accepts that code. Payment
 * answers "not paid"; only markPaid(), called by a test, changes that.
 *
 * Start it on its own with `java ... server.StandInServer [port]`; the app is pointed at the
 * printed base URL by the environment's host override setting (README).
 */
package server

import java.io.Closeable
import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer

class StandInServer : Closeable {
    internal val store = Store()
    private val web = MockWebServer()

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    @JvmOverloads
    fun start(port: Int = 0): StandInServer {
        web.dispatcher = Router(store, web)
        web.start(InetAddress.getByName(HOST), port)
        return this
    }

    val port: Int get() = web.port

    /** For example http://127.0.0.1:43121; the chat socket is the same address with ws://. */
    val baseUrl: String get() = "http://$HOST:${web.port}"

    /** The code last issued for a phone number or e-mail address and not used yet, else null. */
    fun verificationCode(address: String): String? = store.codes[address]

    /** Marks an order paid; nothing else does, so every order stays unpaid unless a test says so. */
    fun markPaid(businessNo: String): Boolean {
        val order = store.orders[businessNo] ?: return false
        order.payStatus = "Success"
        order.paidAt = java.time.Instant.now()
        return true
    }

    override fun close() {
        store.timers.forEach { it.shutdownNow() }
        web.shutdown()
    }

    companion object {
        const val HOST = "127.0.0.1"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("stand-in server listening on ${server.baseUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { server.close() })
            Thread.currentThread().join()
        }
    }
}
