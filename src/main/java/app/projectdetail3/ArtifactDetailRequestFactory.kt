/*
 * Turns a MyWorks row and its route into an artifact detail open request. createOpenRequest first
 * resolves a detail target from the row and returns null when there is none. Otherwise it gathers
 * the server info, the project type from the kind on the route identity, an entry context and an
 * optional soft-intercept prompt. The class holds no state, so its methods can be called in any
 * order.
 */
package app.projectdetail3

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.zallerio.lib.toolkit.App
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute

import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds

import app.project.ChatVersion

/**
 * Maps Project Detail MyWorks routes and rows into the shared artifact request/target models.
 */
class ArtifactDetailRequestFactory {

    fun createOpenRequest(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow
    ): ArtifactFamilyDetailOpenRequest? {
        // A row with no usable id builds no request, so callers must handle a null result.
        val target = toDetailTarget(row) ?: return null
        return ArtifactFamilyDetailOpenRequest(
            target = target,
            initialServerInfo = row.toServerInfo(),
            projectType = route.identity.kind.toProjectType(),
            context = buildEntryContext(route, row),
            softInterceptPresentation = buildSoftIntercept(row)
        )
    }

    fun buildEntryContext(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow
    ): ArtifactFamilyEntryContext {
        return ArtifactFamilyEntryContext(
            source = when (route.source.mode) {
                RouteSource.PROJECT_LIST -> ArtifactFamilyEntrySource.MyWorksProjectList
                else -> ArtifactFamilyEntrySource.ProjectDetailMyWorks
            },
            project = ArtifactFamilyProjectContext(
                sessionId = route.identity.sessionId.ifBlank { null },
                projectId = route.identity.projectId.ifBlank { null },
                officeId = route.identity.officeId.ifBlank { null }
            ),
            turn = ArtifactFamilyTurnContext(
                questionId = row.questionId.ifBlank { null },
                requestId = row.requestId.ifBlank { null }
            ).takeIf { it.questionId != null || it.requestId != null },
            restrictions = if (route.source.mode == RouteSource.CHAT_V2_PROJECT_DETAIL) {
                ArtifactEntryRestrictions(
                    quote = ArtifactQuoteEntryPolicy.Disabled(
                        reason = ArtifactEntryRestrictionReason.LegacyProjectProductDetailReadOnly
                    )
                )
            } else {
                null
            },
            downloadStatusKey = row.downloadKey().ifBlank { null }
        )
    }

    fun buildSoftIntercept(
        row: ProjectDetailMyWorksRow
    ): ArtifactFamilySoftInterceptPresentation? {
        // Comparing with true treats a false flag and a null flag the same way: no intercept.
        if (row.softInterceptHit != true) return null
        // The strings are read through a context wrapped by AppLocaleManager. The six values are
        // passed by position, so their order must match the presentation's constructor.
        val locale = AppLocaleManager.wrapContext(App.app)
        return ArtifactFamilySoftInterceptPresentation(
            locale.getString(ResourceIds.soft_intercept_title),
            locale.getString(ResourceIds.soft_intercept_content),
            locale.getString(ResourceIds.soft_intercept_confirm_name),
            locale.getString(ResourceIds.soft_intercept_confirm_schema),
            locale.getString(ResourceIds.soft_intercept_cancel_name),
            locale.getString(ResourceIds.soft_intercept_cancel_schema)
        )
    }

    fun toDetailTarget(row: ProjectDetailMyWorksRow): ArtifactDetailTarget? {
        // Both ids are trimmed before they are tested. With id " v1 " and artifactId "" the result
        // is Version("v1", null). With id "" and artifactId "f9" it is Current("f9"). With both
        // blank it is null.
        val detailId = row.id.trim()
        val familyId = row.artifactId.trim()
        return when {
            detailId.isNotBlank() -> ArtifactDetailTarget.Version(detailId, familyId.ifBlank { null })
            familyId.isNotBlank() -> ArtifactDetailTarget.Current(familyId)
            else -> null
        }
    }

    fun ChatVersion.toProjectType(): ArtifactFamilyProjectType {
        // This when has no else branch, so any new ChatVersion value must be mapped here before
        // the code compiles.
        return when (this) {
            ChatVersion.CHAT_V2 -> ArtifactFamilyProjectType.ChatV2
            ChatVersion.CODE_NATIVE -> ArtifactFamilyProjectType.LandeMex
        }
    }
}
