package app.report

import android.app.Application
import app.artifact2.ArtifactReportRequest
import app.chatv2.params.AccountManager
import chat.api.ChatReportApi
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.cybetor.core.network.NetworkModule
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import server.StandInServer
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** A report is checked before anything is sent, and a valid one reaches the server's report endpoint. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportServiceTest {
    /**
     * The JSON from NetworkModule serves both the login decoding and the Retrofit API below.
     */
    private val json = NetworkModule.provideJson()
    private lateinit var server: StandInServer

    /** No session is held locally, so submit goes to the API. */
    private val noSessions = object : AccountManager {
        // These members throw if called, so a call fails the test.
        override fun createSession(sessionId: String, gatewayUrl: String, params: app.chatv2.params.ChatV2BusinessParams, tokenProvider: app.chatv2.params.TokenRefresher, isNewProject: Boolean, startupParams: app.chat3.ChatV2SessionStartupParams) = error("not used")
        override suspend fun fetchAccount(sessionId: String) = error("not used")
        override fun getSession(sessionId: String): AccountManager.AccountSession? = null
        override suspend fun refreshSession(sessionId: String, enabled: Boolean) = error("not used")
    }

    @Before
    fun start() {
        server = StandInServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * Blocking POST that returns the response body as text and closes the response.
     */
    private fun post(client: OkHttpClient, path: String, body: String): String =
        client.newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    @Test
    fun blankSessionQuestionOrContentFailsWithoutACall() = runBlocking {
        // The API throws if it is reached.
        val api = object : ChatReportApi {
            override suspend fun reportChat(body: com.altavik.shared.chatv2.dto.ChatV2ReportRequestDto) = error("the API must not be called")
        }
        val service = ReportService(noSessions, api)
        // A session id of only a space fails.
        assertTrue(service.submit(ArtifactReportRequest(sessionId = " ", questionId = "q1"), "spam").isFailure)
        // A blank question id also fails.
        assertTrue(service.submit(ArtifactReportRequest(sessionId = "s1", questionId = " "), "spam").isFailure)
        // Content of only spaces fails as well.
        assertTrue(service.submit(ArtifactReportRequest(sessionId = "s1", questionId = "q1"), "  ").isFailure)
    }

    @Test
    fun aValidReportReachesTheServer() = runBlocking {
        val phone = "13800000031"
        post(OkHttpClient(), "/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val reply = post(OkHttpClient(), "/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login))
        val token = json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), reply).data!!.token!!
        // The interceptor adds the Bearer token to every request the API makes.
        val client = NetworkModule.provideOkHttpClient(
            listOf(okhttp3.Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }),
        )
        val api = NetworkModule.createRetrofit(server.baseUrl, client, json).create(ChatReportApi::class.java)

        // Session " s1 " and content " spam " are given with spaces that the server record must
        // not keep.
        val result = ReportService(noSessions, api).submit(ArtifactReportRequest(sessionId = " s1 ", questionId = "q1", taskId = "t1"), " spam ")

        // The result's text is the assertion message, so a failure shows its cause.
        assertTrue(result.toString(), result.isSuccess)
        // single() fails unless the server stored exactly one report.
        val stored = server.store.kind("report").values.single()
        assertEquals("s1", stored["session_id"]!!.jsonPrimitive.content)
        // project_id is stored with the same value as session_id.
        assertEquals("s1", stored["project_id"]!!.jsonPrimitive.content)
        assertEquals("spam", stored["content"]!!.jsonPrimitive.content)
    }
}
