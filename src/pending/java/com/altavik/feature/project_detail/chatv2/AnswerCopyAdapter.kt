/*
 * Wraps a ProjectChatViewModel so its copy handler for an answer action can be passed as a
 * one-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class AnswerCopyAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onAnswerActionCopy",
        "onAnswerActionCopy(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$AnswerAction;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Forwards the action to onAnswerActionCopy on the bound view model. The cast throws for any
     * other receiver type.
     */
    fun onAnswerCopy(action: ChatEvents.AnswerAction) {
        (receiver as ProjectChatViewModel).onAnswerActionCopy(action)
    }

    /**
     * Casts the untyped argument, which throws on null or on anything that is not an AnswerAction.
     */
    override fun invoke(value: Any?) {
        onAnswerCopy(value as ChatEvents.AnswerAction)
    }
}
