package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * Same shape as the other CapabilityGuide handlers; only the method name and descriptor differ.
 */
class CapabilityGuidePrimaryRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onCapabilityGuidePrimary",
        "onCapabilityGuidePrimary(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$CapabilityGuide;)V",
        0
    ),
    (ProjectDetailFeedItem.CapabilityGuide) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.CapabilityGuide) {
        (this.receiver as ProjectChatViewModel).onCapabilityGuidePrimary(p1)
    }
}
