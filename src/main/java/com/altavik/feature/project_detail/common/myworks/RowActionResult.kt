/*
 * The My Works sheet's openRow handles each case and shows openFailed when a case ends unhandled.
 */
package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksMultiImageOpenRequest
import app.projectdetail3.ProjectDetailMyWorksSkillOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest

/** Where a click on a My Works row leads, as [RowActionResolver] decides it. */
internal sealed interface RowActionResult {
    data class Skill(val request: ProjectDetailMyWorksSkillOpenRequest) : RowActionResult

    data class Multi(val request: ProjectDetailMyWorksMultiImageOpenRequest) : RowActionResult

    data class Shared(val request: ArtifactOpenRequest) : RowActionResult

    data class Family(val request: ArtifactFamilyDetailOpenRequest) : RowActionResult

    /**
     * Its message is shown and the case counts as handled, so no openFailed toast follows.
     */
    data class Failure(val messageRes: Int) : RowActionResult
}
