/*
 * Collects one task's upload states into a TopSkillCollector for the fragment and attachment. If
 * the UploadService lookup or the flow is null, nothing is collected.
 */
package com.altavik.feature.home_input

import app.home.input2.HomeInputAttachment
import com.therouter.TheRouter
import upload2.TaskId
import upload2.UploadService
import upload2.UploadStatus

private class ObserveTopSkill(
    private val taskId: TaskId,
    private val fragment: HomeInputFragment,
    private val attachment: HomeInputAttachment,
) {
    suspend operator fun invoke() {
        // Starts null and is copied into the collector, which tracks status changes in its own
        // field.
        var lastStatus: UploadStatus? = null
        TheRouter.get(UploadService::class.java)
            ?.observeUploadState(taskId)
            ?.collect(TopSkillCollector(lastStatus, fragment, attachment))
    }
}
