/*
 * Loads detail for a skill open request and routes the outcome: skill and launch results go to
 * their dispatchers, while not-found and unavailable both show the skill-unavailable message.
 */
package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksSkillOpenRequest
import app.common.ids.ResourceIds

internal suspend fun ProjectDetailMyWorksBottomSheetFragment.runWith(
    skillDetailLoader: ProjectDetailLoader,
    request: ProjectDetailMyWorksSkillOpenRequest,
) {
    when (val result = skillDetailLoader.loadDetail(request)) {
        is LoadResult.Skill -> dispatchSkillDetail(result.value)
        is LoadResult.Launch -> dispatchLaunchRequest(result.value)
        LoadResult.NotFound -> showMessage(ResourceIds.skillUnavailable)
        LoadResult.Unavailable -> showMessage(ResourceIds.skillUnavailable)
    }
}
