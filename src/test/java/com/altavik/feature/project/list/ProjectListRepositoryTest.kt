/*
 * Starts a StandInServer per test, signs in over plain OkHttp, then creates sessions with POSTs or
 * seeds them straight into server.store. It builds ProjectListRepository over Retrofit with
 * kotlinx JSON converters, an in-memory session cache and a favorites source that is never called.
 * Queries go straight to the repository, or through ProjectListViewModel, whose uiStateFlow is
 * polled while the main looper is advanced. A dynamic proxy can replace ProjectResourceApi so that
 * the creation service's projects come from a fixed list instead of the server.
 */
package com.altavik.feature.project.list

import android.app.Application
import android.os.Looper
import app.data.repository.RemoteDataSource
import app.project.list.ProjectFilter
import app.project.list.ProjectListPagingState
import app.project.list.ProjectSource
import app.project.list.SessionListCallback
import chat.api.ChatSessionApi
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import com.cybetor.core.models.project.ProjectInfo
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.cybetor.core.network.retrofit.ApiResultCallAdapterFactory
import app.project.list.ProjectResourceApi
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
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
import retrofit2.Converter
import retrofit2.Retrofit
import server.StandInServer
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** The project list loads the signed-in user's sessions from the stand-in server and filters them by a query, in the repository and on the project tab's view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectListRepositoryTest {
    /**
     * ignoreUnknownKeys lets server replies carry fields that the app's models don't declare.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private lateinit var server: StandInServer

    @Before
    fun start() {
        // A fresh server for each test, so sessions made in one test don't reach another.
        server = StandInServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * Sends a JSON POST and returns the whole reply body; use closes the response, and body!!
     * throws if there is none.
     */
    private fun post(client: OkHttpClient, path: String, body: String): String =
        client.newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    /**
     * Signs in by SMS: asks the server to send a code, reads that code back from the server, logs
     * in with it and returns the token. Any missing value throws at the !! and fails the test.
     */
    private fun signIn(): String {
        val client = OkHttpClient()
        val phone = "13800000001"
        post(client, "/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val request = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val reply = post(client, "/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), request))
        return json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), reply).data!!.token!!
    }

    /** Bodies in and out as kotlinx JSON, as the app's own models are written. */
    private class JsonConverters(private val json: Json) : Converter.Factory() {
        /**
         * Looks up a kotlinx serializer for the Retrofit return type through the module;
         * serializer() throws for a type with no serializer, so Retrofit fails when the interface
         * is created rather than when the call is made.
         */
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            val serializer = json.serializersModule.serializer(type)
            return Converter<ResponseBody, Any?> { body -> body.use { json.decodeFromString(serializer, it.string()) } }
        }

        /**
         * Encodes each request value with the serializer of its declared parameter type as an
         * application/json body.
         */
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit,
        ): Converter<*, RequestBody> {
            val serializer = json.serializersModule.serializer(type)
            return Converter<Any?, RequestBody> { value -> json.encodeToString(serializer, value).toRequestBody("application/json".toMediaType()) }
        }
    }

    /**
     * Keeps the last session list and resource list in fields, so the repository's cache
     * round-trips in memory; refresh does nothing, and clear drops both lists.
     */
    private class MemoryCache : SessionListCallback {
        private var sessions: ChatV2SessionListResponse? = null
        private var resources: ResourceList? = null
        override fun setSessionList(chatV2SessionListResponse: ChatV2SessionListResponse?) { sessions = chatV2SessionListResponse }
        override fun getSessionList(): ChatV2SessionListResponse? = sessions
        override fun refresh() = Unit
        override fun setResources(resourceList: ResourceList?) { resources = resourceList }
        override fun getResources(): ResourceList? = resources
        override fun clear() { sessions = null; resources = null }
    }

    /**
     * Both methods throw, so any favorite toggle made by the repository fails the test at once.
     */
    private object NoFavorites : RemoteDataSource {
        override suspend fun setGatewayFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any? = error("not used")
        override suspend fun setCreationFavorite(resourceId: String, scopeType: Int, targetFavorite: Boolean): Any? = error("not used")
    }

    @Test
    fun loadsTheUsersSessionsAndFiltersThemByQuery() = runBlocking {
        // Two sessions are created for the signed-in user before the repository exists.
        val client = authorized(signIn())
        for (title in listOf("Trip plan", "Budget review")) {
            post(client, "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = title)))
        }
        val repository = repository(client)

        // forceRefresh = true makes the repository load from the server rather than from
        // MemoryCache.
        val all = repository.queryProjects(ProjectFilter.All, "", ProjectListPagingState(), forceRefresh = true)
        assertEquals(setOf("Trip plan", "Budget review"), all.items.map { it.title }.toSet())
        assertTrue(all.items.all { it.source == ProjectSource.Session && it.routeSessionId.isNotBlank() })
        // The paging state also records the session counts; with two sessions, both the total and
        // the page read 2.
        assertEquals(2, all.pagingState.sessionsTotal)
        assertEquals(2, all.pagingState.sessionsPage)

        // The lower-case "trip" still matches "Trip plan", so the match ignores case and leaves
        // "Budget review" out.
        val found = repository.queryProjects(ProjectFilter.All, "trip", ProjectListPagingState(), forceRefresh = true)
        assertEquals(listOf("Trip plan"), found.items.map { it.title })

        // The project tab's view model shows the same list, and a typed query narrows it.
        val viewModel = ProjectListViewModel(repository)
        viewModel.initializeFilter(ProjectFilter.All)
        awaitTitles(viewModel, setOf("Trip plan", "Budget review"))
        // The query has spaces around it yet narrows to the same single title as "trip" did above.
        viewModel.onQueryChanged(" trip ")
        awaitTitles(viewModel, setOf("Trip plan"))
    }

    @Test
    fun theFavoriteFilterListsOnlyFavoriteOlderProjects() = runBlocking {
        // The creation service's older projects, one of them a favorite; the user has no sessions.
        val projects = ResourceList(pList = listOf(ProjectInfo(id = "p1", name = "Old plan", isFavorite = true), ProjectInfo(id = "p2", name = "Old notes")))
        // The proxy ignores which method is called and its arguments, and answers every call with
        // the same success wrapping both projects.
        val resources = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProjectResourceApi::class.java)) { _, _, _ ->
            ApiResult.success(ApiResponse(data = projects))
        } as ProjectResourceApi

        // The sign-in account has no sessions, so only the proxy's two projects can be listed, and
        // the Favorite filter keeps p1 alone.
        val favorites = repository(authorized(signIn()), resources)
            .queryProjects(ProjectFilter.Favorite, "", ProjectListPagingState(), forceRefresh = true)
        assertEquals(listOf("Old plan"), favorites.items.map { it.title })
    }

    @Test
    fun aQueryOnTheFavoriteTabFindsOnlyFavorites() {
        val client = authorized(signIn())
        for (title in listOf("Trip plan", "Trip notes", "Budget review")) {
            post(client, "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = title)))
        }
        // Favorites are set directly in the server's store: two of the three sessions, leaving
        // "Trip notes" unmarked.
        server.store.sessions.values.filter { it.title != "Trip notes" }.forEach { it.isFavorite = true }

        val viewModel = ProjectListViewModel(repository(client))
        viewModel.initializeFilter(ProjectFilter.Favorite)
        awaitTitles(viewModel, setOf("Trip plan", "Budget review"))
        // "trip" matches both "Trip plan" and "Trip notes", but only the favorite one may stay on
        // this tab.
        viewModel.onQueryChanged("trip")
        awaitTitles(viewModel, setOf("Trip plan"))
    }

    /**
     * Adds the bearer token to every request this client sends.
     */
    private fun authorized(token: String): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build()) }
        .build()

    /**
     * Builds the repository as the app would, over this test's client. When resources is passed it
     * replaces the Retrofit ProjectResourceApi, while sessions still come from the server through
     * ChatSessionApi.
     */
    private fun repository(client: OkHttpClient, resources: ProjectResourceApi? = null): ProjectListRepository {
        // Retrofit needs a base URL that ends in "/", hence the appended slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(server.baseUrl + "/")
            .client(client)
            .addCallAdapterFactory(ApiResultCallAdapterFactory.create(json))
            .addConverterFactory(JsonConverters(json))
            .build()
        return ProjectListRepository(
            resources ?: retrofit.create(ProjectResourceApi::class.java),
            retrofit.create(ChatSessionApi::class.java),
            RuntimeEnvironment.getApplication(),
            MemoryCache(),
            NoFavorites,
        )
    }

    /**
     * Polls for up to 5000 ms. Each round advances the main looper by 50 ms so the view model's
     * posted work runs, then sleeps 20 ms. The final assertEquals runs even after the deadline, so
     * a timeout is reported as a set mismatch.
     */
    private fun awaitTitles(viewModel: ProjectListViewModel, titles: Set<String>) {
        val deadline = System.currentTimeMillis() + 5_000
        while (viewModel.uiStateFlow.value.items.map { it.title }.toSet() != titles && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(titles, viewModel.uiStateFlow.value.items.map { it.title }.toSet())
    }
}
