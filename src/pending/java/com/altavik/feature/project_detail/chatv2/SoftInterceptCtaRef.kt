/*
 * Exposes the view model's soft-intercept call-to-action click handler as a function taking the
 * intercept item.
 */
package com.altavik.feature.project_detail.chatv2

class SoftInterceptCtaRef(private val receiver: ProjectChatViewModel): (ChatEvents.SoftInterceptItem) -> Unit {
    override fun invoke(p1: ChatEvents.SoftInterceptItem) = receiver.onSoftInterceptCtaClick(p1)
}
