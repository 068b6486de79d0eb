/*
 * Persists one reconnect checkpoint per session as JSON text, in a key-value store supplied by the
 * caller, under a key built from the session id.
 */
package checkpoint

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import kotlinx.serialization.json.Json

class CheckpointStore(private val kv: KeyValueStore) {

    private val json = Json { ignoreUnknownKeys = true }

    fun loadCheckpoint(sessionId: String): ChatV2ReconnectCheckpoint? {
        val raw = kv.getString(checkpointKey(sessionId)) ?: return null
        // A missing key and text that fails to decode both give null, so a corrupt entry acts as
        // no checkpoint. Unknown fields are ignored.
        return runCatching {
            json.decodeFromString(ChatV2ReconnectCheckpoint.serializer(), raw)
        }.getOrNull()
    }

    fun saveCheckpoint(sessionId: String, checkpoint: ChatV2ReconnectCheckpoint) {
        kv.putString(
            checkpointKey(sessionId),
            json.encodeToString(ChatV2ReconnectCheckpoint.serializer(), checkpoint)
        )
    }

    fun removeCheckpoint(sessionId: String) {
        kv.remove(checkpointKey(sessionId))
    }

    private fun checkpointKey(sessionId: String): String = "chatv2.checkpoint.$sessionId"

    interface KeyValueStore {
        fun getString(key: String): String?
        fun putString(key: String, value: String)
        fun remove(key: String)
    }
}
