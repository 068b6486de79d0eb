package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Forwards a copy action on an answer to the view model; the receiver must be a
 * ProjectChatViewModel.
 */
class AnswerCopyAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onAnswerActionCopy",
        "onAnswerActionCopy(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$AnswerAction;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onAnswerCopy(action: ChatEvents.AnswerAction) {
        (receiver as ProjectChatViewModel).onAnswerActionCopy(action)
    }

    override fun invoke(value: Any?) {
        // A null or non-AnswerAction value throws here.
        onAnswerCopy(value as ChatEvents.AnswerAction)
    }
}
