package com.altavik.feature.project_detail.chatv2

/**
 * Hands each dismissed artifact card to the view model unchanged.
 */
internal class PosterGuideDismissRef(val viewModel: ProjectChatViewModel) :
    Function1<ProjectDetailFeedItem.ArtifactCard, Unit> {

    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) {
        viewModel.onPosterImageEditGuideDismiss(p1)
    }
}
