package com.altavik.feature.project_detail.chatv2

import mx.a_2

/**
 * Takes no arguments; each invoke calls deleteSession on the view model held as receiver.
 */
class DeleteSessionAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "deleteSession",
        "deleteSession()V",
        0,
    ),
    a_2<Unit> {
    fun onDeleteSession() {
        (receiver as ProjectChatViewModel).deleteSession()
    }

    override fun invoke() {
        onDeleteSession()
    }
}
