/*
 * Exposes a ProjectChatViewModel's report handler for an answer action as a Function1, so the
 * action can be reported through a plain callback.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class AnswerReportAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onAnswerActionReport",
        "onAnswerActionReport(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$AnswerAction;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Hands the action to onAnswerActionReport. This requires the bound receiver to be a
     * ProjectChatViewModel, or the cast throws.
     */
    fun onAnswerReport(action: ChatEvents.AnswerAction) {
        (receiver as ProjectChatViewModel).onAnswerActionReport(action)
    }

    /**
     * A null argument, or one of the wrong type, fails at this cast before any report logic runs.
     */
    override fun invoke(value: Any?) {
        onAnswerReport(value as ChatEvents.AnswerAction)
    }
}
