/*
 * Runs NetworkModule's Retrofit stack end to end. start() launches a StandInServer and stores its
 * base URL in MmkvStore under EnvironmentResolver.KEY_HOST_OVERRIDE, and stop() closes the server
 * after each test. signIn gets a token through raw OkHttp calls, and uploadApi puts that token
 * into an Interceptor passed to provideOkHttpClient. The two tests show that a signed-in upload
 * resolves to ApiResult.Success, while an unauthenticated one resolves to ApiResult.ApiError
 * carrying HTTP 401 instead of throwing.
 */
package com.cybetor.core.network

import android.app.Application
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.Interceptor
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
import upload.api.UploadApi

/** An API call through the app's Retrofit set-up (base URL from the environment), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkModuleTest {
    private lateinit var server: StandInServer
    /**
     * The same Json instance parses the raw sign-in replies and is handed to provideRetrofit, so
     * both paths decode the same way.
     */
    private val json = NetworkModule.provideJson()

    @Before
    fun start() {
        server = StandInServer().start()
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        // This is set before any test builds its client, so the host override is already stored
        // when NetworkModule resolves the base URL.
        MmkvStore.setString(EnvironmentResolver.KEY_HOST_OVERRIDE, server.baseUrl)
    }

    @After
    fun stop() {
        server.close()
    }

    private fun signIn(phone: String): String {
        val client = OkHttpClient()
        fun post(path: String, body: String) = client.newCall(
            Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { json.parseToJsonElement(it.body!!.string()).jsonObject }
        post("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        // The code is read back from the server itself and then exchanged at /auth/sms for the
        // token found under data.token.
        val code = server.verificationCode(phone)!!
        val signedIn = post("/usercenter/v1/data/auth/sms", """{"data":{"phone":"$phone","code":"$code"}}""")
        return signedIn["data"]!!.jsonObject["token"]!!.jsonPrimitive.content
    }

    private fun uploadApi(token: String?): UploadApi {
        val auth = Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
        }
        return NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(listOf(auth)), json).create(UploadApi::class.java)
    }

    private val fileList = buildJsonObject {
        putJsonArray("file_list") { addJsonObject { put("file_name", "notes.txt"); put("file_size", 5) } }
    }

    @Test
    fun signedInCallArrivesAsSuccessWithTheDecodedBody() {
        val result = runBlocking { uploadApi(signIn("13800000001")).addUploadedFile(fileList) }
        assertTrue(result.toString(), result is ApiResult.Success)
        val response = result.data!!
        assertTrue(response.isSuccess)
        assertTrue(response.data!!.fileNo!!.isNotBlank())
        assertTrue(response.data!!.fileExpireUrl!!.startsWith(server.baseUrl))
    }

    @Test
    fun refusedCallArrivesAsApiErrorNotAnException() {
        val result = runBlocking { uploadApi(null).addUploadedFile(fileList) }
        assertTrue(result.toString(), result is ApiResult.ApiError)
        assertEquals(401, (result as ApiResult.ApiError).httpCode)
    }
}
