package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class ToggleFeedExpandRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onToggleFeedExpand",
        "onToggleFeedExpand(Ljava/lang/String;)V",
        0
    ),
    (String) -> Unit {
    /**
     * Forwards the String unchanged; unlike the logger wrappers, this parameter is not nullable.
     */
    override fun invoke(p1: String) {
        (this.receiver as ProjectChatViewModel).onToggleFeedExpand(p1)
    }
}
