package familycore

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.artifact6.ArtifactWebsitePublishDisplay
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope
import com.cybetor.core.models.artifact.ArtifactTab

/** The family page's analytics events; each carries the tracking context's ids. */
object ArtifactFamilyTracker {
    fun trackExposure(context: ArtifactFamilyTrackingContext) = send("artifact_family_show", EventType.SHOW, "page", context)

    fun trackClose(context: ArtifactFamilyTrackingContext) = send("artifact_family_close_click", EventType.CLICK, "close", context)

    fun trackCopyCode(context: ArtifactFamilyTrackingContext) = send("artifact_family_code_copy_click", EventType.CLICK, "code_copy", context)

    fun trackTabSwitch(context: ArtifactFamilyTrackingContext, tab: ArtifactTab) =
        send("artifact_family_tab_click", EventType.CLICK, "tab", context, mapOf("tab" to tab.name.lowercase()))

    fun trackFavorite(context: ArtifactFamilyTrackingContext, favorite: Boolean) =
        send("artifact_family_favorite_click", EventType.CLICK, "favorite", context, mapOf("star" to if (favorite) 1 else 0))

    fun trackQuote(context: ArtifactFamilyTrackingContext) = send("artifact_family_quote_click", EventType.CLICK, "quote", context)

    fun trackMoreClick(context: ArtifactFamilyTrackingContext) = send("artifact_family_more_click", EventType.CLICK, "more", context)

    fun trackToolbarClick(context: ArtifactFamilyTrackingContext, item: String) =
        send("artifact_family_toolbar_click", EventType.CLICK, "toolbar", context, mapOf("item" to item))

    fun trackReport(context: ArtifactFamilyTrackingContext) = send("artifact_family_report_click", EventType.CLICK, "report", context)

    fun trackErrorShown(context: ArtifactFamilyTrackingContext, reason: String) =
        send("artifact_family_error_show", EventType.SHOW, "error", context, mapOf("reason" to reason))

    fun trackUnsupportedType(context: ArtifactFamilyTrackingContext, rawFileType: String) =
        send("artifact_family_unsupported_show", EventType.SHOW, "unsupported", context, mapOf("raw_file_type" to rawFileType))

    fun trackSoftInterceptExposure(context: ArtifactFamilyTrackingContext, trial: Boolean) =
        send("artifact_soft_intercept_show", EventType.SHOW, "soft_intercept", context, mapOf("is_trial" to if (trial) 1 else 0))

    fun trackSoftInterceptClick(context: ArtifactFamilyTrackingContext, trial: Boolean) =
        send("artifact_soft_intercept_click", EventType.CLICK, "soft_intercept", context, mapOf("is_trial" to if (trial) 1 else 0))

    fun trackWebGuideExposure(context: ArtifactFamilyTrackingContext) = send("artifact_web_guide_show", EventType.SHOW, "web_guide", context)

    fun trackWebGuideDismiss(context: ArtifactFamilyTrackingContext) = send("artifact_web_guide_close", EventType.CLICK, "web_guide", context)

    fun trackWebGuideShareClick(context: ArtifactFamilyTrackingContext) = send("artifact_web_guide_copy_link_click", EventType.CLICK, "web_guide", context)

    fun trackWebGuideShareCopied(context: ArtifactFamilyTrackingContext) = send("artifact_web_guide_copy_link_result", EventType.RESULT, "web_guide", context, mapOf("result" to "success"))

    fun trackWebGuideShareFailed(context: ArtifactFamilyTrackingContext, reason: String) =
        send("artifact_web_guide_copy_link_result", EventType.RESULT, "web_guide", context, mapOf("result" to "fail", "reason" to reason))

    fun trackWebGuideHelpClick(context: ArtifactFamilyTrackingContext) = send("artifact_web_guide_official_link_click", EventType.CLICK, "web_guide", context)

    fun trackPublishBarExposure(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        send("artifact_publish_bar_show", EventType.SHOW, "website_publish", context, display.params())

    fun trackPublishBarClick(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        send("artifact_publish_bar_click", EventType.CLICK, "website_publish", context, display.params())

    fun trackPublishEntryClick(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        send("artifact_publish_entry_click", EventType.CLICK, "website_publish", context, display.params() + ("action" to action))

    fun trackPublishPanelShow(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        send("artifact_publish_panel_show", EventType.SHOW, "website_publish", context, display.params())

    fun trackPublishSubmit(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        send("artifact_publish_submit_click", EventType.CLICK, "website_publish", context, display.params() + ("action" to action))

    fun trackPublishResult(
        context: ArtifactFamilyTrackingContext,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        result: String,
        error: String,
    ) = send("artifact_publish_result", EventType.RESULT, "website_publish", context, display.params() + mapOf("action" to action, "result" to result, "error" to error))

    fun trackPublishSuccess(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        send("artifact_publish_success_show", EventType.SHOW, "website_publish", context, display.params() + ("action" to action))

    fun trackAccessChange(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, access: ShareScope) =
        send("artifact_publish_auth_change", EventType.CLICK, "website_publish", context, display.params() + ("next_auth" to access.code))

    fun trackBadgeVisibilityChange(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, visibility: BadgeVisibility) =
        send("artifact_publish_watermark_change", EventType.CLICK, "website_publish", context, display.params() + ("next_watermark" to visibility.code))

    fun trackBadgeExposure(context: ArtifactFamilyTrackingContext, membership: String) =
        send("artifact_website_badge_show", EventType.SHOW, "website_badge", context, mapOf("membership" to membership))

    fun trackBadgeClick(context: ArtifactFamilyTrackingContext, membership: String, button: Int) =
        send("artifact_website_badge_click", EventType.CLICK, "website_badge", context, mapOf("membership" to membership, "button" to button))

    private fun ArtifactWebsitePublishDisplay.params(): Map<String, Any?> =
        mapOf(
            "publish_state" to mode.name.lowercase(),
            "auth" to authStatus.code,
            "watermark" to hiddenWatermark.code,
        )

    private fun send(
        eventName: String,
        type: EventType,
        entity: String,
        context: ArtifactFamilyTrackingContext,
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = "artifact_family",
            infoEntity = entity,
            spec = context.toParams() + extra.filterValues { it != null && it != "" },
            reportToFirebase = false,
            firebaseKey = null,
            reportToAppsFlyer = false,
            appsFlyerKey = null,
            payload = null,
        )
    }
}
