/*
 * Backs CheckpointStore with an in-memory map and checks key naming per session, the JSON round
 * trip and tolerance of unknown fields. Unreadable values and removed entries read back as null.
 */
package checkpoint

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CheckpointStoreTest {
    private val data = mutableMapOf<String, String>()
    private val store = CheckpointStore(object : CheckpointStore.KeyValueStore {
        override fun getString(key: String) = data[key]
        override fun putString(key: String, value: String) { data[key] = value }
        override fun remove(key: String) { data.remove(key) }
    })

    @Test
    fun checkpointIsKeptPerSessionAndBadStoredValuesReadAsNone() {
        val checkpoint = ChatV2ReconnectCheckpoint(5, "q1", "r1")
        store.saveCheckpoint("abc", checkpoint)
        // The key is "chatv2.checkpoint." followed by the session id.
        assertEquals(setOf("chatv2.checkpoint.abc"), data.keys)
        assertEquals(checkpoint, store.loadCheckpoint("abc"))
        data["chatv2.checkpoint.abc"] = """{"routerOffset":7,"questionId":"q","extra":1}"""
        // The unknown field "extra" is ignored and the absent third value takes its default.
        assertEquals(ChatV2ReconnectCheckpoint(7, "q"), store.loadCheckpoint("abc"))
        data["chatv2.checkpoint.abc"] = "{broken"
        assertNull(store.loadCheckpoint("abc"))
        store.removeCheckpoint("abc")
        assertNull(store.loadCheckpoint("abc"))
    }
}
