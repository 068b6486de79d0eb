package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class MoreDeleteClickRef(receiver: Any) :
    q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreDeleteClick",
        "onMoreDeleteClick()V",
        0
    ),
    () -> Unit {
    /**
     * Forwards with no arguments; the receiver must be a ProjectChatViewModel.
     */
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreDeleteClick()
    }
}
