/*
 * Part of the stand-in for the app's own servers (see StandInServer): the Dispatcher that matches
 * each request's method and path against the routes that the route files register, finds the
 * signed-in user from the token headers the app sends (refusing, with 630120, a device past the
 * account's device limit), and turns a handler's answer into the
 * {"code", "msg", "data"} envelope that the code's ApiResponse classes read.
 */
package server

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

internal class Call(
    val request: RecordedRequest,
    val user: User?,
    val path: Map<String, String>,
    val body: JsonObject?,
    val rawBody: ByteArray,
) {
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun header(name: String): String? = request.getHeader(name)
    /** The signed-in user; a route that needs one is only reached with one (Router checks). */
    val me: User get() = user!!
}

internal class Reply(val status: Int, val body: String, val bytes: ByteArray? = null)

internal fun ok(data: Any? = null): Reply = Reply(200, obj("code" to 0, "msg" to "success", "data" to data).toString())

internal fun fail(code: Int, message: String): Reply =
    Reply(200, obj("code" to code, "msg" to message, "message" to message, "data" to null).toString())

internal fun httpError(status: Int, message: String): Reply =
    Reply(status, obj("code" to status, "msg" to message, "message" to message).toString())

internal class Route(
    val method: String,
    val pattern: List<String>,
    val signedIn: Boolean,
    val handler: (Call) -> Reply,
)

internal class Routes(val store: Store) {
    val list = mutableListOf<Route>()

    fun get(path: String, signedIn: Boolean = true, handler: (Call) -> Reply) = add("GET", path, signedIn, handler)
    fun post(path: String, signedIn: Boolean = true, handler: (Call) -> Reply) = add("POST", path, signedIn, handler)
    fun put(path: String, signedIn: Boolean = true, handler: (Call) -> Reply) = add("PUT", path, signedIn, handler)
    fun patch(path: String, signedIn: Boolean = true, handler: (Call) -> Reply) = add("PATCH", path, signedIn, handler)
    fun delete(path: String, signedIn: Boolean = true, handler: (Call) -> Reply) = add("DELETE", path, signedIn, handler)

    private fun add(method: String, path: String, signedIn: Boolean, handler: (Call) -> Reply) {
        list += Route(method, path.trim('/').split('/'), signedIn, handler)
    }
}

internal class Router(private val store: Store, private val web: MockWebServer) : Dispatcher() {
    private val routes = Routes(store).also {
        userCenterRoutes(it)
        sessionRoutes(it)
        projectRoutes(it)
        paymentRoutes(it)
        workRoutes(it)
        appRoutes(it)
        uploadRoutes(it)
        knowledgeRoutes(it)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // MockWebServer keeps every request for takeRequest(); this server never reads them back.
        while (web.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
        val user = userOf(request)
        val segments = request.requestUrl?.encodedPath.orEmpty().trim('/').split('/')
        if (request.method == "GET" && segments == CHAT_SOCKET) {
            if (user == null) return respond(httpError(401, "not signed in"))
            return MockResponse().withWebSocketUpgrade(ChatSocket(store, user))
        }
        // HEAD is answered as GET without the body (a downloader asks for the size first).
        val method = if (request.method == "HEAD") "GET" else request.method
        for (route in routes.list) {
            if (route.method != method) continue
            val path = match(route.pattern, segments) ?: continue
            if (route.signedIn && user == null) return respond(httpError(401, "not signed in"))
            if (user != null && store.overDeviceLimit(user, request.getHeader("device_id") ?: "")) {
                return respond(fail(630120, "This account is signed in on too many devices"))
            }
            val raw = request.body.readByteArray()
            val body = runCatching { parseObject(String(raw, Charsets.UTF_8)) }.getOrNull()
            val reply = try {
                route.handler(Call(request, user, path, body, raw))
            } catch (e: BadRequest) {
                fail(400, e.message ?: "bad request")
            } catch (e: NotFound) {
                httpError(404, e.message ?: "not found")
            } catch (e: Exception) {
                e.printStackTrace()
                httpError(500, e.toString())
            }
            return respond(reply).apply { if (request.method == "HEAD") headOnly(this) }
        }
        return respond(httpError(404, "no such endpoint: ${request.method} ${request.requestUrl?.encodedPath}"))
    }

    private fun respond(reply: Reply): MockResponse =
        if (reply.bytes != null) {
            MockResponse().setResponseCode(reply.status)
                .setHeader("Content-Type", "application/octet-stream")
                .setBody(okio.Buffer().write(reply.bytes))
        } else {
            MockResponse().setResponseCode(reply.status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.body)
        }

    private fun headOnly(response: MockResponse) {
        val length = response.getBody()?.size ?: 0L
        response.setBody("").setHeader("Content-Length", length)
    }

    private fun match(pattern: List<String>, segments: List<String>): Map<String, String>? {
        if (pattern.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{") && p.endsWith("}")) {
                params[p.substring(1, p.length - 1)] = java.net.URLDecoder.decode(segments[i], "UTF-8")
            } else if (p != segments[i]) {
                return null
            }
        }
        return params
    }

    /** The app sends its token as Authorization/k_sso_token ("Bearer x"), token or test_token. */
    private fun userOf(request: RecordedRequest): User? {
        val token = sequenceOf("Authorization", "k_sso_token", "token", "test_token")
            .mapNotNull { request.getHeader(it)?.removePrefix("Bearer ")?.trim() }
            .firstOrNull { it.isNotEmpty() }
            ?: return null
        return store.tokens[token]?.let { store.users[it] }
    }

    companion object {
        val CHAT_SOCKET = listOf("gateway", "ws", "chat")
    }
}

internal class BadRequest(message: String) : RuntimeException(message)

internal fun Call.need(vararg path: String): String =
    body.str(*path)?.takeIf { it.isNotBlank() } ?: throw BadRequest("${path.joinToString(".")} is required")
