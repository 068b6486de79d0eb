package com.altavik.feature.project_detail.chatv2

/**
 * Function-typed wrapper forwarding poster edit requests for a card to the view model.
 */
class PosterArtifactEditRef(private val receiver: ProjectChatViewModel): (ProjectDetailFeedItem.ArtifactCard) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) = receiver.onPosterArtifactEdit(p1)
}
