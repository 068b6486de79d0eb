/*
 * Binds a ProjectChatViewModel to a one-argument function that hands each card to
 * onArtifactSaveToDrive. The superclass keeps the view model as the receiver and records the
 * target's name and signature.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ArtifactSaveToDriveFunction(
    viewModel: ProjectChatViewModel,
) : FunctionReferenceImpl(
    1,
    viewModel as Any,
    ProjectChatViewModel::class.java,
    "onArtifactSaveToDrive",
    "onArtifactSaveToDrive(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
    0,
), (ChatEvents.AnswerEvent) -> Any? {
    override fun invoke(card: ChatEvents.AnswerEvent) {
        (receiver as ProjectChatViewModel).onArtifactSaveToDrive(card)
    }
}
