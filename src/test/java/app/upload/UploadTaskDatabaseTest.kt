/*
 * Checks that formatTraceSpec and parseTraceSpec round-trip a map to an equal map, even with a
 * carriage return inside a value.
 */
package app.upload

import org.junit.Assert.assertEquals
import org.junit.Test

class UploadTaskDatabaseTest {
    @Test
    fun traceSpecValueWithACarriageReturnReadsBackWhole() {
        val spec = mapOf("note" to "first line\rsecond line", "source" to "chat")
        assertEquals(spec, UploadTaskDatabase.parseTraceSpec(UploadTaskDatabase.formatTraceSpec(spec)))
    }
}
