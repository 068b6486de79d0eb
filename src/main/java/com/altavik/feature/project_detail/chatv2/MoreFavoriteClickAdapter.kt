package com.altavik.feature.project_detail.chatv2

import mx.a_2

/**
 * No-argument bridge: each invoke calls onMoreFavoriteClick on the view model held as receiver.
 */
class MoreFavoriteClickAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreFavoriteClick",
        "onMoreFavoriteClick()V",
        0,
    ),
    a_2<Unit> {
    fun onMoreFavoriteClick2() {
        (receiver as ProjectChatViewModel).onMoreFavoriteClick()
    }

    override fun invoke() {
        onMoreFavoriteClick2()
    }
}
