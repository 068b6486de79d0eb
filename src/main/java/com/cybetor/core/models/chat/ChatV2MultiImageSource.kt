package com.cybetor.core.models.chat

/** Known source values for a multi-image item. */
object ChatV2MultiImageSource {

    /**
     * These are plain string constants rather than an enum, so any string type-checks here.
     */
    const val COMPOSER_UPLOAD = "composer_upload"
    const val CHAT_ARTIFACT = "chat_artifact"
    const val KNOWLEDGE_IMAGE = "knowledge_image"
    const val SENT_MESSAGE_ATTACHMENT = "sent_message_attachment"
    const val UNKNOWN = "unknown"
}
