package com.altavik.feature.project_detail.chatv2

import app.timeline.ReferenceAttachment
import mx.p_2

/**
 * Forwards a click on a user message's image attachment, with its MessageEvent, to
 * onUserInputImageAttachmentClick on the view model.
 */
class UserInputImageAttachmentAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        2,
        receiver,
        ProjectChatViewModel::class.java,
        "onUserInputImageAttachmentClick",
        "onUserInputImageAttachmentClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$UserInput;Lcom/altavik/feature/project_detail/common/timeline/ProjectDetailUserInputReferenceUiItem;)V",
        0,
    ),
    p_2<ChatEvents.MessageEvent, ReferenceAttachment, Unit> {
    fun onUserInputImageAttachmentClick2(event: ChatEvents.MessageEvent, attachment: ReferenceAttachment) {
        (receiver as ProjectChatViewModel).onUserInputImageAttachmentClick(event, attachment)
    }

    /**
     * Both arguments are typed and non-null, so only the receiver is cast.
     */
    override fun invoke(event: ChatEvents.MessageEvent, attachment: ReferenceAttachment) {
        onUserInputImageAttachmentClick2(event, attachment)
    }
}
