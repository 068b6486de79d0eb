package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * The dollar sign before CapabilityGuide is escaped so Kotlin does not read it as a template.
 */
class CapabilityGuideCloseRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onCapabilityGuideClose",
        "onCapabilityGuideClose(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$CapabilityGuide;)V",
        0
    ),
    (ProjectDetailFeedItem.CapabilityGuide) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.CapabilityGuide) {
        (this.receiver as ProjectChatViewModel).onCapabilityGuideClose(p1)
    }
}
