package com.altavik.feature.project_detail.chatv2

object ArtifactCardFilter : (Any?) -> Boolean {
  /**
   * Null and any non-card value give false.
   */
  override fun invoke(p1: Any?): Boolean {
    return p1 is ChatEvents.AnswerEvent
  }
}
