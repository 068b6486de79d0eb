package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * Name and descriptor must match onArtifactView, whose parameter is the nested ArtifactCard type.
 */
class ArtifactViewRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onArtifactView",
        "onArtifactView(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
        0
    ),
    (ProjectDetailFeedItem.ArtifactCard) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) {
        (this.receiver as ProjectChatViewModel).onArtifactView(p1)
    }
}
