/*
 * Adapts the view model's poster image edit guide dismissal handler into a function that takes an
 * answer event.
 */
package com.altavik.feature.project_detail.chatv2

internal class PosterGuideDismissRef(val viewModel: ProjectChatViewModel) :
    Function1<ChatEvents.AnswerEvent, Unit> {

    override fun invoke(p1: ChatEvents.AnswerEvent) {
        viewModel.onPosterImageEditGuideDismiss(p1)
    }
}
