package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Forwards a report action on an answer to onAnswerActionReport; the receiver must be a
 * ProjectChatViewModel.
 */
class AnswerReportAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onAnswerActionReport",
        "onAnswerActionReport(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$AnswerAction;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onAnswerReport(action: ChatEvents.AnswerAction) {
        (receiver as ProjectChatViewModel).onAnswerActionReport(action)
    }

    override fun invoke(value: Any?) {
        // A null or non-AnswerAction value throws here.
        onAnswerReport(value as ChatEvents.AnswerAction)
    }
}
