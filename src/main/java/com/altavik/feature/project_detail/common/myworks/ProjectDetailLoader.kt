/*
 * Decides what a skill row opens: a skill detail, a file-list launch, NotFound or Unavailable.
 * Non-chat routes skip the lookup. Chat routes query detailProvider with the trimmed row name and
 * fall back to the file-list request when no added skill comes back.
 */
package com.altavik.feature.project_detail.common.myworks

import com.cybetor.core.models.skill.SkillDetail
import app.projectdetail3.ProjectDetailMyWorksSkillOpenRequest
import app.projectdetail3.isAddedSkill
import kotlin.coroutines.cancellation.CancellationException

internal class ProjectDetailLoader(
    private val detailProvider: suspend (String) -> SkillDetail?,
) {
    suspend fun loadDetail(request: ProjectDetailMyWorksSkillOpenRequest): LoadResult {
        val skillName = request.row.resolveName().trim()
        if (skillName.isBlank()) {
            return LoadResult.NotFound
        }
        if (!request.route.source.isChatBased) {
            return request.fileListRequest?.let(LoadResult::Launch) ?: LoadResult.NotFound
        }
        val detailResult = runCatching { detailProvider(skillName) }
        val detail = detailResult.getOrElse {
            // Cancellation is rethrown so the coroutine still stops; any other failure becomes
            // Unavailable instead of the file-list fallback.
            if (it is CancellationException) throw it
            return LoadResult.Unavailable
        }
        if (detail == null || !detail.isAddedSkill()) {
            return request.fileListRequest?.let(LoadResult::Launch) ?: LoadResult.NotFound
        }
        return LoadResult.Skill(detail)
    }
}
