/*
 * Checks LandeMexMessageBuilder's output by parsing each frame back into JSON and reading single
 * fields. It also checks the close-code mapping done by CloseReasonMapper. No socket is involved;
 * every frame is a plain string.
 */
package app.chatv2.landemex

import app.chat.ws.AuthStatus
import app.ralvedor.LandeMexThreadStartDefaults
import app.ralvedor.StartTurn
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnDefaults
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the chat socket's frames rest on: the envelope, turn models, and what is refused. */
class LandeMexMessageBuilderTest {
    private val builder = LandeMexMessageBuilder()

    /**
     * Throws if the text is not valid JSON or is not an object.
     */
    private fun parse(text: String): JsonObject = Json.parseToJsonElement(text).jsonObject

    /**
     * Returns null for an absent key. It throws if the value is not a primitive, and reads any
     * primitive as text, so a JSON true reads as "true".
     */
    private fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.content

    /**
     * Builds a turn whose thread id equals its session id; without a preference, the default model
     * applies.
     */
    private fun startTurn(preference: LandeMexTurnModelPreference? = null) = StartTurn(
        sessionId = "s-1",
        threadId = "s-1",
        questionId = "q-1",
        requestId = "r-1",
        input = LandeMexCommandInput("hello"),
        modelPreference = preference,
        payload = LandeMexSubmitPayload(),
    )

    @Test
    fun requestsCarryTheEnvelopeAndAnIdNotificationsDoNot() {
        val init = parse(builder.buildInitialize("s-1", "r-1", JsonRpcId.NumberId("1"), null))
        assertEquals("appserver_native", init.str("type"))
        assertEquals("app-server/v2", init.str("protocol"))
        assertEquals("code-native", init.str("backend"))
        assertEquals("s-1", init.str("session_id"))
        val message = init["message"]!!.jsonObject
        assertEquals("2.0", message.str("jsonrpc"))
        // str reads the primitive's content, so this passes whether the id is written as a number
        // or a string.
        assertEquals("1", message.str("id"))
        assertEquals("initialize", message.str("method"))
        assertEquals("true", message["params"]!!.jsonObject["capabilities"]!!.jsonObject.str("experimentalApi"))

        val initialized = parse(builder.buildInitialized("s-1"))["message"]!!.jsonObject
        assertEquals("initialized", initialized.str("method"))
        // A notification carries no id key at all, not even a null one.
        assertFalse(initialized.containsKey("id"))
    }

    @Test
    fun turnStartTakesTheSmartModelByDefaultAndTheQuestionIdAsClientMessageId() {
        val frame = parse(builder.buildTurnStart(startTurn(), JsonRpcId.NumberId("3"), LandeMexTurnDefaults()))
        assertEquals("q-1", frame.str("question_id"))
        // With no preference, llm_name is left out entirely and the mode is "1".
        assertNull(frame["llm_name"])
        val params = frame["message"]!!.jsonObject["params"]!!.jsonObject
        assertEquals("q-1", params.str("clientUserMessageId"))
        assertEquals("1", params.str("mode"))
        val input = params["input"]!!.jsonArray.single().jsonObject
        assertEquals("text", input.str("type"))
        assertEquals("hello", input.str("text"))
    }

    @Test
    fun anExplicitModelGoesToTheEnvelopeAndTheMessage() {
        val frame = parse(
            builder.buildTurnStart(startTurn(LandeMexTurnModelPreference.ofAgent(" m-1 ")), JsonRpcId.NumberId("3"), LandeMexTurnDefaults())
        )
        assertEquals("m-1", frame.str("llm_name"))
        assertEquals("agent", frame.str("llm_name_for_skill"))
        val params = frame["message"]!!.jsonObject["params"]!!.jsonObject
        assertEquals("2", params.str("mode"))
        assertEquals("m-1", params.str("model"))
    }

    @Test
    fun malformedFramesAreRefusedBeforeAnyJsonIsWritten() {
        // Each case must throw IllegalArgumentException. This one passes a blank poll argument.
        assertThrows(IllegalArgumentException::class.java) { builder.buildPoll(" ") }
        assertThrows(IllegalArgumentException::class.java) {
            // A blank sandbox in the thread-start defaults is refused.
            builder.buildThreadStart("s-1", "r-1", JsonRpcId.NumberId("2"), LandeMexThreadStartDefaults(sandbox = " "))
        }
        // A response built from only a session and an id is refused.
        assertThrows(IllegalArgumentException::class.java) { builder.buildResponse("s-1", JsonRpcId.NumberId("4")) }
        assertThrows(IllegalArgumentException::class.java) {
            // The scope "music" paired with a model is refused.
            builder.buildTurnStart(startTurn(LandeMexTurnModelPreference.ofModelAndScope("m-1", "music")), JsonRpcId.NumberId("3"), LandeMexTurnDefaults())
        }
        assertThrows(IllegalArgumentException::class.java) {
            // A blank question id is refused even when the input text is valid.
            builder.buildTurnStart(startTurn().copy(input = LandeMexCommandInput("hi"), questionId = " "), JsonRpcId.NumberId("3"), LandeMexTurnDefaults())
        }
    }

    @Test
    fun closesTheAppAsksForAreExpectedOthersReconnect() {
        val mapper = CloseReasonMapper()
        // Code 1012 gives SERVICE_RESTART even when the reason says "manual", so the code is
        // checked before the reason.
        assertEquals(AuthStatus.SERVICE_RESTART, mapper.mapCloseReason(1012, "manual"))
        assertEquals(AuthStatus.HEARTBEAT_TIMEOUT, mapper.mapCloseReason(4001, ""))
        // With code 1000, "manual" gives MANUAL, but a blank reason gives SERVER_CLOSED.
        assertEquals(AuthStatus.MANUAL, mapper.mapCloseReason(1000, "manual"))
        assertEquals(AuthStatus.SERVER_CLOSED, mapper.mapCloseReason(1000, " "))
        // MANUAL and RELEASE count as expected closes; server closes and heartbeat timeouts do
        // not.
        assertTrue(AuthStatus.MANUAL.isExpected())
        assertTrue(AuthStatus.RELEASE.isExpected())
        assertFalse(AuthStatus.SERVER_CLOSED.isExpected())
        assertFalse(AuthStatus.HEARTBEAT_TIMEOUT.isExpected())
    }
}
