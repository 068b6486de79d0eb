package com.altavik.feature.project_detail.chatv2

/**
 * Function-typed wrapper forwarding each shown artifact card to the view model.
 */
class ArtifactShownRef(private val receiver: ProjectChatViewModel): (ProjectDetailFeedItem.ArtifactCard) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) = receiver.onArtifactShown(p1)
}
