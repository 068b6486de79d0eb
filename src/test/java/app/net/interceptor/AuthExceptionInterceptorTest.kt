/*
 * Checks which JSON codes make AuthExceptionInterceptor end a call with AuthException. call() runs
 * a real OkHttpClient whose last interceptor always answers HTTP 200 with the given body.
 * assertEnds fails unless the block throws an AuthException with the expected code. The shared
 * AttemptTracker carries state through the test: after markRefreshed, an expired-login code no
 * longer ends the call, so the steps must stay in this order.
 */
package app.net.interceptor

import android.app.Application
import app.auth.AttemptTracker
import java.time.Clock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthExceptionInterceptorTest {
    private val tracker = AttemptTracker(Clock.systemUTC())

    /**
     * The policy is attached as a typed OkHttp tag, and a null policy leaves the request without
     * one.
     */
    private fun call(path: String, body: String, policy: AuthExpiredPolicy? = null): Response =
        OkHttpClient.Builder()
            .addInterceptor(AuthExceptionInterceptor(tracker))
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(body.toResponseBody("application/json".toMediaType())).build()
            }
            .build()
            .newCall(Request.Builder().url("https://api.example$path").tag(AuthExpiredPolicy::class.java, policy).build())
            .execute()

    private fun assertEnds(code: Int, block: () -> Unit) {
        try {
            block()
            fail("call not ended")
        } catch (e: AuthException) {
            assertEquals(code, e.code)
        }
    }

    @Test
    fun expiredLoginEndsTheCallUnlessIgnoredOrJustSignedIn() {
        assertEnds(8201) { call("/usercenter/v1/user", """{"code": 8201, "msg": "expired"}""") }
        // 8201 means an expired login only on the user centre; 4010 is no auth code.
        assertEquals(200, call("/gateway/api/v1/sessions", """{"code": 8201}""").code)
        assertEquals(200, call("/gateway/api/v1/sessions", """{"code": 4010}""").code)
        // A 401 nested under data still ends the call.
        assertEnds(401) { call("/gateway/api/v1/sessions", """{"data": {"code": 401}}""") }
        // The same 401, this time at the top level, passes when the request carries IGNORE.
        assertEquals(200, call("/gateway/api/v1/sessions", """{"code": 401}""", AuthExpiredPolicy.IGNORE).code)

        // markRefreshed records a fresh sign-in on the tracker, so the 8201 that ended the first
        // call now passes.
        tracker.markRefreshed()
        assertEquals(200, call("/usercenter/v1/user", """{"code": 8201}""").code)
        // Rate limits end the call whatever the login.
        assertEnds(9001) { call("/gateway/api/v1/sessions", """{"code": 9001}""") }
    }
}
