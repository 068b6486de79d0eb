/*
 * Serializes a detail payload to a JSON string by delegating to
 * ChatV2PptOutlineDetailPayloadJson.encodePayload.
 */
package chat.pptoutline

import com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailPayloadJson

object PayloadJsonMapper {

    fun toJson(payload: ChatV2PptOutlineDetailPayload): String {
        return ChatV2PptOutlineDetailPayloadJson.encodePayload(payload)
    }
}
