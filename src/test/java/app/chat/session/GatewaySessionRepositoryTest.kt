/*
 * Runs GatewaySessionRepositoryImpl against StandInServer over real HTTP. The test logs in with an
 * SMS code, creates a session through the gateway, then adds, lists and deletes file refs through
 * the repository. Login and session creation use plain OkHttp posts. Every later call reuses the
 * login token through an Authorization header, so the steps must run in this order.
 */
package app.chat.session

import android.app.Application
import app.chat.api.ChatV2Api
import app.chat.artifact.ArtifactRepository
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.cybetor.core.network.NetworkModule
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import server.StandInServer
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** A session's referenced files: added (ids trimmed, blanks and repeats dropped), listed and removed through the gateway. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewaySessionRepositoryTest {
    /**
     * This Json instance is also handed to createRetrofit, so the hand-encoded bodies and the
     * repository's calls share one configuration.
     */
    private val json = NetworkModule.provideJson()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Each test starts its own server, and stop closes it.
        server = StandInServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * Makes a blocking POST with a JSON body. The response is read as text and closed by use, and
     * a missing body throws.
     */
    private fun post(client: OkHttpClient, path: String, body: String): String =
        client.newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    @Test
    fun addsListsAndRemovesFileRefs() = runBlocking {
        val phone = "13800000002"
        // Asking for a code first makes the server hold one for this phone, which verificationCode
        // reads back below.
        post(OkHttpClient(), "/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val reply = post(OkHttpClient(), "/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login))
        val token = json.decodeFromString(LoginResponse.serializer(CnAccountInfo.serializer()), reply).data!!.token!!
        // Adds the bearer token from the login reply to every request made with this client.
        val client = NetworkModule.provideOkHttpClient(
            listOf(okhttp3.Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }),
        )
        val created = post(client, "/gateway/api/v1/sessions", json.encodeToString(ChatV2CreateSessionRequest.serializer(), ChatV2CreateSessionRequest(title = "Files")))
        // The new id sits at data.session.id in the reply.
        val sessionId = json.parseToJsonElement(created).jsonObject["data"]!!.jsonObject["session"]!!.jsonObject["id"]!!.jsonPrimitive.content
        val repository = GatewaySessionRepositoryImpl(
            NetworkModule.createRetrofit(server.baseUrl, client, json).create(ChatV2Api::class.java),
            object : ArtifactRepository {
                override suspend fun listArtifacts(sessionId: String, kind: String?, pageToken: String?, forceRefresh: Boolean) = error("not used")
            },
        )

        // A list holding only blank ids fails rather than posting nothing.
        assertTrue(repository.addFileRefs(sessionId, listOf(" ")).isFailure)
        // The padded session id is trimmed, and ' file-1' and 'file-1 ' trim to one id, so a
        // single ref is stored.
        assertTrue(repository.addFileRefs(" $sessionId ", listOf(" file-1", "file-1 ", " ")).isSuccess)
        val refs = repository.listFileRefs(sessionId).getOrThrow()
        assertEquals(listOf("file-1"), refs.map { it.externalFileId })

        // Deletion uses the attachment id from the listing, not the external file id.
        assertTrue(repository.deleteFileRef(sessionId, refs.single().attachmentId).isSuccess)
        assertEquals(emptyList<GatewaySessionFileRef>(), repository.listFileRefs(sessionId).getOrThrow())
    }
}
