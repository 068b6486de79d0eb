/*
 * Fetches a skill's detail by origin file id. If a detail is returned and canAddSkill accepts it,
 * the code caches it, records the id, saves and persists it, and then emits an effect that opens
 * the detail. Otherwise it shows an unavailable toast, but only when no skill entry exists for
 * that id.
 */
package com.altavik.feature.project_detail.chatv2

import app.landemex.LogRegistry
import app.skill2.SkillRepository
import skillres.SkillStrings
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any exception other than cancellation thrown here, including from an emit, ends in the
 * open-failed toast.
 */
private suspend fun ProjectChatViewModel.loadSkillDetail(
  skillRepository: SkillRepository,
  originFileId: String,
) {
  runCatching {
    val detail = skillRepository.getSkillDetail(originFileId)
    // A null detail, or one that canAddSkill refuses, skips this block and falls through to the
    // entry check.
    if (detail != null && canAddSkill(detail)) {
      // The cache, both id sets and the store are all updated before the open effect is emitted,
      // so any handler reacting to that effect finds the skill already recorded.
      skillDetailCache.put(originFileId, detail)
      loadedSkillIds.add(originFileId)
      skillDetailStore.save(originFileId = originFileId, detail = detail)
      pendingSkillIds.add(originFileId)
      persistSkillState()
      _eventFlow.emit(
        ChatV2Effect.OpenMySkillDetail(
          detail = detail,
          sourceTraceId = "project_detail_chat_v2_skill_card",
        ),
      )
      // Returning here skips the unavailable check, so a successful open never also shows a toast.
      return@runCatching
    }
    if (!hasSkillEntry(originFileId)) {
      _eventFlow.emit(ChatV2Effect.ToastRes(SkillStrings.skillUnavailable))
    }
  }.onFailure { throwable ->
    if (throwable is CancellationException) throw throwable
    // Warn every registered logger while logging is switched on
    if ((LogRegistry.isEnabled() || LogRegistry.alwaysEnabled) && LogRegistry.loggers().isNotEmpty()) {
      // The message carries only the event name and the id; the throwable goes to each logger as a
      // separate argument.
      val message = "event=skill_artifact_open_detail_failed originFileId=$originFileId"
      for (logger in LogRegistry.loggers()) {
        WarnLogAdapterC(logger).invoke("chat.project.detail.vm", message, throwable)
      }
    }
    _eventFlow.emit(ChatV2Effect.ToastRes(SkillStrings.skillOpenFailed))
  }
}
