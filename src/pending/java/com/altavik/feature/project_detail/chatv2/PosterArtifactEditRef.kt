/*
 * Exposes the view model's poster-artifact-edit handler as a function taking an answer event.
 */
package com.altavik.feature.project_detail.chatv2

class PosterArtifactEditRef(private val receiver: ProjectChatViewModel): (ChatEvents.AnswerEvent) -> Unit {
    override fun invoke(p1: ChatEvents.AnswerEvent) = receiver.onPosterArtifactEdit(p1)
}
