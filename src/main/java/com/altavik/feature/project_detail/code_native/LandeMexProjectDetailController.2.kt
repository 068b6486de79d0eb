package com.altavik.feature.project_detail.code_native

import app.landemex.submit.LandeMexBenefitSnapshot
import kotlinx.coroutines.CoroutineScope
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.skill2.SkillRepository

internal class LandeMexProjectDetailController {
    /**
     * Wraps the controller as a Function0 so each invoke reads a fresh benefitSnapshot() instead
     * of a value captured once.
     */
    class BenefitSnapshotFunction(
        private val controller: LandeMexProjectDetailController,
    ) : kotlin.jvm.functions.Function0<LandeMexBenefitSnapshot> {
        override fun invoke(): LandeMexBenefitSnapshot = controller.benefitSnapshot()
    }

    /**
     * Loads the skill detail for [skillId] and records it on the controller. A toast is emitted when
     * the detail is missing, not ready or fails to load; the card's `using` flag is cleared afterwards.
     */
    class SkillDetailLoader(
        private val skillRepository: SkillRepository,
        private val skillId: String,
        private val controller: LandeMexProjectDetailController,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            try {
                val detail = skillRepository.loadSkillDetail(skillId)
                // A missing detail and one that isn't ready both get the same failure toast as a
                // thrown error.
                if (detail == null || !controller.isSkillReady(detail)) {
                    controller.eventChannel.emit(
                        ProjectDetailAction.ToastRes(ResourceIds.skillUseFailed),
                    )
                    // Returning here still runs the finally block, so the card's using flag is
                    // cleared on this path too.
                    return
                }
                controller.skillDetails[skillId] = detail
                controller.loadedFileIds.add(skillId)
                controller.detailCache.put(skillId, detail)
                // addedFileIds follows detail.isAdded on every load, so a skill no longer added is
                // dropped from the set.
                if (detail.isAdded) {
                    controller.addedFileIds.add(skillId)
                } else {
                    controller.addedFileIds.remove(skillId)
                }
                // Details are refreshed before useSkill so it runs against the updated state.
                controller.refreshDetails()
                controller.useSkill(detail)
            } catch (t: Throwable) {
                // Logs only when logging or debug is on and at least one logger is registered.
                // Every logger gets the same message.
                if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=skill_artifact_use_failed originFileId=$skillId"
                    for (logger in LogRegistry.loggers) {
                        logger.error("chat.project.detail.code_native.vm", message, t)
                    }
                }
                controller.eventChannel.emit(
                    ProjectDetailAction.ToastRes(ResourceIds.skillUseFailed),
                )
            } finally {
                // This runs on success, early return and exception alike, so using is reset
                // whatever the outcome.
                controller.applyFileUpdate(skillId) {
                    it.copy(
                        using = false,
                    )
                }
            }
        }
    }
}
