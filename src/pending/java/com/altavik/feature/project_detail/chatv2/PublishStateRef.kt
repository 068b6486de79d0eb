package com.altavik.feature.project_detail.chatv2

import com.altavik.feature.project_detail.common.timeline.ProjectDetailWebsitePublishState

/**
 * Binds one view model so the publish-state lookup can be passed as a card function.
 */
class PublishStateRef(
    private val receiver: ProjectChatViewModel,
) : (ProjectDetailFeedItem.ArtifactCard) -> ProjectDetailWebsitePublishState {
  fun resolvePublishState(card: ProjectDetailFeedItem.ArtifactCard): ProjectDetailWebsitePublishState {
    return receiver.resolveWebsitePublishState(card)
  }

  override fun invoke(card: ProjectDetailFeedItem.ArtifactCard): ProjectDetailWebsitePublishState {
    return resolvePublishState(card)
  }
}
