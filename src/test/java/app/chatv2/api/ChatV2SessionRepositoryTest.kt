/*
 * Runs ChatV2SessionRepository end to end against StandInServer. After an SMS login and a gateway
 * session, it builds the repository from real socket, frame and mapping classes plus small
 * in-memory objects for storage, membership and network status. It opens the session's socket,
 * sends one message and waits on conversationsFlow until that turn stops loading. The order
 * matters: connect, wait for a usable connection state, create and save the entry, then wait for
 * the reply.
 */
package app.chatv2.api

import android.app.Application
import app.cache.payload.CachePayloadMapper
import app.cache.payload.ChatV2CacheScope
import app.cache.payload.ChatV2CacheSnapshot
import app.cache.payload.ClientFactory
import app.cache.payload.RecordRepository
import app.chat.api.ChatV2Api
import app.chat.session2.NetworkStatus
import app.chat.session2.SkillListCache
import app.chat.ws.ConnectionState
import app.chat3.CardPayload
import app.chat3.ChatTurn
import app.chat3.ChatV2SendRequest
import app.chat3.ChatV2SessionStartupParams
import app.chatv2.params.ChatV2BusinessParams
import app.chatv2.params.TokenRefresher
import app.membership.FeedState
import app.membership.MembershipView
import app.net.interceptor.CommonParams
import app.socket.SocketChannelFactory
import chat.CacheTurnMapper
import chat.CloseCodeMapper
import chat.EnvelopeConverter
import chat.FrameFactory
import chat.FramePayloads
import chat.HistoryPageMapper
import chat.IdGenerator
import chat.JsonEventParser
import chat.api.ChatReportApi
import chat.api.ChatSessionApi
import checkpoint.CheckpointStore
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.cache.ChatV2CacheSnapshotBuilder
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.cybetor.core.network.NetworkModule
import java.time.Clock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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

/**
 * The chat v2 job: a session made through ChatV2SessionRepository sends a message over the app's
 * socket channel, and the stand-in's reply streams back into the session's turn until it is done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatV2SessionRepositoryTest {
    /**
     * This Json instance is also passed to createRetrofit, so the encoded bodies and the parsed
     * replies share one configuration.
     */
    private val json = NetworkModule.provideJson()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Each test gets its own server, closed in stop after the session has disconnected.
        server = StandInServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * Makes a blocking POST with a JSON body. The reply is read as text and closed by use, and a
     * missing body throws.
     */
    private fun post(client: OkHttpClient, path: String, body: String): String =
        client.newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    @Test
    fun aMessageIsSentAndTheStreamedReplyEndsTheTurn() = runBlocking {
        val phone = "13800000032"
        post(OkHttpClient(), "/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val reply = post(OkHttpClient(), "/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login))
        // The token from the login reply authorizes every later HTTP call and is also what the
        // token refresher returns.
        val token = json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), reply).data!!.token!!
        val client = NetworkModule.provideOkHttpClient(
            listOf(okhttp3.Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }),
        )
        // Creates the session with backend ohmyagent, then reads its id from data.session.id.
        val created = post(client, "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Chat", backend = "ohmyagent")))
        val sessionId = json.parseToJsonElement(created).jsonObject["data"]!!.jsonObject["session"]!!.jsonObject["id"]!!.jsonPrimitive.content
        val retrofit = NetworkModule.createRetrofit(server.baseUrl, client, json)
        // In-memory map behind CheckpointStore, so checkpoints live only for this test.
        val kv = ConcurrentHashMap<String, String>()
        // free supplies the free membership view to the benefit service. online, set to true,
        // serves as its header flow and as every flow of the network monitor.
        val free = MutableStateFlow(MembershipView.free)
        val online = MutableStateFlow(true)
        val repository = ChatV2SessionRepository(
            socketFactory = SocketChannelFactory(RuntimeEnvironment.getApplication(), OkHttpClient(), OkHttpClient(), Clock.systemUTC()),
            frameFactory = FrameFactory(),
            frameSerializer = FramePayloads(),
            envelopeParser = JsonEventParser(),
            historyMessageParser = HistoryPageMapper(),
            realtimeEventMapper = EnvelopeConverter(),
            closeReasonMapper = CloseCodeMapper(),
            idGenerator = IdGenerator(Clock.systemUTC()),
            checkpointStore = CheckpointStore(object : CheckpointStore.KeyValueStore {
                override fun getString(key: String) = kv[key]
                override fun putString(key: String, value: String) { kv[key] = value }
                override fun remove(key: String) { kv.remove(key) }
            }),
            chatV2Api = retrofit.create(ChatV2Api::class.java),
            sessionListApi = retrofit.create(ChatSessionApi::class.java),
            reportApi = retrofit.create(ChatReportApi::class.java),
            cacheNodeParser = CacheTurnMapper(),
            cacheDao = object : RecordRepository {
                override suspend fun find(scope: ChatV2CacheScope) = null
                override suspend fun findCached(scope: ChatV2CacheScope) = emptyList<app.cache.payload.ChatV2NodeCacheEntity>()
                override suspend fun findLocal(scope: ChatV2CacheScope) = emptyList<app.cache.payload.ChatV2TurnCacheEntity>()
                override suspend fun save(snapshot: ChatV2CacheSnapshot) = Unit
                override suspend fun clear(scope: ChatV2CacheScope) = Unit
            },
            cacheScopeProvider = object : ClientFactory {
                // Every session maps to a scope with an empty first value and dev, keyed by
                // channel type and session id.
                override fun createClient(sessionId: String, channelType: String) = ChatV2CacheScope("", "dev", channelType, sessionId)
            },
            cacheSnapshotBuilder = ChatV2CacheSnapshotBuilder(CachePayloadMapper(), Clock.systemUTC()),
            userBenefitService = object : FeedState {
                override fun getEmptyItems() = free
                override fun getFooterItems() = MutableStateFlow(0L)
                override fun getHeaderItems() = online
                override fun getItems() = free
                override fun getLastUpdated() = 0L
                override fun getStatus() = free.value
                override fun getRefreshInterval() = 0L
                override fun refresh() = Unit
            },
            commonHeadersBuilder = CommonParams("1.0", "1", "test", "robolectric", { "test" }, { "hash" }, "0", "CN", { 1080 to 1920 }, { "device-1" }, { "UTC" }, { "en" }),
            networkMonitor = object : NetworkStatus {
                override val isAvailable = true
                override val availabilityFlow = online
                override val stateFlow = online
            },
            mySkillsProvider = SkillListCache(Clock.systemUTC()),
        )

        // createSession takes the id the server issued, so the session must first be created over
        // HTTP.
        val session = repository.createSession(
            sessionId,
            server.baseUrl.replaceFirst("http", "ws") + "/gateway/ws/chat",
            ChatV2BusinessParams(officeId = "", mode = 0, llmName = null),
            object : TokenRefresher {
                // Refreshing just hands back the login token.
                override suspend fun refreshToken(): String = token
            },
            false,
            ChatV2SessionStartupParams(),
        )
        session.connect()
        // Waits up to 10 seconds for unreadFlow, which carries ConnectionState values here, to
        // reach the default or Connected state before anything is sent.
        withTimeout(10_000) { session.unreadFlow.first { it == ConnectionState.WsStateDefault || it == ConnectionState.Connected } }
        val text = "Plan three days in Rome"
        // createEntry builds the pending turn and its questionId. saveEntry sends it, and the
        // reply is awaited separately below.
        val pending = session.createEntry(ChatV2SendRequest(query = text))
        assertTrue(session.saveEntry(pending).isSuccess)

        // Waits up to 15 seconds for the turn with that questionId to stop loading. single then
        // checks that it appears exactly once.
        val done = withTimeout(15_000) {
            session.conversationsFlow.first { turns -> turns.any { it.questionId == pending.questionId && !it.isLoading } }
        }.single { it.questionId == pending.questionId }
        assertEquals(ChatTurn.ResultStatus.Done, done.resultStatus)
        // Keeps only assistant text payloads and skips other node kinds.
        val texts = done.nodes.mapNotNull { (it.payload as? CardPayload.AssistantTextPayload)?.text }
        // The message has five words, so the reply is expected to quote it and report 5 words. The
        // list of texts is the failure message.
        assertTrue(texts.toString(), texts.any { it.startsWith("You wrote: \"$text\"") && it.contains("5 words") })
        // The repository keeps the created session under its id.
        assertTrue(repository.getSession(sessionId) != null)
        // Closes the session's socket before stop closes the server.
        session.disconnect()
    }
}
