package message.list

import app.json.MessageInfo
import app.json.MessageStatus

/** One row of the message list: a message as the server sent it. */
data class MessageListItem(val message: MessageInfo) {
    val id: String get() = message.messageId
}

/** A message whose action is downloading its file, and which names a file to download. */
fun MessageListItem.isDownloaded(): Boolean =
    message.actionType == MessageStatus.DOWNLOAD && !message.parsedContent.fileUrl.isNullOrBlank()
