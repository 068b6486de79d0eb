/*
 * Exposes the view model's soft-intercept shown handler as a function that takes the
 * soft-intercept item it was given.
 */
package com.altavik.feature.project_detail.chatv2

class SoftInterceptShownRef(private val receiver: ProjectChatViewModel): (ChatEvents.SoftInterceptItem) -> Unit {
    override fun invoke(p1: ChatEvents.SoftInterceptItem) = receiver.onSoftInterceptShown(p1)
}
