/*
 * Wraps a ProjectChatViewModel so a click on a failed user input can be handled through a
 * one-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class FailedUserInputAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onFailedUserInputClick",
        "onFailedUserInputClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$UserInput;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Passes the message event to onFailedUserInputClick. The cast throws unless the bound
     * receiver is a ProjectChatViewModel.
     */
    fun onFailedUserInputClick2(event: ChatEvents.MessageEvent) {
        (receiver as ProjectChatViewModel).onFailedUserInputClick(event)
    }

    /**
     * Casts the untyped value to MessageEvent. A null value or one of another type throws before
     * the view model is called.
     */
    override fun invoke(value: Any?) {
        onFailedUserInputClick2(value as ChatEvents.MessageEvent)
    }
}
