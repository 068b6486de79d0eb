/*
 * Checks how FileUtils cleans download file names and hashes a header map without depending on its
 * order.
 */
package app.files

import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

class FileUtilsTest {
    @Test
    fun downloadFileNamesAreDecodedAndMadeSafe() {
        assertEquals("my file 1.pdf", FileUtils.sanitizeFileName("my%20file+1.pdf"))
        assertEquals("a_b_c.txt", FileUtils.sanitizeFileName("a/b:c.txt"))
        // Spaces and dots at the ends are trimmed, and the inner run of two spaces becomes one.
        assertEquals("a b", FileUtils.sanitizeFileName(" ..a  b.. "))
        // A malformed percent escape is kept as written, and a name of dots only becomes
        // "download".
        assertEquals("%zz.pdf", FileUtils.sanitizeFileName("%zz.pdf"))
        assertEquals("download", FileUtils.sanitizeFileName("..."))
    }

    @Test
    fun headerHashIsIndependentOfMapOrder() {
        // The expected value is the lower-case hex SHA-256 of the keys in sorted order, written as
        // key=value and joined with &, with null written as "null".
        val expected = MessageDigest.getInstance("SHA-256").digest("a=1&b=null".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(expected, FileUtils.hashHeaders(linkedMapOf("b" to null, "a" to 1)))
        assertEquals("", FileUtils.hashHeaders(emptyMap()))
    }
}
