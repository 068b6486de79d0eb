/*
 * Holds one message built by MessageInfoSerializer; isSuccess is true only when messageStatus is
 * 1, so a missing status, which defaults to 0, is a failure.
 */
package app.json

import com.altavik.feature.message.data.model.MessageInfoContent
import kotlinx.serialization.Serializable

@Serializable(with = MessageInfoSerializer::class)
data class MessageInfo(
    val messageId: String,
    val messageType: MessageType,
    val actionType: MessageStatus,
    val rawMessageInfo: String?,
    val messageStatus: Int,
    val messageTime: Long,
    val parsedContent: MessageInfoContent
) {
    val isSuccess: Boolean
        get() = messageStatus == 1
}
