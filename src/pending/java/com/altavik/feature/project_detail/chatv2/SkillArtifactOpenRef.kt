package com.altavik.feature.project_detail.chatv2

/**
 * Hands the opened artifact card straight to the view model.
 */
internal class SkillArtifactOpenRef(val viewModel: ProjectChatViewModel) :
    Function1<ProjectDetailFeedItem.ArtifactCard, Unit> {

    override fun invoke(p1: ProjectDetailFeedItem.ArtifactCard) {
        viewModel.onSkillArtifactOpen(p1)
    }
}
