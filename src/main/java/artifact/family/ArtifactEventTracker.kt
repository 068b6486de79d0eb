/*
 * Turns user actions on the artifact page into analytics events sent through
 * AnalyticsFacade.track. Each public method fixes an event name, an EventType, a category and an
 * action, then hands off to one of three paths. Web-guide events go through sendWebGuideEvent.
 * Publish-display events go through trackArtifactEvent, which adds website publish fields. The
 * rest call sendEvent directly. Every path ends in sendRawEvent, and a few methods call it
 * directly with hand-built maps. The object holds no state, so calls are independent and can come
 * in any order.
 */
package artifact.family

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.artifact6.ArtifactWebsitePublishDisplay
import app.publish.website.PublishState
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

internal object ArtifactEventTracker {

    /**
     * All web-guide events share category "project_chatdoc" and action "artifact_web_guide" via
     * sendWebGuideEvent; only the event name and kind differ between them.
     */
    fun trackWebGuideBannerShow(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendWebGuideEvent(spec, "artifact_web_guide_banner_show", EventType.SHOW)
    }

    fun trackWebGuideBannerClose(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendWebGuideEvent(spec, "artifact_web_guide_banner_close", EventType.CLICK)
    }

    fun trackWebGuideCopyLinkClick(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendWebGuideEvent(spec, "artifact_web_guide_copy_link_click", EventType.CLICK)
    }

    fun trackWebGuideOfficialLinkClick(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendWebGuideEvent(spec, "artifact_web_guide_official_link_click", EventType.CLICK)
    }

    fun trackWebGuideCopyLinkSuccess(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendWebGuideEvent(spec, "artifact_web_guide_copy_link_success", EventType.STATE)
    }

    /**
     * The copy result is logged as a STATE event; if reason is an empty string, sendEvent drops
     * fail_reason, so the event carries only the spec params.
     */
    fun trackWebGuideCopyLinkFail(spec: ArtifactFamilyPageAnalyticsSpec, reason: String) {
        sendWebGuideEvent(
            spec = spec,
            eventName = "artifact_web_guide_copy_link_fail",
            kind = EventType.STATE,
            extraParams = mapOf("fail_reason" to reason)
        )
    }

    /**
     * The publish-config methods all pass category "publish_config"; the shared visibility, badge,
     * URL and state fields are added by trackArtifactEvent, not here.
     */
    fun trackPublishConfigShareShow(spec: ArtifactFamilyPageAnalyticsSpec, display: ArtifactWebsitePublishDisplay) =
        trackArtifactEvent(
            eventName = "publish_config_panel_show",
            kind = EventType.SHOW,
            category = "publish_config",
            action = "panel",
            spec = spec,
            display = display
        )
    fun trackPublishConfigButtonClick(spec: ArtifactFamilyPageAnalyticsSpec, display: ArtifactWebsitePublishDisplay, action: String) =
        trackArtifactEvent(
            eventName = "publish_config_button_click",
            kind = EventType.CLICK,
            category = "publish_config",
            action = "button",
            spec = spec,
            display = display,
            extraParams = mapOf("action" to action)
        )
    /**
     * option_value is the badge state being switched to and previous_value comes from
     * display.hiddenWatermark, both as on/off; e.g. Visible to Hidden sends option_value "on",
     * previous_value "off", and the base hide_altavik_badge field also shows "off".
     */
    fun trackPublishConfigSettingBadgeClick(
        spec: ArtifactFamilyPageAnalyticsSpec,
        display: ArtifactWebsitePublishDisplay,
        nextStatus: BadgeVisibility
    ) =
        trackArtifactEvent(
            eventName = "publish_config_setting_badge_click",
            kind = EventType.CLICK,
            category = "publish_config",
            action = "setting_badge",
            spec = spec,
            display = display,
            extraParams = mapOf(
                "option_value" to visibilityStateToValue(nextStatus),
                "previous_value" to visibilityStateToValue(display.hiddenWatermark)
            )
        )

    /**
     * Same pattern for share scope: going from Myself to Link sends option_value
     * "anyone_with_link" and previous_value "only_me", while the base visibility field keeps the
     * display's current "only_me".
     */
    fun trackPublishConfigSettingVisibilityClick(
        spec: ArtifactFamilyPageAnalyticsSpec,
        display: ArtifactWebsitePublishDisplay,
        nextStatus: ShareScope
    ) = trackArtifactEvent(
        eventName = "publish_config_setting_visibility_click",
        kind = EventType.CLICK,
        category = "publish_config",
        action = "setting_visibility",
        spec = spec,
        display = display,
        extraParams = mapOf(
            "option_value" to shareScopeToValue(nextStatus),
            "previous_value" to shareScopeToValue(display.authStatus)
        )
    )

    fun trackDetailWebsiteArtifactShow(spec: ArtifactFamilyPageAnalyticsSpec, display: ArtifactWebsitePublishDisplay) =
        trackArtifactEvent(
            eventName = "detail_website_artifact_show",
            kind = EventType.SHOW,
            category = "detail",
            action = "website_artifact",
            spec = spec,
            display = display
        )

    fun trackPublishSuccessActionShow(spec: ArtifactFamilyPageAnalyticsSpec, display: ArtifactWebsitePublishDisplay, action: String) =
        trackArtifactEvent(
            eventName = "publish_success_action_show",
            kind = EventType.SHOW,
            category = "publish_success",
            action = "action",
            spec = spec,
            display = display,
            extraParams = mapOf("action" to action)
        )

    /**
     * Chooses the event by display.mode; Publish and Update each send their own event name with a
     * matching action extra, and Published mode logs nothing.
     */
    fun trackArtifactWebsitePublishOrUpdateClick(spec: ArtifactFamilyPageAnalyticsSpec, display: ArtifactWebsitePublishDisplay) {
        when (display.mode) {
            PublishState.Publish -> {
                trackArtifactEvent(
                    eventName = "artifact_website_publish_click",
                    kind = EventType.CLICK,
                    category = "artifact_website",
                    action = "publish",
                    spec = spec,
                    display = display,
                    extraParams = mapOf("action" to "publish")
                )
            }
            PublishState.Update -> {
                trackArtifactEvent(
                    eventName = "artifact_website_update_click",
                    kind = EventType.CLICK,
                    category = "artifact_website",
                    action = "update",
                    spec = spec,
                    display = display,
                    extraParams = mapOf("action" to "update")
                )
            }

            PublishState.Published -> Unit
        }
    }

    /**
     * Outcome of a publish or update attempt; an empty errorMessage is filtered out by sendEvent,
     * so such events have no error_message key at all.
     */
    fun trackPublishWebsiteStatus(
        spec: ArtifactFamilyPageAnalyticsSpec,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        result: String,
        errorMessage: String
    ) = trackArtifactEvent(
        eventName = "publish_website_status",
        kind = EventType.STATE,
        category = "publish_website",
        action = "status",
        spec = spec,
        display = display,
        extraParams = mapOf(
            "action" to action,
            "result" to result,
            "error_message" to errorMessage
        )
    )

    fun trackDetailWebsiteActionClick(
        spec: ArtifactFamilyPageAnalyticsSpec,
        display: ArtifactWebsitePublishDisplay,
        action: String
    ) = trackArtifactEvent(
        eventName = "detail_website_action_click",
        kind = EventType.CLICK,
        category = "detail",
        action = "website_action",
        spec = spec,
        display = display,
        extraParams = mapOf("action" to action)
    )

    /**
     * Badge events skip trackArtifactEvent, so they carry only the spec params plus membership,
     * with no publish-display fields.
     */
    fun trackWebsiteBadgeShow(
        spec: ArtifactFamilyPageAnalyticsSpec,
        membership: String
    ) = sendEvent(
        eventName = "website_altavik_badge_show",
        kind = EventType.SHOW,
        category = "website",
        action = "altavik_badge",
        spec = spec,
        extraParams = mapOf("membership" to membership)
    )

    /**
     * type is an Int and is never removed by the empty-string filter; membership is dropped if it
     * is empty.
     */
    fun trackWebsiteBadgeClick(
        spec: ArtifactFamilyPageAnalyticsSpec,
        membership: String,
        type: Int
    ) = sendEvent(
        eventName = "website_altavik_badge_click",
        kind = EventType.CLICK,
        category = "website",
        action = "altavik_badge",
        spec = spec,
        extraParams = mapOf("membership" to membership, "type" to type)
    )

    private fun trackArtifactEvent(
        eventName: String,
        kind: EventType,
        category: String,
        action: String,
        spec: ArtifactFamilyPageAnalyticsSpec,
        display: ArtifactWebsitePublishDisplay,
        extraParams: Map<String, Any?> = emptyMap()
    ) {
        // Builds the shared publish-display fields first and puts extraParams last, so an extra
        // key that matches a base key replaces the base value.
        val params = buildMap {
            // Falls back from numericVersion to versionId to ""; an empty result is later removed
            // by sendEvent, so an event with neither version has no artifact_version key.
            put("artifact_version", spec.numericVersion ?: spec.versionId ?: "")
            // displayUrl wins unless blank; if both URLs are blank the empty publish_url is
            // dropped by sendEvent.
            val publishUrl = display.displayUrl.ifBlank { display.publishedUrl }
            put("publish_url", publishUrl)
            put("detail_state", detailStateValue(display))
            put("publish_state", publishStateValue(display))
            put("visibility", shareScopeToValue(display.authStatus))
            put("hide_altavik_badge", visibilityStateToValue(display.hiddenWatermark))
            putAll(extraParams)
        }
        sendEvent(
            eventName = eventName,
            kind = kind,
            category = category,
            action = action,
            spec = spec,
            extraParams = params
        )
    }
    private fun shareScopeToValue(
        value: ShareScope
    ): String = when (value) {
        ShareScope.Link -> "anyone_with_link"
        ShareScope.Myself -> "only_me"
    }

    private fun visibilityStateToValue(
        value: BadgeVisibility
    ): String = when (value) {
        // The value answers "is the badge hidden" (the key is hide_altavik_badge), so Hidden maps
        // to "on". DefaultVisible is reported the same as Visible.
        BadgeVisibility.Hidden -> "on"
        BadgeVisibility.Visible, BadgeVisibility.DefaultVisible -> "off"
    }

    /**
     * Branch order matters: Update is checked before the URL, so an updated artifact that already
     * has a live URL still reports "not_available_yet"; mode Publish with a blank publishedUrl
     * gives "no_live".
     */
    private fun detailStateValue(display: ArtifactWebsitePublishDisplay): String = when {
        display.mode == PublishState.Update -> "not_available_yet"
        display.publishedUrl.isNotBlank() -> "live_version"
        else -> "no_live"
    }

    /**
     * Either condition counts as published, so mode Update with a non-blank publishedUrl reports
     * "published", while mode Publish with a blank URL reports "unpublished".
     */
    private fun publishStateValue(display: ArtifactWebsitePublishDisplay): String = when {
        display.mode == PublishState.Published || display.publishedUrl.isNotBlank() -> "published"
        else -> "unpublished"
    }

    fun trackArtifactReportClick(spec: ArtifactFamilyPageAnalyticsSpec) =
        sendEvent("artifact_report_click", EventType.CLICK, "artifact", "report", spec)

    /**
     * Show and click share one helper; the type extra is "trial" when isTrial is true and
     * "upgrade" otherwise.
     */
    fun trackArtifactSoftInterceptCardShow(spec: ArtifactFamilyPageAnalyticsSpec, isTrial: Boolean) =
        trackArtifactSoftIntercept(spec, isTrial, EventType.SHOW, "artifact_soft_intercept_card_show")

    fun trackArtifactSoftInterceptCardClick(spec: ArtifactFamilyPageAnalyticsSpec, isTrial: Boolean) =
        trackArtifactSoftIntercept(spec, isTrial, EventType.CLICK, "artifact_soft_intercept_card_click")

    private fun trackArtifactSoftIntercept(
        spec: ArtifactFamilyPageAnalyticsSpec,
        isTrial: Boolean,
        kind: EventType,
        eventName: String
    ) = sendEvent(eventName, kind, "artifact_soft_intercept", "card", spec, mapOf("type" to if (isTrial) "trial" else "upgrade"))

    /**
     * Uses sendRawEvent directly, so spec.toQueryParams() is not included. It is the only call
     * that passes enabled = true. url and from are added only when normalizeText returns non-null.
     */
    fun trackArtifactErrorShow(spec: ArtifactFamilyPageAnalyticsSpec, url: String) {
        val source = normalizeText(spec.source)
        sendRawEvent(
            "artifact_error_show", EventType.SHOW, "artifact", "artifact_error",
            buildMap<String, Any?> {
                normalizeText(url)?.let { put("url", it) }
                if (source != null) {
                    put("from", source)
                }
                putAll(spec.pageState.toTrackParams())
            }, true
        )
    }

    /**
     * One show produces two events: a spec-based one through sendEvent and a raw one carrying
     * project_id (when normalizeText gives non-null) plus page-state params.
     */
    fun trackArtifactMoreMenuShow(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendEvent("artifact_more_menu_show", EventType.SHOW, "artifact", "more_menu", spec)
        sendRawEvent(
            "artifact_topbar_more_panel_show", EventType.SHOW, "artifact", "topbar_more_panel",
            buildMap<String, Any?> {
                normalizeText(spec.projectId)?.let { put("project_id", it) }
                putAll(spec.pageState.toTrackParams())
            }
        )
    }

    fun trackArtifactMoreMenuItemClick(spec: ArtifactFamilyPageAnalyticsSpec, item: String) =
        sendEvent(
            "artifact_more_menu_item_click", EventType.CLICK, "artifact", "more_menu_item",
            spec, mapOf("item" to item)
        )

    fun trackProjectChatdocArtifactFullShow(spec: ArtifactFamilyPageAnalyticsSpec) =
        sendEvent("project_chatdoc_artifact_full_show", EventType.SHOW, "project_chatdoc", "artifact_full", spec)

    /**
     * is_click is 0 for the Preview tab and 1 for every other tab.
     */
    fun trackProjectChatdocArtifactFullTabClick(spec: ArtifactFamilyPageAnalyticsSpec, tab: ArtifactTab) =
        sendEvent(
            "project_chatdoc_artifact_full_tab_click", EventType.CLICK, "project_chatdoc", "artifact_full_tab",
            spec, mapOf("is_click" to if (tab == ArtifactTab.Preview) 0 else 1)
        )

    fun trackProjectChatdocArtifactFullCloseClick(spec: ArtifactFamilyPageAnalyticsSpec) =
        sendEvent("project_chatdoc_artifact_full_close_click", EventType.CLICK, "project_chatdoc", "artifact_full_close", spec)

    /**
     * A quote click sends two events, the chatdoc-specific one first and then the generic
     * artifact_quote_click.
     */
    fun trackProjectChatdocArtifactFullQuoteClick(spec: ArtifactFamilyPageAnalyticsSpec) {
        sendEvent("project_chatdoc_artifact_full_quote_click", EventType.CLICK, "project_chatdoc", "artifact_full_quote", spec)
        sendEvent("artifact_quote_click", EventType.CLICK, "artifact", "quote", spec)
    }

    fun trackProjectChatdocArtifactFullCodeCopyClick(spec: ArtifactFamilyPageAnalyticsSpec) =
        sendEvent("project_chatdoc_artifact_full_code_copy_click", EventType.CLICK, "project_chatdoc", "artifact_full_code_copy", spec)

    /**
     * The reason string is sent under the key is_fail and is dropped if empty.
     */
    fun trackProjectChatdocSidebarNoneShow(spec: ArtifactFamilyPageAnalyticsSpec, reason: String) =
        sendEvent("project_chatdoc_Artifact_sidebar_none_show", EventType.SHOW, "project_chatdoc", "Artifact_sidebar_none", spec, mapOf("is_fail" to reason))

    /**
     * Raw params, no spec query params. artifact_id is the firstNonBlankOf result over artifactId,
     * versionId and fileId, put only if non-null. from is screenName and is put without filtering.
     */
    fun trackArtifactCardStarClick(spec: ArtifactFamilyPageAnalyticsSpec, star: Boolean) {
        sendRawEvent(
            "artifact_card_star_click", EventType.CLICK, "artifact", "card_star",
            buildMap<String, Any?> {
                normalizeText(spec.projectId)?.let { put("project_id", it) }
                normalizeText(spec.fileType)?.let { put("file_type", it) }
                firstNonBlankOf(spec.artifactId, spec.versionId, spec.fileId)?.let { put("artifact_id", it) }
                put("action", if (star) "star" else "unstar")
                put("from", spec.screenName)
                putAll(spec.pageState.toTrackParams())
            }
        )
    }

    /**
     * Common path for spec-based events: spec params first, filtered extras merged on top, then
     * sent with enabled left false.
     */
    private fun sendEvent(
        eventName: String,
        kind: EventType,
        category: String,
        action: String,
        spec: ArtifactFamilyPageAnalyticsSpec,
        extraParams: Map<String, Any?> = emptyMap()
    ) {
        // Extra params that are null or empty strings are not sent
        val params = spec.toQueryParams() + extraParams.filterValues { it != null && it != "" }
        sendRawEvent(eventName, kind, category, action, params)
    }

    private fun sendWebGuideEvent(
        spec: ArtifactFamilyPageAnalyticsSpec,
        eventName: String,
        kind: EventType,
        extraParams: Map<String, Any?> = mapOf()
    ) = sendEvent(eventName, kind, "project_chatdoc", "artifact_web_guide", spec, extraParams)

    /**
     * Last step before AnalyticsFacade.track; enabled defaults to false and every caller but
     * trackArtifactErrorShow keeps that default.
     */
    private fun sendRawEvent(
        eventName: String,
        kind: EventType,
        category: String,
        action: String,
        params: Map<String, Any?>,
        enabled: Boolean = false
    ) = AnalyticsFacade.track(eventName, kind, category, action, params, enabled)
}
