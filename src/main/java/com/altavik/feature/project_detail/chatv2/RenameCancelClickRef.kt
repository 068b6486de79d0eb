package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * Descriptor ()V must change if onRenameCancelClick gains parameters or a result.
 */
class RenameCancelClickRef(receiver: Any) :
    q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onRenameCancelClick",
        "onRenameCancelClick()V",
        0
    ),
    () -> Unit {
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onRenameCancelClick()
    }
}
