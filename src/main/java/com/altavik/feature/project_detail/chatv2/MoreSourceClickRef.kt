package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class MoreSourceClickRef(receiver: Any) :
    q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreSourceClick",
        "onMoreSourceClick()V",
        0
    ),
    () -> Unit {
    /**
     * No arguments; a receiver that is not a ProjectChatViewModel fails this cast.
     */
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreSourceClick()
    }
}
