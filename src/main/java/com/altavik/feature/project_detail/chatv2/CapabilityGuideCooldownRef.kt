package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class CapabilityGuideCooldownRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onCapabilityGuideCooldown",
        "onCapabilityGuideCooldown(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$CapabilityGuide;)V",
        0
    ),
    (ProjectDetailFeedItem.CapabilityGuide) -> Unit {
    /**
     * Receiver is only known as Any; a receiver of another type throws ClassCastException at this
     * call.
     */
    override fun invoke(p1: ProjectDetailFeedItem.CapabilityGuide) {
        (this.receiver as ProjectChatViewModel).onCapabilityGuideCooldown(p1)
    }
}
