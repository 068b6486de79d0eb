package app.network

import android.app.Application
import app.chat.api.ChatV2Api
import app.chat.session2.NetworkMonitor
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.TaskState
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.landemex.IdGenerator
import app.chatv2.landemex.LandeMexFrameParser
import app.chatv2.landemex.LandeMexMessageBuilder
import app.chatv2.landemex.MessageClassifier
import app.device.DeviceIdStore
import app.di.NetProviders
import app.kvstore.MmkvStore
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.RuntimeState
import app.socket.SocketChannelFactory
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.dto.LandeMexSessionDetailResponseDto
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.cybetor.core.network.NetworkModule
import com.cybetor.core.network.api.ApiResponse
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** A code-native session: the runtime opens the socket, binds the thread, sends a message and builds the turn from the streamed reply, also once the socket was closed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LandeMexRuntimeTest {
    /**
     * Unknown keys are ignored, so server replies that carry fields the DTOs lack still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * One client serves the helper posts, both client arguments of the socket factory and the
     * Retrofit API.
     */
    private val client = OkHttpClient()
    private lateinit var server: StandInServer
    /**
     * SupervisorJob keeps one failing child coroutine of the runtime from cancelling the others;
     * stop cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun start() {
        // A new server per test, so codes, sessions and turns never carry over between tests.
        server = StandInServer().start()
    }

    @After
    fun stop() {
        // The scope is cancelled before the server closes, so the runtime's coroutines stop first.
        scope.cancel()
        server.close()
    }

    /**
     * Blocking POST that returns the body as text; a non-null token adds a Bearer Authorization
     * header, and use closes the response.
     */
    private fun post(path: String, body: String, token: String? = null): String {
        val request = Request.Builder().url(server.baseUrl + path)
            .post(body.toRequestBody("application/json".toMediaType()))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun submittedMessageBecomesATurnWithTheStreamedReply() = runBlocking {
        val phone = "13800000004"
        // Asks for an SMS code, which the server keeps so verificationCode can read it back.
        post("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        // Logging in with that code yields the token used for the session call and by
        // tokenProvider.
        val token = json.decodeFromString(
            LoginResponse.serializer(CnAccountInfo.serializer()),
            post("/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login)),
        ).data!!.token!!
        val created = post("/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Chat")), token)
        val sessionId = json.decodeFromString(ApiResponse.serializer(LandeMexSessionDetailResponseDto.serializer()), created).data!!.session.id

        val context = RuntimeEnvironment.getApplication()
        MmkvStore.initialize(context)
        val clock = Clock.systemUTC()
        val runtime = LandeMexRuntime(
            sessionId = sessionId,
            wsUrlOverride = server.baseUrl.replaceFirst("http", "ws") + "/gateway/ws/chat",
            tokenProvider = { token },
            requestStartup = LandeMexSessionStartup(),
            socketFactory = SocketChannelFactory(context, client, client, clock),
            commonHeadersBuilder = NetProviders.provideCommonParams(context, "1.0", DeviceIdStore(), clock),
            serializer = LandeMexMessageBuilder(),
            parser = LandeMexFrameParser(MessageClassifier()),
            idGenerator = IdGenerator(clock),
            closeReasonMapper = CloseReasonMapper(),
            networkMonitor = NetworkMonitor(context),
            chatV2Api = NetworkModule.createRetrofit(server.baseUrl, client, json).create(ChatV2Api::class.java),
            scope = scope,
        )
        runtime.connect()
        // withTimeout throws if InteractiveIdle is not seen within 10 000 ms.
        withTimeout(10_000) { runtime.runningState.first { it == RuntimeState.InteractiveIdle } }

        val text = "Plan three days in Rome for two people?"
        assertTrue(runtime.submitCode(LandeMexSubmitInput(LandeMexCommandInput(text)), null))
        // singleOrNull is null for zero or several turns, so this waits for exactly one finalized
        // turn.
        val turn = withTimeout(10_000) { runtime.observeStatus().first { turns -> turns.singleOrNull()?.finalized == true } }.single()
        assertEquals(TaskState.Success, turn.lifecycleState)
        // Each user node's payload is cast to AssistantTextPayload; any other payload type throws
        // here.
        val user = turn.nodes.filter { it.cardType == CardType.User }.map { (it.payload as CardPayload.AssistantTextPayload).text }
        // Assistant nodes are joined in order, since the streamed reply can span several nodes.
        val reply = turn.nodes.filter { it.cardType == CardType.Assistant }.joinToString("") { (it.payload as CardPayload.AssistantTextPayload).text }
        assertEquals(listOf(text), user)
        // The reply must echo the text and its word count: "Plan three days in Rome for two
        // people?" splits into 8 words.
        assertTrue(reply, reply.contains(text) && reply.contains("8 words"))

        // The last page gone closes the socket; a submit then opens a new one and waits for its handshake.
        runtime.hasPage("page")
        runtime.releaseCursor("page")
        assertTrue(runtime.submitCode(LandeMexSubmitInput(LandeMexCommandInput(text)), null))
        // Two turns are now expected; the wait ends once the second is finalized.
        val again = withTimeout(10_000) { runtime.observeStatus().first { turns -> turns.size == 2 && turns.last().finalized } }.last()
        assertEquals(TaskState.Success, again.lifecycleState)
        // Releases the runtime after both turns pass; stop still cancels the scope.
        runtime.release()
    }
}
