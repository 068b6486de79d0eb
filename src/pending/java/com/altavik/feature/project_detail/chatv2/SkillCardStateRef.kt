/*
 * Adapts the view model's feed skill-card resolver into a three-argument function: an answer
 * event, an optional download status and optional text give the card's UI state. Both invoke and
 * resolveSkillCardUiState pass all three arguments through unchanged, nulls included.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import project.skill.ProjectDetailArtifactSkillCardUiState

class SkillCardStateRef(
    private val receiver: ProjectChatViewModel,
) : (ChatEvents.AnswerEvent, ArtifactDownloadRuntimeStatus?, String?) -> ProjectDetailArtifactSkillCardUiState {
  fun resolveSkillCardUiState(
    card: ChatEvents.AnswerEvent,
    status: ArtifactDownloadRuntimeStatus?,
    text: String?,
  ): ProjectDetailArtifactSkillCardUiState {
    return receiver.resolveSkillCardUiStateForFeed(card, status, text)
  }

  override fun invoke(
    card: ChatEvents.AnswerEvent,
    status: ArtifactDownloadRuntimeStatus?,
    text: String?,
  ): ProjectDetailArtifactSkillCardUiState {
    return resolveSkillCardUiState(card, status, text)
  }
}
