/*
 * Drives StandInServer over real HTTP and a WebSocket for one user. The steps are SMS sign-in,
 * account lookup, session creation and listing, a chat turn streamed back frame by frame, the
 * stored history, and an order whose pay status changes only after markPaid. Every request goes
 * through call(). login decodes the login module's ApiResponse shape, and gateway decodes the core
 * network ApiResponse after first requiring HTTP 200. A new server is started before the test and
 * closed after it.
 */
package server

import com.altavik.feature.login.data.AccountInfo
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import com.altavik.shared.chatv2.dto.ChatV2MessageDtoSurrogate
import com.altavik.shared.chatv2.dto.LandeMexSessionDetailResponseDto
import com.cybetor.core.network.api.ApiResponse
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** Sign-in, a project, and a chat message with its streamed reply, against the stand-in server. */
class StandInServerTest {
    /**
     * ignoreUnknownKeys lets the app's DTOs decode replies that carry more fields than they
     * declare.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * This also bounds how long a socket read may block, alongside the 10-second poll below.
     */
    private val client = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * A null body sends no content, as GET needs, and a null token leaves the request
     * unauthenticated.
     */
    private fun call(method: String, path: String, body: String?, token: String? = null): Response {
        val request = Request.Builder().url(server.baseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        return client.newCall(request).execute()
    }

    private fun <T> login(path: String, body: String, data: KSerializer<T>): LoginResponse<T> =
        call("POST", path, body).use { json.decodeFromString(LoginResponse.serializer(data), it.body!!.string()) }

    /**
     * Asserting 200 first makes an HTTP failure show as a status mismatch rather than a decode
     * error.
     */
    private fun <T> gateway(method: String, path: String, body: String?, token: String, data: KSerializer<T>): ApiResponse<T> =
        call(method, path, body, token).use {
            assertEquals(200, it.code)
            json.decodeFromString(ApiResponse.serializer(data), it.body!!.string())
        }

    /**
     * Wraps a JSON-RPC message in the socket's outer frame. question_id is included only when one
     * is given, as it is for turn/start.
     */
    private fun envelope(sessionId: String, message: String, questionId: String? = null) =
        """{"type":"appserver_native","protocol":"app-server/v2","backend":"code-native","session_id":"$sessionId"""" +
            (questionId?.let { ""","question_id":"$it"""" } ?: "") + ""","message":$message}"""

    @Test
    fun signInThenProjectThenStreamedReply() {
        // Sign-in: a code is issued for the phone number, a wrong code is refused, the issued one signs in.
        val phone = "13800000000"
        assertTrue(login("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""", Unit.serializer()).isSuccess)
        val code = server.verificationCode(phone)
        assertNotNull(code)
        // Any code other than the issued one will do, so the refusal cannot be a lucky match.
        val wrong = if (code == "000000") "111111" else "000000"
        val refused = login("/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, wrong))), CnAccountInfo.serializer())
        assertTrue(!refused.isSuccess)
        val signedIn = login("/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, code!!))), CnAccountInfo.serializer())
        assertTrue(signedIn.isSuccess)
        val token = signedIn.data!!.token!!
        val uid = signedIn.data!!.userInfo!!.userId
        // The account endpoint must return the same uid that sign-in reported as userId.
        assertEquals(uid, gateway("POST", "/usercenter/v1/account/info", "{\"data\":{}}", token, AccountInfo.serializer()).data!!.uid)
        call("GET", "/gateway/api/v1/sessions", null).use { assertEquals(401, it.code) }

        // A project (gateway session): created, listed, opened.
        val created = gateway("POST", "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Trip plan")), token, LandeMexSessionDetailResponseDto.serializer())
        // This session id also serves as the thread id on the socket below.
        val sessionId = created.data!!.session.id
        val listed = gateway("GET", "/gateway/api/v1/sessions?page=1&page_size=20", null, token, ChatV2SessionListResponse.serializer()).data!!
        assertEquals(listOf("Trip plan"), listed.items.filter { it.id == sessionId }.map { it.title })
        assertEquals("Trip plan", gateway("GET", "/gateway/api/v1/sessions/$sessionId", null, token, LandeMexSessionDetailResponseDto.serializer()).data!!.session.title)

        // A message over the chat socket; the reply streams back as deltas, then the turn completes.
        val frames = LinkedBlockingQueue<JsonObject>()
        val socket = client.newWebSocket(
            Request.Builder().url(server.baseUrl.replaceFirst("http", "ws") + "/gateway/ws/chat").header("Authorization", "Bearer $token").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    // Frames are queued from OkHttp's listener thread and drained on the test
                    // thread through poll.
                    frames.add(json.parseToJsonElement(text).jsonObject)
                }
            },
        )
        val text = "Plan three days in Rome for two people?"
        val questionId = "q-1"
        // The order is initialize, then the initialized notification, then thread/resume on the
        // session id, then turn/start carrying questionId. Ids 1 to 3 are the requests whose
        // results are checked after the loop.
        socket.send(envelope(sessionId, """{"jsonrpc":"2.0","id":1,"method":"initialize","params":{"sessionId":"$sessionId","clientInfo":{},"capabilities":{"experimentalApi":true}}}"""))
        socket.send(envelope(sessionId, """{"jsonrpc":"2.0","method":"initialized","params":{"sessionId":"$sessionId"}}"""))
        socket.send(envelope(sessionId, """{"jsonrpc":"2.0","id":2,"method":"thread/resume","params":{"sessionId":"$sessionId","threadId":"$sessionId","ephemeral":true}}"""))
        socket.send(
            envelope(
                sessionId,
                """{"jsonrpc":"2.0","id":3,"method":"turn/start","params":{"threadId":"$sessionId","clientUserMessageId":"$questionId","input":[{"type":"text","text":"$text","text_elements":[]}],"mode":1}}""",
                questionId,
            )
        )
        val deltas = StringBuilder()
        var completedText: String? = null
        val results = mutableMapOf<String, JsonObject>()
        while (true) {
            // Each wait is capped at 10 seconds, and a timeout fails with the results collected so
            // far to show how far the exchange got.
            val frame = frames.poll(10, TimeUnit.SECONDS) ?: error("no frame in time; got results $results")
            assertEquals("appserver_native", frame["type"]!!.jsonPrimitive.content)
            val message = frame["message"]!!.jsonObject
            // Any message with an id is kept as a response, keyed by that id as text.
            message["id"]?.let { results[it.jsonPrimitive.content] = message }
            val params = message["params"]?.jsonObject
            // Deltas are joined in arrival order, and item/completed is kept only for agentMessage
            // items. turn/completed ends the loop and must echo the question_id sent with
            // turn/start.
            when (message["method"]?.jsonPrimitive?.content) {
                "item/agentMessage/delta" -> deltas.append(params!!["delta"]!!.jsonPrimitive.content)
                "item/completed" -> params!!["item"]!!.jsonObject.takeIf { it["type"]!!.jsonPrimitive.content == "agentMessage" }
                    ?.let { completedText = it["text"]!!.jsonPrimitive.content }
                "turn/completed" -> {
                    assertEquals(questionId, frame["question_id"]!!.jsonPrimitive.content)
                    break
                }
            }
        }
        socket.close(1000, null)
        // Exactly the three requests got replies, since initialized is a notification without an
        // id.
        assertEquals(setOf("1", "2", "3"), results.keys)
        assertEquals(sessionId, results["2"]!!["result"]!!.jsonObject["thread"]!!.jsonObject["id"]!!.jsonPrimitive.content)
        // The streamed text must equal ChatSocket.compose of the question, and the completed item
        // must repeat it in full.
        assertEquals(ChatSocket.compose(text), deltas.toString())
        assertEquals(deltas.toString(), completedText)
        assertTrue(deltas.contains(text))
        // The question has eight words, which matches the "8 words" the reply must contain.
        assertTrue(deltas.contains("8 words"))

        // The turn is kept: the history page has the user's message and the reply.
        val rows = gateway("GET", "/gateway/api/v1/sessions/$sessionId/messages?limit=50", null, token, PageOfRows.serializer()).data!!.items
        // The history holds a finish row after the two messages, in that order.
        assertEquals(listOf("user", "assistant", "finish"), rows.map { it.cardType })
        assertEquals(text, rows[0].content!!.jsonPrimitive.content)
        // The stored assistant row keeps the full streamed text.
        assertEquals(deltas.toString(), rows[1].content!!.jsonPrimitive.content)
        assertNotEquals(0, rows.size)

        // Payment stays unpaid unless the test itself marks the order paid.
        val order = call("POST", "/marketing/order/create", "{\"sku_id\":\"sku-1\"}", token).use { json.parseToJsonElement(it.body!!.string()).jsonObject }
        val businessNo = order["data"]!!.jsonObject["business_no"]!!.jsonPrimitive.content
        // This is a lambda so that the status is fetched afresh before and after markPaid.
        val status = { call("POST", "/marketing/order/get", "{\"business_no\":\"$businessNo\"}", token).use { json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonObject["pay_status"]!!.jsonPrimitive.content } }
        assertEquals("Fail", status())
        // markPaid returns true for the known business_no, and only after that does the order read
        // "Success".
        assertTrue(server.markPaid(businessNo))
        assertEquals("Success", status())
    }

    /**
     * Declares only the items list of a history page, and ignoreUnknownKeys skips the rest of the
     * page.
     */
    @kotlinx.serialization.Serializable
    class PageOfRows(val items: List<ChatV2MessageDtoSurrogate> = emptyList())
}
