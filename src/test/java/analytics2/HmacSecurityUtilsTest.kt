package analytics2

import org.junit.Assert.assertEquals
import org.junit.Test

class HmacSecurityUtilsTest {
    @Test
    fun signatureIsLowercaseHmacMd5OfTheAsciiContent() {
        assertEquals("80070713463e7749b90c2dc24911e275", HmacSecurityUtils.hmacMd5Hex("The quick brown fox jumps over the lazy dog", "key"))
        // Non-ASCII content characters are signed as their UTF-8 bytes.
        assertEquals("adbebb886144228fed09eb30ac355f72", HmacSecurityUtils.hmacMd5Hex("aé", "k"))
    }
}
