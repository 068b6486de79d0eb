/*
 * Exposes the view model's poster image edit guide shown handler as a function taking an answer
 * event.
 */
package com.altavik.feature.project_detail.chatv2

class PosterImageEditGuideRef(private val receiver: ProjectChatViewModel): (ChatEvents.AnswerEvent) -> Unit {
    override fun invoke(p1: ChatEvents.AnswerEvent) = receiver.onPosterImageEditGuideShown(p1)
}
