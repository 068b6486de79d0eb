/*
 * Exposes the view model's mark-wall-shown handler as a function taking a mark wall item.
 */
package com.altavik.feature.project_detail.chatv2

class MarkWallShownRef(private val receiver: ProjectChatViewModel): (ChatEvents.MarkWallItem) -> Unit {
    override fun invoke(p1: ChatEvents.MarkWallItem) = receiver.onMarkWallShown(p1)
}
