package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class ArtifactQuoteRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onArtifactQuote",
        "onArtifactQuote(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
        0
    ),
    (ProjectDetailFeedItem.ArtifactCard) -> Unit {
    /**
     * Forwards the ArtifactCard as is; a receiver other than ProjectChatViewModel throws
     * ClassCastException.
     */
    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) {
        (this.receiver as ProjectChatViewModel).onArtifactQuote(p1)
    }
}
