/*
 * Sends soft-intercept card show and click analytics through AnalyticsFacade. Both public methods
 * go through sendEvent. sendEvent fixes the origin and entity, builds base parameters from the
 * request's artifact ref and origin, and merges in any caller extras.
 */
package app.artifact6

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.artifact.ArtifactOpenRequest

/**
 * 软拦截卡片显示/点击埋点。
 *
 * - 显示：artifact_soft_intercept_card_show
 * - 点击：artifact_soft_intercept_card_click
 *
 * 参数 type 为 trial（试用）或 upgrade。
 */
object SoftInterceptTracker {

    private fun sendEvent(
        eventType: EventType,
        pageName: String,
        isTrial: Boolean,
        request: ArtifactOpenRequest,
        extra: Map<String, Any?>,
    ) {
        // The event name doubles as the page name passed in by trackShow or trackClick. The
        // office_id parameter is filled from origin.skillId.
        AnalyticsFacade.track(
            eventName = pageName,
            type = eventType,
            infoOrigin = "artifact_soft_intercept",
            infoEntity = "card",
            spec = mergeNonEmpty(
                base = mapOf(
                    "type" to if (isTrial) "trial" else "upgrade",
                    "artifact_id" to request.ref.artifactId,
                    "artifact_type" to request.ref.fileType,
                    "project_id" to request.origin.projectId,
                    "session_id" to request.origin.sessionId,
                    "question_id" to request.origin.questionId,
                    "office_id" to request.origin.skillId,
                ),
                extra = extra,
            ),
        )
    }

    fun trackShow(isTrial: Boolean, request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        sendEvent(EventType.SHOW, "artifact_soft_intercept_card_show", isTrial, request, extra)
    }

    fun trackClick(isTrial: Boolean, request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        sendEvent(EventType.CLICK, "artifact_soft_intercept_card_click", isTrial, request, extra)
    }

    /** 合并参数：extra 中值为 null 或空字符串的项被丢弃。 */
    private fun mergeNonEmpty(base: Map<String, Any?>, extra: Map<String, Any?>): Map<String, Any?> {
        // Only extra is filtered. Base values are sent even when blank, so an empty artifactId
        // still goes out.
        val extraFiltered = extra.filterValues { value ->
            value != null && value != ""
        }
        // Map plus lets extra override base keys. For example, an extra "type" of "x" replaces
        // trial or upgrade.
        return base + extraFiltered
    }
}
