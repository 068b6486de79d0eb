/*
 * Exposes the view model's artifact-shown handler as a function taking an answer event.
 */
package com.altavik.feature.project_detail.chatv2

class ArtifactShownRef(private val receiver: ProjectChatViewModel): (ChatEvents.AnswerEvent) -> Unit {
    override fun invoke(p1: ChatEvents.AnswerEvent) = receiver.onArtifactShown(p1)
}
