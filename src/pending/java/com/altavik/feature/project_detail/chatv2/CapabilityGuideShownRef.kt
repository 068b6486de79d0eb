/*
 * Binds a ProjectChatViewModel so a capability event can be passed as a one-argument function
 * value that triggers onCapabilityGuideShown.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class CapabilityGuideShownRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onCapabilityGuideShown",
        "onCapabilityGuideShown(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$CapabilityGuide;)V",
        0
    ),
    (ChatEvents.CapabilityEvent) -> Any? {
    /**
     * The receiver is cast on every call, so a receiver of the wrong type fails here rather than
     * when the reference is built.
     */
    override fun invoke(p1: ChatEvents.CapabilityEvent) {
        (this.receiver as ProjectChatViewModel).onCapabilityGuideShown(p1)
    }
}
