/*
 * Decides whether opening an artifact shows a soft-intercept card, and builds the card's spec.
 * buildInterceptSpec reuses shouldIntercept, so the two cannot disagree. A rejected request gets a
 * default-constructed spec. A hit sets lockPreview and hit, and copies every call-to-action and
 * trial text from the request.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.artifact.ArtifactSoftInterceptSpec

/**
 * 软拦截策略。
 *
 * - 只处理 ChatV2 入口
 * - 需要 softInterceptHit=true
 * - website/youtube/bilibili 链接及音视频类制品不走软拦截
 */
class ArtifactSoftInterceptPolicy {

    fun shouldIntercept(request: ArtifactOpenRequest): Boolean {
        if (request.mode != ArtifactEntryMode.ChatV2) return false
        if (!request.softInterceptHit) return false
        // Link and audio or video refs are exempt even when softInterceptHit is true.
        if (isWebLinkRef(request.ref)) return false
        return true
    }

    private fun isWebLinkRef(ref: ArtifactRef): Boolean {
        return ArtifactLinks.containsWebLink(
            ref.mimeType,
            ref.fileType,
            ref.outputType,
            ref.fileName,
        )
    }

    fun buildInterceptSpec(request: ArtifactOpenRequest): ArtifactSoftInterceptSpec {
        if (!shouldIntercept(request)) {
            return ArtifactSoftInterceptSpec()
        }
        // Both the upgrade texts and the trial texts are copied unchanged. Nothing here chooses
        // between them.
        return ArtifactSoftInterceptSpec(
            lockPreview = true,
            hit = true,
            ctaTitle = request.softInterceptCtaTitle,
            ctaButton = request.softInterceptCtaButton,
            tips = request.softInterceptTips,
            trialTitle = request.softInterceptTrialTitle,
            trialButton = request.softInterceptTrialButton,
            trialTips = request.softInterceptTrialTips,
        )
    }
}
