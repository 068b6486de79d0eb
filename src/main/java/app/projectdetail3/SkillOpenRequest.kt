/*
 * Bundles a My Works row with its route, list index and an optional file-list request for opening
 * it as a skill.
 */
package app.projectdetail3

import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute
import app.skill2.SkillFileListOpenRequest

data class ProjectDetailMyWorksSkillOpenRequest(
    val row: ProjectDetailMyWorksRow,
    val route: ProjectDetailMyWorksRoute,
    val index: Int,
    val fileListRequest: SkillFileListOpenRequest?,
)
