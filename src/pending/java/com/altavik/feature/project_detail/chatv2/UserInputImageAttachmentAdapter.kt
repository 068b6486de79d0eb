/*
 * Wraps a ProjectChatViewModel so a click on an image attachment of a user input can be passed as
 * a two-argument function of the message event and the attachment.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.timeline.ReferenceAttachment

class UserInputImageAttachmentAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ProjectChatViewModel::class.java,
        "onUserInputImageAttachmentClick",
        "onUserInputImageAttachmentClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$UserInput;Lcom/altavik/feature/project_detail/common/timeline/ProjectDetailUserInputReferenceUiItem;)V",
        0,
    ),
    Function2<ChatEvents.MessageEvent, ReferenceAttachment, Any?> {
    /**
     * Forwards both arguments to onUserInputImageAttachmentClick in the same order. The receiver
     * cast throws unless the adapter holds a ProjectChatViewModel.
     */
    fun onUserInputImageAttachmentClick2(event: ChatEvents.MessageEvent, attachment: ReferenceAttachment) {
        (receiver as ProjectChatViewModel).onUserInputImageAttachmentClick(event, attachment)
    }

    /**
     * Both parameters are typed and non-null, so no argument cast is made here. Only the receiver
     * is cast, in the helper.
     */
    override fun invoke(event: ChatEvents.MessageEvent, attachment: ReferenceAttachment) {
        onUserInputImageAttachmentClick2(event, attachment)
    }
}
