/*
 * Pairs a chat send request with the source attachment it was built from.
 */
package app.chat.multiimage

import app.chat.source.ProjectDetailSourceAttachment
import app.chat3.ChatV2SendRequest

data class ChatV2ImageProcessRequest(
    val request: ChatV2SendRequest,
    val sourceAttachment: ProjectDetailSourceAttachment
)
