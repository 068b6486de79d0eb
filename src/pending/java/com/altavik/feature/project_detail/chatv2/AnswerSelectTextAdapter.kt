/*
 * Turns a ProjectChatViewModel's text-selection handler for answer actions into a one-argument
 * function value, so a callback can start text selection on an answer.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class AnswerSelectTextAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onAnswerActionSelectText",
        "onAnswerActionSelectText(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$AnswerAction;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Calls onAnswerActionSelectText on the bound view model. The receiver cast throws if the
     * adapter holds any other object.
     */
    fun onAnswerSelectText(action: ChatEvents.AnswerAction) {
        (receiver as ProjectChatViewModel).onAnswerActionSelectText(action)
    }

    /**
     * The argument must be a non-null AnswerAction. Anything else makes the cast throw.
     */
    override fun invoke(value: Any?) {
        onAnswerSelectText(value as ChatEvents.AnswerAction)
    }
}
