/*
 * Runs one full chat exchange over a real WebSocket against a local StandInServer. It signs in by
 * SMS code over HTTP, creates a session with the token it gets back, and opens an
 * OkHttpSocketChannel authorised with that same token. It then sends four LandeMexMessageBuilder
 * frames in order: initialize, initialized, thread resume and turn start. A collector launched on
 * the test scope pushes every text frame into a blocking queue, and the test drains that queue
 * until turn/completed. Each test gets a fresh server, and the scope and server are torn down
 * after it.
 */
package app.chatv2.landemex

import android.app.Application
import app.chat.ws.AuthStatus
import app.chat.ws.CloseReason
import app.chat.ws.ConnectResult
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.heartbeat.OkHttpSocketChannel
import app.ralvedor.StartTurn
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.dto.LandeMexSessionDetailResponseDto
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundJsonRpcMessage
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnDefaults
import com.cybetor.core.network.api.ApiResponse
import java.time.Clock
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.altavik.feature.login.repository.ApiResponse as LoginResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInServer
import socket.config.Heartbeat
import socket.config.ReconnectPolicy
import socket.config.SocketChannelConfig

/**
 * The chat job: a message goes out through the app's socket channel (OkHttpSocketChannel) as
 * frames that LandeMexMessageBuilder writes, and the streamed reply comes back from the stand-in
 * server as turn/started, item deltas and turn/completed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LandeMexChatSocketTest {
    /**
     * ignoreUnknownKeys lets server answers carry fields the DTOs lack without the decode failing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * One client serves both the HTTP posts and the socket; the 10 s read timeout bounds any call
     * that never answers.
     */
    private val client = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
    private lateinit var server: StandInServer
    /**
     * The frame collector runs here on IO, apart from the runBlocking test body that polls the
     * queue.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun start() {
        // start returns the running server, so each test gets a new one with its own state.
        server = StandInServer().start()
    }

    @After
    fun stop() {
        // Cancelling the scope ends the frame collector before the server it reads from is closed.
        scope.cancel()
        server.close()
    }

    /**
     * Blocking JSON POST to the server that returns the response body as text. The bearer header
     * is added only when a token is given, and use closes the response; body!! fails the test if
     * there is none.
     */
    private fun post(path: String, body: String, token: String? = null): String {
        val request = Request.Builder().url(server.baseUrl + path)
            .post(body.toRequestBody("application/json".toMediaType()))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    private fun signIn(): String {
        // The same number must be used to request the code and to read it back from the server.
        val phone = "13800000001"
        // The reply is ignored, because the code is read straight from the server's record below.
        post("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        // verificationCode is null if no code was issued for this phone, and !! then fails the
        // test here.
        val body = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val answer = post("/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), body))
        // Both data and token must be present, or the sign-in step fails with a null pointer.
        return json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), answer).data!!.token!!
    }

    private fun createSession(token: String): String {
        val body = json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Chat"))
        val answer = post("/gateway/api/v1/sessions", body, token)
        // The new session's id sits at data.session.id of the wrapped response.
        return json.decodeFromString(ApiResponse.serializer(LandeMexSessionDetailResponseDto.serializer()), answer).data!!.session.id
    }

    @Test
    fun messageGoesOutAndTheReplyStreamsBack() = runBlocking {
        val token = signIn()
        val sessionId = createSession(token)
        val channel = OkHttpSocketChannel(
            appContext = RuntimeEnvironment.getApplication(),
            config = SocketChannelConfig(
                urlBuilder = { server.baseUrl.replaceFirst("http", "ws") + "/gateway/ws/chat" },
                handshakeHeaders = { mapOf("Authorization" to "Bearer $token") },
                heartbeat = Heartbeat.TextString("""{"type":"ping"}""", 30.seconds, 10.seconds) { it.contains("pong") },
                reconnect = ReconnectPolicy.DisabledReconnect,
                closeReasonMapper = CloseReasonMapper(),
            ),
            defaultClient = client,
            noCompressionClient = client,
            coroutineContext = Dispatchers.IO,
            clock = Clock.systemUTC(),
            connectivity = flowOf(true),
        )
        // The queue bridges the collector coroutine and the blocking poll loop below.
        val frames = LinkedBlockingQueue<String>()
        // Subscribed before connecting, so no frame of the reply is dropped.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { channel.frames.collect { if (it is PongFrame.Text) frames.add(it.text) } }
        channel.connect()
        // Waits up to 10 000 ms for the open state, then throws a timeout that fails the test.
        withTimeout(10_000) { channel.state.first { it is ConnectionState.WsStateDefault } }

        val builder = LandeMexMessageBuilder()
        val text = "Plan three days in Rome for two people?"
        val questionId = "q-1"
        // Sends four frames in order: initialize (id 1), initialized (a notification with no id),
        // thread resume (id 2) and turn start (id 3). The session id is used as the thread id too.
        val sent = listOf(
            builder.buildInitialize(sessionId, "r-1", JsonRpcId.NumberId("1"), null),
            builder.buildInitialized(sessionId),
            builder.buildThreadResume(sessionId, "r-2", JsonRpcId.NumberId("2")),
            builder.buildTurnStart(
                StartTurn(sessionId, sessionId, questionId, "r-3", LandeMexCommandInput(text), null, LandeMexSubmitPayload()),
                JsonRpcId.NumberId("3"),
                LandeMexTurnDefaults(),
            ),
        ).map { channel.send(PongFrame.Text(it)) }
        // Each of the four sends must report Sent.
        assertEquals(List(4) { ConnectResult.Sent }, sent)

        // Ids of the responses seen; a set, so order and repeats do not matter.
        val answered = mutableSetOf<String>()
        val deltas = StringBuilder()
        var completedText: String? = null
        // Reads frames until turn/completed. Each poll waits at most 10 s, so a missing frame
        // fails the test instead of hanging it.
        while (true) {
            val frame = json.parseToJsonElement(frames.poll(10, TimeUnit.SECONDS) ?: error("no frame in time")).jsonObject
            // Every frame, response or notification, must come in the appserver_native envelope.
            assertEquals("appserver_native", frame["type"]!!.jsonPrimitive.content)
            val message = LandeMexOutboundJsonRpcMessage.fromRaw(frame["message"]!!.jsonObject)
            assertEquals(null, message.error)
            // Only responses carry an id; notifications leave this set unchanged.
            message.id?.asString()?.let { answered += it }
            // Only agentMessage items set completedText; other item types and methods are skipped.
            when (message.method) {
                "item/agentMessage/delta" -> deltas.append(message.params!!["delta"]!!.jsonPrimitive.content)
                "item/completed" -> message.params!!["item"]!!.jsonObject
                    .takeIf { it["type"]!!.jsonPrimitive.content == "agentMessage" }
                    ?.let { completedText = it["text"]!!.jsonPrimitive.content }
                "turn/completed" -> {
                    // The completion envelope must name the question sent in the turn start.
                    assertEquals(questionId, frame["question_id"]!!.jsonPrimitive.content)
                    break
                }
            }
        }
        // All three requests were answered before the turn completed.
        assertEquals(setOf("1", "2", "3"), answered)
        assertTrue(deltas.contains(text))
        // The question has eight space-separated words, from "Plan" to "people?", which matches
        // the "8 words" the reply must contain.
        assertTrue(deltas.contains("8 words"))
        // The joined deltas must equal the final item's text exactly.
        assertEquals(deltas.toString(), completedText)

        // A close the app asks for is an expected one: the channel ends with no reconnect.
        channel.close(CloseReason(1000, "manual"))
        // After a close with code 1000 and reason "manual", the state must read MANUAL.
        assertEquals(ConnectionState.AuthFailedEvent(AuthStatus.MANUAL), channel.state.value)
        // A send after close returns Skipped rather than throwing.
        assertEquals(ConnectResult.Skipped, channel.send(PongFrame.Text("{}")))
    }
}
