/*
 * Binds a ProjectChatViewModel to a one-argument function that hands each mark-wall item to
 * onMarkWallSecondaryClick. The view model is kept as the bound receiver, and the superclass
 * records the target's name and signature.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MarkWallSecondaryClickFunction(
    viewModel: ProjectChatViewModel,
) : FunctionReferenceImpl(
    1,
    viewModel as Any,
    ProjectChatViewModel::class.java,
    "onMarkWallSecondaryClick",
    "onMarkWallSecondaryClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$MarkWall;)V",
    0,
), (ChatEvents.MarkWallItem) -> Any? {
    override fun invoke(markWall: ChatEvents.MarkWallItem) {
        (receiver as ProjectChatViewModel).onMarkWallSecondaryClick(markWall)
    }
}
