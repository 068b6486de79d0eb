package com.altavik.feature.project_detail.chatv2

/**
 * Function-typed wrapper forwarding poster image clicks on a card to the view model.
 */
class PosterArtifactImageClickRef(private val receiver: ProjectChatViewModel): (ProjectDetailFeedItem.ArtifactCard) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) = receiver.onPosterArtifactImageClick(p1)
}
