/*
 * Turns a chat answer event into an open request for the artifact family viewer. buildOpenRequest
 * combines an entry context from buildEntryContext, a runtime ref and a soft-intercept
 * presentation. It then chooses between a runtime open request and the request the factory builds
 * from the answer. The runtime path is taken when the artifact or the snapshot is streaming,
 * failed or canceled, or when the snapshot retains aggregate content. Blank strings are turned
 * into null by trimToNull throughout, and soft-intercept texts that are missing fall back to
 * localized resources.
 */
package app.artifact8

import androidx.annotation.StringRes
import app.artifact9.ArtifactFamilyRequestFactory
import app.chat.artifact.ArtifactStatus
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.zallerio.lib.toolkit.App
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

internal class ArtifactFamilyRequestBuilder(
    private val downloadStatusKeyResolver: ArtifactKeyResolver = ArtifactKeyResolver(),
    private val detailMapper: ArtifactFamilyRequestFactory = ArtifactFamilyRequestFactory()
) {

    fun buildEntryContext(
        source: ArtifactFamilyEntrySource,
        sessionId: String?,
        projectId: String?,
        officeId: String?,
        mode: Int?,
        questionId: String?,
        requestId: String?,
        artifactKey: String?,
        legacyQuoteRestricted: Boolean
    ): ArtifactFamilyEntryContext {
        // Every id is trimmed, and a blank projectId falls back to sessionId, so sessionId " s1 "
        // with projectId "" gives "s1" for both. The whole project context becomes null when all
        // four fields end up null.
        val projectContext = ArtifactFamilyProjectContext(
            sessionId = sessionId.trimToNull(),
            projectId = projectId.trimToNull() ?: sessionId.trimToNull(),
            officeId = officeId.trimToNull(),
            mode = mode
        ).takeIf {
            it.sessionId != null || it.projectId != null || it.officeId != null || it.mode != null
        }
        // The turn context is kept only when questionId or requestId is non-blank after trimming.
        val turnContext = ArtifactFamilyTurnContext(
            questionId = questionId.trimToNull(),
            requestId = requestId.trimToNull()
        ).takeIf {
            it.questionId != null || it.requestId != null
        }
        return ArtifactFamilyEntryContext(
            source = source,
            project = projectContext,
            turn = turnContext,
            restrictions = if (legacyQuoteRestricted) {
                // Only a restricted entry gets restrictions: quoting is disabled with the
                // read-only reason. Otherwise restrictions stay null.
                ArtifactEntryRestrictions(
                    quote = ArtifactQuoteEntryPolicy.Disabled(
                        reason = ArtifactEntryRestrictionReason.LegacyProjectProductDetailReadOnly
                    )
                )
            } else {
                null
            },
            downloadStatusKey = artifactKey.trimToNull()
        )
    }

    fun buildOpenRequest(
        sessionId: String,
        officeId: String,
        mode: Int?,
        item: ChatEvents.AnswerEvent,
        snapshot: ArtifactRuntimeSnapshot?,
        projectType: ArtifactFamilyProjectType = ArtifactFamilyProjectType.ChatV2,
        softIntercept: ChatV2SoftInterceptInfo? = null,
        legacyQuoteRestricted: Boolean = false
    ): ArtifactFamilyOpenRequest? {
        val artifactRef = buildRuntimeRef(sessionId, item)
        // sessionId is passed as projectId too, so a non-blank session always fills the project
        // id. The download-status key is the same one ArtifactKeyResolver derives for this item.
        val entryContext = buildEntryContext(
            source = ArtifactFamilyEntrySource.ProjectDetailArtifactCard,
            sessionId = sessionId,
            projectId = sessionId,
            officeId = officeId,
            mode = mode,
            questionId = item.questionId,
            requestId = item.requestId,
            artifactKey = downloadStatusKeyResolver.buildArtifactKey(item),
            legacyQuoteRestricted = legacyQuoteRestricted
        )
        val softInterceptPresentation = buildSoftInterceptPresentation(
            softIntercept = softIntercept,
            softInterceptHit = item.artifact.softInterceptHit
        )
        // With a null snapshot, both snapshot checks are false, so only the artifact phase
        // decides. A snapshot can force the runtime path even when the artifact phase is something
        // else.
        val shouldUseRuntimeSnapshot = item.artifact.phase in setOf(
            ArtifactStatus.Streaming,
            ArtifactStatus.Failed,
            ArtifactStatus.Canceled
        ) || (snapshot?.phase in setOf(
            ArtifactContentPhase.Streaming,
            ArtifactContentPhase.Failed,
            ArtifactContentPhase.Canceled
        )) || (snapshot?.hasRetainedAggregateContent == true)
        // The runtime request needs a ref, and buildRuntimeRef returns null for a blank session or
        // when every key is blank.
        return if (shouldUseRuntimeSnapshot && artifactRef != null) {
            ArtifactFamilyRuntimeOpenRequest(
                runtimeRef = artifactRef,
                context = entryContext,
                softInterceptPresentation = softInterceptPresentation,
                projectType = projectType
            )
        } else if (shouldUseRuntimeSnapshot) {
            null
        } else {
            // Artifacts that are not streaming, failed or canceled, and that have no retained
            // snapshot content, open from the server answer through the factory.
            detailMapper.buildOpenRequest(
                info = item.answer,
                context = entryContext,
                presentation = softInterceptPresentation,
                projectType = projectType
            )
        }
    }

    /**
     * Every key is trimmed, and nullable ids become empty strings, so emptiness is tested with
     * isNullOrBlank below. The node key comes from NodeKeyResolver and the item's own node key.
     */
    private fun buildRuntimeRef(
        sessionId: String,
        item: ChatEvents.AnswerEvent
    ): ArtifactRuntimeRef? {
        val normalizedSessionId = sessionId.trimToNull() ?: return null
        val model = item.artifact
        return ArtifactRuntimeRef(
            sessionId = normalizedSessionId,
            nodeKey = NodeKeyResolver.resolveNodeKey(model, item.nodeKey),
            renderKey = model.renderKey.trim(),
            artifactId = model.artifactId.orEmpty().trim(),
            versionId = model.versionId.orEmpty().trim(),
            editFileId = model.editFileId.orEmpty().trim(),
            lineageKey = model.lineageKey.trim(),
            questionId = item.questionId.trim(),
            requestId = item.requestId.trim()
        ).takeIf {
            // The ref is kept only if one of these keys is non-blank. questionId and requestId
            // alone do not keep it.
            listOf(
                it.artifactGroupKey,
                it.renderKey,
                it.artifactId,
                it.versionId,
                it.editFileId,
                it.lineageKey,
                it.nodeKey
            ).any { value -> !value.isNullOrBlank() }
        }
    }

    /**
     * Returns null unless the artifact reports a soft-intercept hit. With a hit but a null
     * softIntercept, all six texts come from localized resources.
     */
    private fun buildSoftInterceptPresentation(
        softIntercept: ChatV2SoftInterceptInfo?,
        softInterceptHit: Boolean
    ): ArtifactFamilySoftInterceptPresentation? {
        if (!softInterceptHit) return null
        // Each server text is used only if it is non-blank after trimming. A text of "  " falls
        // back to its resource, and " Go " becomes "Go".
        return ArtifactFamilySoftInterceptPresentation(
            subscribeTitle = softIntercept?.detailSubscribeTitleText.trimToNull() ?: localizedOrDefault(ResourceIds.O8),
            subscribeButton = softIntercept?.detailSubscribeButtonText.trimToNull() ?: localizedOrDefault(ResourceIds.K8),
            subscribeTips = softIntercept?.detailSubscribeTipsText.trimToNull() ?: localizedOrDefault(ResourceIds.M8),
            trialTitle = softIntercept?.detailTrialTitleText.trimToNull() ?: localizedOrDefault(ResourceIds.N8),
            trialButton = softIntercept?.detailTrialButtonText.trimToNull() ?: localizedOrDefault(ResourceIds.J8),
            trialTips = softIntercept?.detailTrialTipsText.trimToNull() ?: localizedOrDefault(ResourceIds.L8)
        )
    }

    /**
     * " a " becomes "a", while null, "" and "   " all become null.
     */
    private fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Reads the resource through the application context wrapped by AppLocaleManager, so the text
     * follows whatever locale that wrapper applies.
     */
    private fun localizedOrDefault(@StringRes resId: Int): String {
        val localizedContext = AppLocaleManager.wrapContext(App.app)
        return localizedContext.getString(resId)
    }
}
