package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class MoreRenameClickRef(receiver: Any) :
    q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreRenameClick",
        "onMoreRenameClick()V",
        0
    ),
    () -> Unit {
    /**
     * Descriptor ()V must match onMoreRenameClick taking nothing and returning Unit.
     */
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreRenameClick()
    }
}
