/*
 * Checks ErrorCodeInterceptor on a stubbed OkHttp chain. A JSON body with code 630120 must end the
 * call with AuthException and post an ErrorMessageEvent on EventBus. The event carries the first
 * non-blank of err_msg, message and msg. A body with another code, a non-200 status or a non-JSON
 * type passes through. call() answers with the given body, media type and status.
 */
package app.net.interceptor

import app.events.ErrorMessageEvent
import eventbus.EventBus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class ErrorCodeInterceptorTest {
    private fun call(body: String, type: String = "application/json; charset=utf-8", code: Int = 200): Response =
        OkHttpClient.Builder()
            .addInterceptor(ErrorCodeInterceptor())
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                    .body(body.toResponseBody(type.toMediaType())).build()
            }
            .build()
            .newCall(Request.Builder().url("https://api.example/x").build())
            .execute()

    @Test
    fun code630120EndsTheCallAndPostsTheFirstNonBlankMessage() = runBlocking {
        val message = CompletableDeferred<String>()
        // UNDISPATCHED runs the observer at once until it first suspends, so it is subscribed
        // before the call posts the event.
        val observer = launch(start = CoroutineStart.UNDISPATCHED) {
            EventBus.observe(ErrorMessageEvent::class.java) { message.complete((it as ErrorMessageEvent).message) }
        }
        try {
            // err_msg is blank and message is empty, so msg is the text expected in the event.
            call("""{"code": 630120, "err_msg": " ", "message": "", "msg": "Signed in elsewhere"}""")
            fail("auth error not thrown")
        } catch (e: AuthException) {
            assertEquals(630120, e.code)
        }
        assertEquals("Signed in elsewhere", withTimeout(5_000) { message.await() })
        // Cancelling the observer is needed, because runBlocking would otherwise wait on it
        // forever.
        observer.cancel()
    }

    @Test
    fun otherResponsesPassThroughWithTheirBodyUnread() {
        val body = """{"code":0,"data":"630120"}"""
        // The body read back is the whole original text, so the interceptor leaves it readable
        // even though it holds 630120 as data.
        assertEquals(body, call(body).body!!.string())
        // Code 630120 does not end the call with a 401 status or with a text/plain body.
        assertEquals(401, call("""{"code":630120}""", code = 401).code)
        assertEquals(200, call("""{"code":630120}""", type = "text/plain").code)
    }
}
