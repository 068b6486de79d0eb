/*
 * Loads a Skill detail by file id. A detail that passes isValidSkillDetail is recorded in the view
 * model's cache, state store and id sets before the open action is emitted. Any other result falls
 * back to openTemplateQuery.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.skill.SkillDetail
import app.common.ids.ResourceIds
import app.landemex.LogRegistry
import app.skill2.SkillRepository
import kotlin.coroutines.cancellation.CancellationException

/** 拉取 Skill 详情并发起打开详情页动作；任一步失败时记录日志并提示。 */
private suspend fun LandeMexViewModel.openSkillDetail(
    skillRepository: SkillRepository,
    fileId: String,
) {
    // Any exception other than cancellation from loading, caching or emitting ends in the failure log and the toast.
    runCatching {
        val detail: SkillDetail? = skillRepository.loadSkillDetail(fileId)
        // A null or invalid detail is not treated as an error: it takes the template-query path
        // rather than the failure branch.
        if (detail != null && isValidSkillDetail(detail)) {
            skillDetailCache[fileId] = detail
            loadedSkillIds += fileId
            skillDetailState.store(fileId, detail)
            // Every load makes addedSkillIds match detail.isAdded(), so a skill that is no longer
            // added is removed from the set.
            if (detail.isAdded()) {
                addedSkillIds += fileId
            } else {
                addedSkillIds -= fileId
            }
            refreshDetails()
            actionEvents.emit(
                ProjectDetailAction.OpenMySkillDetail(
                    data = detail,
                    source = "project_detail_code_native_skill_card",
                ),
            )
        } else {
            openTemplateQuery(resolveFileAccess(fileId))
        }
    }
        .onFailure { error ->
            if (error is CancellationException) throw error
            if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    SkillOpenFailedLogReference(logger)(
                        "chat.project.detail.code_native.vm",
                        "event=skill_artifact_open_detail_failed originFileId=$fileId",
                        error,
                    )
                }
            }
            // The toast is emitted after the log step even when logging is off or no logger is
            // registered.
            actionEvents.emit(ProjectDetailAction.ToastRes(ResourceIds.openSkillDetailFailed))
        }
}
