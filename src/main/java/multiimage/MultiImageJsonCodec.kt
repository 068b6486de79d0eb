package multiimage

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import kotlinx.serialization.json.Json

/** JSON form of the multi-image detail payload and result, as they travel in intent extras. */
object MultiImageJsonCodec {
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /** Null for a missing, blank or unreadable payload. */
    fun decodeArgs(payloadJson: String?): ChatV2MultiImageDetailArgs? {
        if (payloadJson.isNullOrBlank()) return null
        return runCatching { json.decodeFromString(ChatV2MultiImageDetailArgs.serializer(), payloadJson) }.getOrNull()
    }

    fun encodeResult(result: ChatV2MultiImageDetailResult): String =
        json.encodeToString(ChatV2MultiImageDetailResult.serializer(), result)
}
