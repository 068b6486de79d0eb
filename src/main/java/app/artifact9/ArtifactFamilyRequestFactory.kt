/*
 * Turns server artifact info into a request to open that artifact's detail view, and builds the
 * soft-intercept texts that can travel with it. buildOpenRequest accepts only Final-stage info and
 * targets a specific version when one is present, otherwise the current artifact.
 * buildSoftIntercept fills each text from the server-provided info and falls back to a string
 * resource when that text is missing. A presentation built here can be passed into
 * buildOpenRequest, and blank or whitespace-only strings count as missing throughout.
 */
package app.artifact9

import androidx.annotation.StringRes
import app.common.ids.AppLocaleManager
import app.common.ids.R
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.zallerio.lib.toolkit.App
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

class ArtifactFamilyRequestFactory {
    fun buildOpenRequest(
        info: ArtifactServerInfo?,
        context: ArtifactFamilyEntryContext?,
        presentation: ArtifactFamilySoftInterceptPresentation? = null,
        projectType: ArtifactFamilyProjectType = ArtifactFamilyProjectType.ChatV2,
    ): ArtifactFamilyDetailOpenRequest? {
        // Null info or any stage other than Final yields no request, so callers must handle null.
        val finalInfo = info?.takeIf { it.stage == ArtifactServerInfoStage.Final } ?: return null
        // Both ids are trimmed and blank values become null before choosing the target.
        val versionId = finalInfo.versionId.normalizeNonBlank()
        val artifactId = finalInfo.artifactId.normalizeNonBlank()
        // A version id wins even without an artifact id: versionId " v2 " with a blank artifactId
        // gives Version("v2", null), a blank versionId with artifactId "a1" gives Current("a1"),
        // and both blank returns null.
        val target = when {
            versionId != null -> ArtifactDetailTarget.Version(versionId, artifactId)
            artifactId != null -> ArtifactDetailTarget.Current(artifactId)
            else -> return null
        }
        return ArtifactFamilyDetailOpenRequest(
            target = target,
            initialServerInfo = finalInfo,
            context = context,
            softInterceptPresentation = presentation,
            projectType = projectType,
        )
    }

    fun buildSoftIntercept(
        info: ChatV2SoftInterceptInfo?,
        isVisible: Boolean,
    ): ArtifactFamilySoftInterceptPresentation? {
        // When hidden, the result is null whatever info holds; when visible with null info, all
        // six texts come from resources.
        if (!isVisible) return null
        return ArtifactFamilySoftInterceptPresentation(
            subscribeTitle = textOrResource(info?.detailSubscribeTitleText, R.string.artifact_soft_intercept_subscribe_title),
            subscribeButton = textOrResource(info?.detailSubscribeButtonText, R.string.artifact_soft_intercept_subscribe_button),
            subscribeTips = textOrResource(info?.detailSubscribeTipsText, R.string.artifact_soft_intercept_subscribe_tips),
            trialTitle = textOrResource(info?.detailTrialTitleText, R.string.artifact_soft_intercept_trial_title),
            trialButton = textOrResource(info?.detailTrialButtonText, R.string.artifact_soft_intercept_trial_button),
            trialTips = textOrResource(info?.detailTrialTipsText, R.string.artifact_soft_intercept_trial_tips),
        )
    }

    /**
     * Returns the same result as buildSoftIntercept for the same arguments.
     */
    fun buildSoftInterceptPresentation(
        info: ChatV2SoftInterceptInfo?,
        isVisible: Boolean,
    ): ArtifactFamilySoftInterceptPresentation? {
        return buildSoftIntercept(info, isVisible)
    }

    /**
     * Example: " x " becomes "x", while "   " and null both become null.
     */
    private fun String?.normalizeNonBlank(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * The fallback string is read through the context returned by AppLocaleManager.wrapContext for
     * the app, not from any caller context.
     */
    private fun textOrResource(text: String?, @StringRes resId: Int): String {
        return text.normalizeNonBlank()
            ?: AppLocaleManager.wrapContext(App.app).getString(resId)
    }
}
