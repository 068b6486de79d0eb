/*
 * Binds a ProjectChatViewModel to a one-argument function that hands each mark-wall item to
 * onMarkWallPrimaryClick. The superclass keeps the view model as the receiver and records the
 * target's name and signature.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MarkWallPrimaryClickFunction(
    viewModel: ProjectChatViewModel,
) : FunctionReferenceImpl(
    1,
    viewModel as Any,
    ProjectChatViewModel::class.java,
    "onMarkWallPrimaryClick",
    "onMarkWallPrimaryClick(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$MarkWall;)V",
    0,
), (ChatEvents.MarkWallItem) -> Any? {
    override fun invoke(markWall: ChatEvents.MarkWallItem) {
        (receiver as ProjectChatViewModel).onMarkWallPrimaryClick(markWall)
    }
}
