/*
 * Checks that JsonEventParser.parseEvent reads JSON null for card and event as absent fields while
 * still reading the status.
 */
package chat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonEventParserTest {
    @Test
    fun nullCardAndEventReadAsAbsent() {
        val envelope = JsonEventParser().parseEvent("""{"type":"done","status":"success","card":null,"event":null}""")
        assertNull(envelope.card)
        assertNull(envelope.event)
        assertEquals("success", envelope.status)
    }
}
