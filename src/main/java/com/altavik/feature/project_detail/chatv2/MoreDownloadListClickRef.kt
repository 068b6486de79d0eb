package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * Descriptor ()V matches the no-argument, Unit-returning onMoreDownloadListClick; change both
 * together.
 */
class MoreDownloadListClickRef(receiver: Any) :
    q_2(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreDownloadListClick",
        "onMoreDownloadListClick()V",
        0
    ),
    () -> Unit {
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreDownloadListClick()
    }
}
