/*
 * Wraps the view model's website publish-state resolver as a function from an answer event to its
 * publish state, so it can be handed to code that takes a plain function instead of the view
 * model.
 */
package com.altavik.feature.project_detail.chatv2

import com.altavik.feature.project_detail.common.timeline.ProjectDetailWebsitePublishState

class PublishStateRef(
    private val receiver: ProjectChatViewModel,
) : (ChatEvents.AnswerEvent) -> ProjectDetailWebsitePublishState {
  fun resolvePublishState(card: ChatEvents.AnswerEvent): ProjectDetailWebsitePublishState {
    return receiver.resolveWebsitePublishState(card)
  }

  override fun invoke(card: ChatEvents.AnswerEvent): ProjectDetailWebsitePublishState {
    return resolvePublishState(card)
  }
}
