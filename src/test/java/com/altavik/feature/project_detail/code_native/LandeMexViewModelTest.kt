/*
 * Puts LandeMexViewModel together over a real LandeMexRepository and a per-test StandInServer.
 * Every collaborator that a test doesn't exercise is a Proxy stub that answers only the method
 * names it is given. The repository's event recorder is collected into observed, so tests can
 * check the runtime notifications. A test signs in by SMS, creates a code-native session and
 * initializes the view model with that session. It then advances the main looper with awaitMain
 * until alertFlow carries the state it needs, and it may render those rows through
 * LandeMexContentBinder into the timeline adapter. Two tests skip sign-in and feed a not-ready
 * account or a content state straight in.
 */
package com.altavik.feature.project_detail.code_native

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.cache.NullEpochTracker
import app.cache3.HistoryCacheDao
import app.cache3.LandeMexCacheScopeProvider
import app.chat.api.ChatV2Api
import app.chat.input.LlmModelInput
import app.chat.session.GatewaySessionRepositoryImpl
import app.chat.session.SessionRepository
import app.chat.session2.NetworkMonitor
import app.chat2.ChatWebSocketUrl
import app.chat2.LandeMexRepository
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.landemex.IdGenerator
import app.chatv2.landemex.LandeMexFrameParser
import app.chatv2.landemex.LandeMexMessageBuilder
import app.chatv2.landemex.LandeMexParamsParser
import app.chatv2.landemex.MessageClassifier
import app.chatv2.landemex.SoftInterceptParser
import app.device.DeviceIdStore
import app.di.NetProviders
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import app.lookup.provider.BootstrapScopeProvider
import app.socket.SocketChannelFactory
import app.landemex.render.ChatAction
import app.landemex.render.ContentOverlay
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.LandeMexContentErrorReason
import app.landemex.render.LandeMexContentState
import app.landemex.render.SessionAcquireReason
import app.landemex.timeline.TimelineReducer
import app.network.LandeMexEventRecorder
import app.network.LandeMexRuntimeObservation
import account.AccountTitleProvider
import app.projectdetail2.b4_2
import app.result.SdkApi
import app.timeline.ArtifactLifecycle
import app.timeline.ProjectDetailArtifactActionState
import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailTimelineAdapter
import app.ui.binding8.ChatScreenBinding
import chat.api.ChatSessionApi
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.landemex.store.BootstrapPreferenceStore
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionBootstrapStore
import com.altavik.shared.chatv2.landemex.store.PersistentLandeMexSessionViewStore
import com.altavik.shared.chatv2.landemex.store.SessionViewPreferenceStore
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.cybetor.core.network.NetworkModule
import java.lang.reflect.Proxy
import java.time.Clock
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import landemex.history.HistoryMerger
import landemex.history.HistoryRowMapper
import landemex.history.LandeMexHistoryRepository
import landemex.history.LandeMexMessageApi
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/**
 * The code-native screen's feed: the view model acquires its session through the socket
 * repository, a prompt it sends goes out over the runtime, and the streamed reply comes back as the
 * content state whose rows the screen's binder hands to the timeline adapter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LandeMexViewModelTest {
    /**
     * The same Json instance the app's network module provides, so request and reply bodies encode
     * as they do in the app.
     */
    private val json = NetworkModule.provideJson()
    private lateinit var server: StandInServer
    /**
     * Kept so stop() can release the session's target before the server closes.
     */
    private var repository: LandeMexRepository? = null
    /**
     * Set by each test; stop() uses it to find the target to release.
     */
    private var sessionId = ""

    @Before
    fun start() {
        server = StandInServer().start()
    }

    @After
    fun stop() {
        // The target is released before the server closes, while its connection can still end
        // normally.
        repository?.getTarget(sessionId)?.release()
        server.close()
    }

    private fun post(client: OkHttpClient, path: String, body: String): String =
        client.newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    /** An interface none of whose members this job calls but those named in [answers]. */
    private inline fun <reified T> stub(vararg answers: Pair<String, Any?>): T {
        val values = answers.toMap()
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> values[method.name] } as T
    }

    /** Runs the main looper (the view model's coroutines) until [value] gives a result. */
    private fun <T> awaitMain(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** What the runtimes report, from the moment the first view model is built. */
    private val recorder = LandeMexEventRecorder()
    /**
     * A thread-safe list, since the collector appends while the test thread reads it.
     */
    private val observed = CopyOnWriteArrayList<LandeMexRuntimeObservation>()

    /** The view model as the app's component builds it, over the socket repository; [account] says who is signed in. */
    private fun viewModel(account: SdkApi, client: OkHttpClient): LandeMexViewModel {
        // The Unconfined collector starts before the repository exists, so no event the repository
        // reports is missed.
        CoroutineScope(Dispatchers.Unconfined).launch { recorder.observations.collect { observed += it } }
        val context = RuntimeEnvironment.getApplication()
        // MMKV must be initialized before setString; the host override points EnvironmentResolver,
        // and the socket URL built from it, at this server.
        MmkvStore.initialize(context)
        MmkvStore.setString(EnvironmentResolver.KEY_HOST_OVERRIDE, server.baseUrl)
        val clock = Clock.systemUTC()
        val env = EnvironmentResolver()
        val retrofit = NetworkModule.createRetrofit(server.baseUrl, client, json)
        val chatV2Api = retrofit.create(ChatV2Api::class.java)
        val sessions = SessionRepository(chatV2Api, retrofit.create(ChatSessionApi::class.java))
        // The cache scopes depend on the account and the environment, and are shared by the view
        // store, the history repository and the bootstrap scope provider.
        val scopes = LandeMexCacheScopeProvider(account, env)
        val viewStore = PersistentLandeMexSessionViewStore(scopes, SessionViewPreferenceStore(), clock)
        val idGenerator = IdGenerator(clock)
        // The same OkHttp client serves both socket channel clients and Retrofit, so every request
        // carries this test's auth header. The history repository gets a stubbed DAO, so its cache
        // calls return null.
        val repository = LandeMexRepository(
            SocketChannelFactory(context, client, client, clock), NetProviders.provideCommonParams(context, "1.0", DeviceIdStore(), clock),
            LandeMexMessageBuilder(), LandeMexFrameParser(MessageClassifier()), LandeMexParamsParser(), idGenerator, CloseReasonMapper(),
            NullEpochTracker(),
            LandeMexHistoryRepository(retrofit.create(LandeMexMessageApi::class.java), stub<HistoryCacheDao>(), scopes, HistoryRowMapper(TimelineReducer(), HistoryMerger(), SoftInterceptParser()), clock),
            LandeMexSessionBootstrapStore(BootstrapPreferenceStore(), json), BootstrapScopeProvider(scopes), NetworkMonitor(context),
            account, AccountTitleProvider(account), ChatWebSocketUrl(env), sessions, viewStore, chatV2Api, recorder,
        ).also { this.repository = it }
        // Unused collaborators are stubs; the repository, session repository, view store and id
        // generator are the same instances the repository was built with.
        return LandeMexViewModel(
            context, stub(), GatewaySessionRepositoryImpl(chatV2Api, stub()), stub(), sessions, stub(), repository,
            viewStore, stub(), stub(), stub(), om.LandeMexPreviewHelper(stub()), b4_2(), idGenerator, McpLegacyStore(stub()) { McpLegacyStore.Scope("", "", "") },
        )
    }

    /** Signs [phone] in and creates a code-native session; gives the view model of that account. */
    private fun signedInViewModel(phone: String): LandeMexViewModel {
        // Asks for an SMS code, reads it back from the server and logs in, to get the account's
        // token.
        post(OkHttpClient(), "/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val reply = post(OkHttpClient(), "/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login))
        val token = json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), reply).data!!.token!!
        // The app's own OkHttp client, plus an interceptor that adds the bearer token to every
        // request.
        val client = NetworkModule.provideOkHttpClient(
            listOf(okhttp3.Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }),
        )
        // Creates the session with backend "code-native"; the id is read from data.session.id in
        // the reply, and any missing key throws at the !!.
        val created = post(client, "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Rome", backend = "code-native")))
        sessionId = json.parseToJsonElement(created).jsonObject["data"]!!.jsonObject["session"]!!.jsonObject["id"]!!.jsonPrimitive.content
        // The account stub is ready and gives the token both as its token and as its device id.
        return viewModel(stub("isReady" to true, "getToken" to token, "getDeviceId" to token), client)
    }

    /**
     * Waits until the rows hold an Answer whose lifecycle is Completed, and returns those rows.
     */
    private fun completedRows(viewModel: LandeMexViewModel) = awaitMain {
        viewModel.alertFlow.value.rows.takeIf { rows -> rows.any { it is ProjectDetailItem.Answer && it.lifecycle == ArtifactLifecycle.Completed } }
    }

    @Test
    fun aSentPromptAndItsStreamedReplyReachTheFeed() {
        val viewModel = signedInViewModel("13800000041")
        viewModel.initialize(LandeMexProjectDetailRouteArgs(ChatV2ProjectDetailArgs(sessionId = sessionId, projectName = "Rome"), isValid = true), sessionId, callbackEnabled = true)
        // The prompt is sent only once the runtime reports InteractiveIdle for this session.
        awaitMain { repository!!.getTarget(sessionId)?.runningState?.value?.takeIf { it == app.ralvedor.RuntimeState.InteractiveIdle } }
        val text = "Plan three days in Rome for two people?"
        // A model picked in the composer goes with the turn as an explicit agent model.
        viewModel.selectModel(LlmModelInput(modelName = "Pro", modelKey = "pro"))
        viewModel.sendPrompt(text)
        val rows = completedRows(viewModel)

        // The rows go through the screen's binder into the timeline adapter of the screen's layout.
        val binding = ChatScreenBinding.inflate(LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)), null, false).headerBinding
        val binder = LandeMexContentBinder(binding, intentSink = {})
        // attach() comes before render(); the adapter is then checked on the list view.
        binder.attach()
        binder.render(viewModel.alertFlow.value)
        // The adapter fills its list after the main looper runs, so this waits until that list
        // isn't empty.
        val shown = awaitMain { (binding.listView.adapter as ProjectDetailTimelineAdapter).currentList.takeIf { it.isNotEmpty() } }
        // The adapter must hold exactly the rows the view model produced.
        assertEquals(rows, shown)
        assertEquals(listOf(text), shown.filterIsInstance<ProjectDetailItem.UserMessage>().map { it.text })
        val answer = shown.filterIsInstance<ProjectDetailItem.Answer>().single().markdown
        // The prompt has 8 words (Plan, three, days, in, Rome, for, two, people?), and the reply
        // must quote the prompt and state that count.
        assertTrue(answer, answer.contains(text) && answer.contains("8 words"))
    }

    @Test
    fun aNewProjectsRouteStartsItsThreadAndSendsItsFirstQueryOnce() {
        val viewModel = signedInViewModel("13800000042")
        val text = "Plan three days in Rome for two people?"
        // initialQuery together with isNewProject makes the route carry a first query that should
        // be sent without a call to sendPrompt.
        val args = ChatV2ProjectDetailArgs(sessionId = sessionId, projectName = "Rome", initialQuery = text, isNewProject = true)
        // START thread mode asks the runtime to start a new thread instead of resuming one.
        val request = ProjectDetailOpenRequest(ProjectDetailVersion.CODE_NATIVE, args, ProjectDetailLandeMexThreadMode.START)
        viewModel.initialize(LandeMexProjectDetailRouteArgs(args, isValid = true, openRequest = request), sessionId, callbackEnabled = true)
        val rows = completedRows(viewModel)
        // A single UserMessage with the text means the first query went out once, not twice.
        assertEquals(listOf(text), rows.filterIsInstance<ProjectDetailItem.UserMessage>().map { it.text })
        // The stand-in announces a thread only when thread/start (not thread/resume) opened it.
        assertTrue(observed.toString(), observed.any { it.eventName == "notification" && it.fields["method"] == "thread/started" })
    }

    @Test
    fun aSessionThatCannotBeAcquiredShowsItsReasonInsteadOfLoading() {
        // No session is created; the id only has to be set for initialize and for stop().
        sessionId = "signed-out"
        // The account stub reports not ready, and the client carries no token.
        val viewModel = viewModel(stub("isReady" to false), OkHttpClient())
        viewModel.initialize(LandeMexProjectDetailRouteArgs(ChatV2ProjectDetailArgs(sessionId = sessionId), isValid = true), sessionId, callbackEnabled = true)
        val overlay = awaitMain { viewModel.alertFlow.value.overlay.takeIf { it is ContentOverlay.Error } }
        // The overlay must be this exact error with the Unauthenticated reason, rather than a
        // loading overlay.
        assertEquals(ContentOverlay.Error(LandeMexContentErrorReason.Acquire(SessionAcquireReason.Unauthenticated)), overlay)
    }

    @Test
    fun openingAnArtifactRowOpensItsFamilyPage() {
        sessionId = "artifacts"
        // Nothing is acquired here; the view model is used only for its content state and events.
        val viewModel = viewModel(stub("isReady" to false), OkHttpClient())
        val info = ArtifactServerInfo(stage = ArtifactServerInfoStage.Final, artifactId = "a1", versionId = "v1", title = "Trip plan")
        // An artifact row with id "artifact:1" whose action state holds the final server info for
        // version v1 of artifact a1.
        val row = ProjectDetailItem.Artifact(
            "artifact:1", "Trip plan", null, null, null, null, null, null, lifecycle = ArtifactLifecycle.Completed,
            actionState = ProjectDetailArtifactActionState(initialServerInfo = info, questionId = "q1"),
        )
        // The content state is set directly, so the row exists without any server traffic.
        viewModel.updateContentState(LandeMexContentState(rows = listOf(row)))
        val actions = CopyOnWriteArrayList<ProjectDetailAction>()
        // The collector starts before the intent is sent, so the emitted action is caught.
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventFlow.collect { actions += it } }
        // The intent names the row by its id, and the view model looks up that row's server info.
        viewModel.onContentIntent(ChatAction.OpenArtifactRequested("artifact:1"))
        // single() requires exactly one action; the casts fail the test if its type differs.
        val request = (actions.single() as ProjectDetailAction.OpenArtifactFamily).request as ArtifactFamilyDetailOpenRequest
        // The target is built from the versionId and then the artifactId of the row's server info.
        assertEquals(ArtifactDetailTarget.Version("v1", "a1"), request.target)
    }
}
