/*
 * Turns an answer event into a string by delegating to the held ArtifactKeyResolver, which lets
 * the resolver be passed wherever a plain function type is expected.
 */
package com.altavik.feature.project_detail.chatv2

import app.artifact8.ArtifactKeyResolver

class ArtifactCardResolveRef(
    private val receiver: ArtifactKeyResolver,
) : (ChatEvents.AnswerEvent) -> String {
  fun resolveArtifactCard(card: ChatEvents.AnswerEvent): String {
    return receiver.resolve(card)
  }

  override fun invoke(card: ChatEvents.AnswerEvent): String {
    return resolveArtifactCard(card)
  }
}
