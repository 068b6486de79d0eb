package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Forwards a tap on a failed user input to onFailedUserInputClick on the view model.
 */
class FailedUserInputAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onFailedUserInputClick",
        "onFailedUserInputClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$UserInput;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onFailedUserInputClick2(event: ChatEvents.MessageEvent) {
        (receiver as ProjectChatViewModel).onFailedUserInputClick(event)
    }

    override fun invoke(value: Any?) {
        // A null or non-MessageEvent value throws before the view model is called.
        onFailedUserInputClick2(value as ChatEvents.MessageEvent)
    }
}
