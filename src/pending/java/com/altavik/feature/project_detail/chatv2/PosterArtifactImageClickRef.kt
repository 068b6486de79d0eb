/*
 * Exposes the view model's poster-artifact image-click handler as a function taking an answer
 * event.
 */
package com.altavik.feature.project_detail.chatv2

class PosterArtifactImageClickRef(private val receiver: ProjectChatViewModel): (ChatEvents.AnswerEvent) -> Unit {
    override fun invoke(p1: ChatEvents.AnswerEvent) = receiver.onPosterArtifactImageClick(p1)
}
