/*
 * Checks which saved checkpoint ReconnectCheckpointSelector picks for a question and request being
 * reconnected.
 */
package app.chat.session2

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ReconnectCheckpointSelectorTest {
    @Test
    fun reconnectResumesFromTheFurthestValidCheckpointOfTheActiveRequest() {
        val candidates = listOf(
            ChatV2ReconnectCheckpoint(3, "q", "r"),
            ChatV2ReconnectCheckpoint(9, "q", "r"),
            ChatV2ReconnectCheckpoint(20, "q", "other"),
            ChatV2ReconnectCheckpoint(50, "q", null),
        )
        // Only 3 and 9 match question q and request r, and 9 is larger. 20 belongs to another
        // request and 50 has none, so neither wins despite its larger value.
        assertEquals(ChatV2ReconnectCheckpoint(9, "q", "r"), ReconnectCheckpointSelector.selectCheckpoint("q", "r", candidates))
        // A blank request id or an unknown question gives null.
        assertNull(ReconnectCheckpointSelector.selectCheckpoint("q", " ", candidates))
        assertNull(ReconnectCheckpointSelector.selectCheckpoint("x", "r", candidates))
    }
}
