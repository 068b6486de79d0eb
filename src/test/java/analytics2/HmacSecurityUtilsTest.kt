package analytics2

import org.junit.Assert.assertEquals
import org.junit.Test

class HmacSecurityUtilsTest {
    @Test
    fun signatureIsLowercaseHmacMd5OfTheAsciiContent() {
        assertEquals("80070713463e7749b90c2dc24911e275", HmacSecurityUtils.hmacMd5Hex("The quick brown fox jumps over the lazy dog", "key"))
        // Non-ASCII content characters are replaced before signing.
        assertEquals(HmacSecurityUtils.hmacMd5Hex("a?", "k"), HmacSecurityUtils.hmacMd5Hex("aé", "k"))
    }
}
