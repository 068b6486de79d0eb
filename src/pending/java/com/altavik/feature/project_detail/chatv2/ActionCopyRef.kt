/*
 * Adapts ProjectChatViewModel.onActionCopy to Function1, passing each ActionAreaItem straight
 * through.
 */
package com.altavik.feature.project_detail.chatv2

class ActionCopyRef (private val receiver: ProjectChatViewModel) : Function1<ChatEvents.ActionAreaItem, Unit> {
    override fun invoke(p1: ChatEvents.ActionAreaItem) = receiver.onActionCopy(p1)
}
