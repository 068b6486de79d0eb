/*
 * Decides what opening a My Works row does and returns it as a RowActionResult. Checks run in a
 * fixed order and the first match wins: skill rows first, then image open requests, then
 * shared-session artifact requests, then family requests from the factory. A shared or family
 * request that cannot be built yields Failure with the open-failed resource.
 */
package com.altavik.feature.project_detail.common.myworks

import app.chat.artifact.PreviewType
import app.projectdetail3.ArtifactDetailRequestFactory
import app.projectdetail3.MyWorksArtifactMapper
import app.projectdetail3.MyWorksImageMapper
import app.projectdetail3.MyWorksItemBuilder
import app.projectdetail3.MyWorksItemMapper
import app.projectdetail3.ProjectDetailMyWorksRow
import app.projectdetail3.RouteSource
import app.projectdetail3.ProjectDetailMyWorksSkillOpenRequest
import app.projectdetail3.disableQuotePolicy
import app.projectdetail3.hasSkillTag
import app.projectdetail3.resolveSharedOrigin
import app.common.ids.ResourceIds

/** 根据当前 route 和点击行选择 Skill、分享、ArtifactDetail family 或失败路径。 */
internal class RowActionResolver(
    private val typeResolver: MyWorksItemBuilder = MyWorksItemBuilder(),
    private val openRequestMapper: MyWorksArtifactMapper = MyWorksArtifactMapper(),
    private val familyRequestMapper: ArtifactDetailRequestFactory = ArtifactDetailRequestFactory(),
) {
    fun resolve(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
        position: Int,
    ): RowActionResult {
        val previewType = typeResolver.toUiModel(row).previewType
        // A row counts as a skill if either its preview type is SKILL or it carries the skill tag,
        // and this check comes before every other path.
        if (previewType == PreviewType.SKILL || row.hasSkillTag()) {
            val item = MyWorksItemMapper.buildItem(route, row)
            return RowActionResult.Skill(ProjectDetailMyWorksSkillOpenRequest(row, route, position, item))
        }

        // Only PROJECT_LIST rows open with create_project; every other mode uses
        // return_instruction.
        val disposition =
            when (route.source.mode) {
                RouteSource.PROJECT_LIST -> "create_project"
                else -> "return_instruction"
            }
        // Shared sessions open previews only, and editing actions stay visible only for
        // CHAT_V2_PROJECT_DETAIL. A null result falls through to the next checks.
        val multiRequest =
            MyWorksImageMapper.toOpenRequest(
                identity = route.identity,
                row = row,
                imageIndex = position,
                source = "chat_artifact",
                behavior = disposition,
                previewOnly = route.source.isSharedSession,
                hideEditingActions = route.source.mode != RouteSource.CHAT_V2_PROJECT_DETAIL,
            )
        if (multiRequest != null) {
            return RowActionResult.Multi(multiRequest)
        }

        if (route.source.isSharedSession) {
            val shareIdentity =
                route.resolveSharedOrigin(row)
                    ?: return RowActionResult.Failure(ResourceIds.openFailed)
            val request =
                openRequestMapper.buildArtifactOpenRequest(
                    identity = shareIdentity,
                    row = row,
                    position = position,
                )
            return RowActionResult.Shared(request.disableQuotePolicy())
        }

        // Reached only when the row is neither a skill nor an image and the session is not shared.
        val familyRequest =
            familyRequestMapper.createOpenRequest(route, row)
                ?: return RowActionResult.Failure(ResourceIds.openFailed)
        return RowActionResult.Family(familyRequest)
    }
}
