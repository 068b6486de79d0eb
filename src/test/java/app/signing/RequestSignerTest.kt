/*
 * Checks how RequestSigner builds the sorted parameter text and the underscore-joined payload,
 * that sign is the HMAC of that payload, and how JSON bodies are parsed into maps.
 */
package app.signing

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RequestSignerTest {
    @Test
    fun signatureIsHmacOfMethodApiNameSortedFirstCharsAndTimestamp() {
        // Keys and values are sorted apart, ignoring case; values count only with json2.
        assertEquals("Abx", RequestSigner.buildParams(mapOf("b" to "x"), mapOf("A" to 1), true))
        // Keys "b" and "A", sorted ignoring case, give "Ab"; with the flag false the value is left
        // out.
        assertEquals("Ab", RequestSigner.buildParams(mapOf("b" to "x"), mapOf("A" to "y"), false))
        // The empty part is skipped: "get", "user", "" and "123" give "get_user_123".
        assertEquals("get_user_123", RequestSigner.buildPayload("get", "user", "", "123"))
        // Only the method is lowercased; the api name is the last path segment without the query.
        val signature = RequestSigner.sign("https://h/api/v1/Login/?x=1", "POST", mapOf("b" to "x"), mapOf("A" to "y"), true, 123L)
        // "POST" becomes "post", the api name is "Login", the parts are "Abxy" and the timestamp
        // is 123.
        assertEquals(RequestSigner.hmacSha256("post_Login_Abxy_123", "YOUR_HMAC_KEY"), signature)
        // A widely used HMAC-SHA256 check value, which fixes the output as lowercase hex.
        assertEquals(
            "f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
            RequestSigner.hmacSha256("The quick brown fox jumps over the lazy dog", "key"),
        )
    }

    @Test
    fun bodyParsingKeepsStringContentAndGivesNothingForBadInput() {
        val map = RequestSigner.parseJsonMap(Json, """{"a":"x","n":1}""")
        // A string value comes back as a String, a number stays a JsonPrimitive.
        assertEquals(mapOf("a" to "x", "n" to JsonPrimitive(1)), map)
        // An array, broken JSON and blank text each give an empty map.
        assertTrue(RequestSigner.parseJsonMap(Json, "[1]").isEmpty())
        assertTrue(RequestSigner.parseJsonMap(Json, "{bad").isEmpty())
        assertTrue(RequestSigner.parseJsonMap(Json, " ").isEmpty())
    }
}
