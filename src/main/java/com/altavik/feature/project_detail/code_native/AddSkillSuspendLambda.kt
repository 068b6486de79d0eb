package com.altavik.feature.project_detail.code_native

import app.chat.artifact.displayName
import app.common.ids.ResourceIds
import app.skill2.SkillRepository
import app.timeline.ProjectDetailItem.ArtifactSkill
import com.cybetor.core.models.skill.SkillAddResult
import app.analytics4.ChatTrackEvents
import app.landemex.LogRegistry

internal class AddSkillSuspendLambda(
    private val skillRepository: SkillRepository,
    private val skillKey: String,
    private val originFileId: String,
    private val item: ArtifactSkill,
    private val autoSelect: Boolean,
    private val replaceExisting: Boolean,
    private val vm: LandeMexViewModel,
) {
    suspend fun runInScope() {
        try {
            // The generated skill is added under its key and the artifact's display name;
            // replaceExisting overwrites a skill of the same key.
            when (val result = skillRepository.addGeneratedSkill(
                skillFileUrl = skillKey,
                skillName = item.model.displayName(),
                originFileId = originFileId,
                overwrite = replaceExisting,
            )) {
                is SkillAddResult.Success -> vm.launchSkillTask(originFileId, result.skillDetail, skillRepository)

                is SkillAddResult.Conflict -> {
                    // The adding flag is cleared before the confirm dialog appears; the tracking
                    // event is sent ahead of the dialog action.
                    vm.applyFileUpdate(originFileId) { it.copy(adding = false) }
                    ChatTrackEvents.replaceConfirmModalShow(item = item, identity = vm.getDraftStore()).send()
                    vm.getEventChannel().emit(ProjectDetailAction.ShowSkillRepeatConfirm(item, result.skillKey, result.skillName))
                }

                is SkillAddResult.Failure -> {
                    vm.applyFileUpdate(originFileId) { it.copy(adding = false) }
                    // A null or blank server message falls back to the localized skillAddFailed
                    // text.
                    val message = result.message.orEmpty().ifBlank { vm.getContext().getString(ResourceIds.skillAddFailed) }
                    vm.getEventChannel().emit(ProjectDetailAction.Toast(message))
                }
            }
        } catch (e: Throwable) {
            // Logs only when logging is enabled or forced and at least one logger is registered;
            // each logger gets the same warning.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=skill_artifact_add_failed originFileId=$originFileId"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.project.detail.code_native.vm", message, e)
                }
            }
            // Any throw also clears the adding flag, so the item does not stay stuck in the adding
            // state.
            vm.applyFileUpdate(originFileId) { it.copy(adding = false) }
            vm.getEventChannel().emit(ProjectDetailAction.ToastRes(ResourceIds.skillAddFailed))
        }
    }
}
