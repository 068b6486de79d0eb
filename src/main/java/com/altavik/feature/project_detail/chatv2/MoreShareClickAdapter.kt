package com.altavik.feature.project_detail.chatv2

import mx.a_2

/**
 * No-argument bridge: each invoke calls onMoreShareClick on the ProjectChatViewModel receiver.
 */
class MoreShareClickAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreShareClick",
        "onMoreShareClick()V",
        0,
    ),
    a_2<Unit> {
    fun onMoreShareClick2() {
        (receiver as ProjectChatViewModel).onMoreShareClick()
    }

    override fun invoke() {
        onMoreShareClick2()
    }
}
