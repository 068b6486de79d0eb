/*
 * Round-trips JsonRpcId through JsonRpcIdSerializer with kotlinx.serialization. Numbers keep their
 * exact text, so 1.0 and 1 differ. Quoted ids become StringId, and null or objects are kept as
 * RawId and written back unchanged.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonRpcIdTest {
    /**
     * Both helpers use the default Json configuration.
     */
    private fun decode(text: String) = Json.decodeFromString(JsonRpcIdSerializer, text)
    private fun encode(id: JsonRpcId) = Json.encodeToString(JsonRpcIdSerializer, id)

    @Test
    fun rpcIdsAreWrittenBackAsTheyCame() {
        val number = decode("1.0")
        assertEquals(JsonRpcId.NumberId("1.0"), number)
        // NumberId compares its raw text, so decoding 1 gives a different id than 1.0.
        assertNotEquals(decode("1"), number)
        assertEquals("1.0", encode(number))
        assertEquals("7", encode(decode("7")))
        val string = decode("\"7\"")
        assertEquals(JsonRpcId.StringId("7"), string)
        assertEquals("\"7\"", encode(string))
        // A StringId counts as scalar, unlike the raw null below.
        assertTrue(string.isScalar())
        // JSON null and objects stay raw: not scalar, no string form, written back unchanged.
        val nullId = decode("null")
        assertEquals(JsonRpcId.RawId(JsonNull), nullId)
        assertFalse(nullId.isScalar())
        assertNull(nullId.asString())
        assertEquals("""{"a":[1]}""", encode(decode("""{"a":[1]}""")))
    }
}
