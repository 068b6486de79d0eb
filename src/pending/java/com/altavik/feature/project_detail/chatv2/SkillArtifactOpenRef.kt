/*
 * Forwards each answer event it is invoked with to the view model's onSkillArtifactOpen handler.
 */
package com.altavik.feature.project_detail.chatv2

internal class SkillArtifactOpenRef(val viewModel: ProjectChatViewModel) :
    Function1<ChatEvents.AnswerEvent, Unit> {

    override fun invoke(p1: ChatEvents.AnswerEvent) {
        viewModel.onSkillArtifactOpen(p1)
    }
}
