/*
 * Adapts ProjectChatViewModel.onExpandVisibilityChanged to Function1 and forwards the Boolean
 * unchanged.
 */
package com.altavik.feature.project_detail.chatv2

class ExpandVisibilityRef (private val receiver: ProjectChatViewModel) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) = receiver.onExpandVisibilityChanged(p1)
}
