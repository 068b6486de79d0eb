/*
 * Builds analytics parameter maps for artifact screens and sends them as named events through
 * AnalyticsFacade.track. Three builders supply the shared fields: baseParams from an open request,
 * displayParams, which adds website publish state on top of it, and downloadParams from a download
 * request. Each track method picks one of these, adds its own keys and finishes with mergeParams,
 * so caller extras can extend or override them. The object holds no state, so calls may come in
 * any order; trackMoreMenuShow and trackQuoteClick each send two events per call. The drive-save
 * methods at the end build string-only maps and take a click or result event name from the event
 * type.
 */
package app.artifact6

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.publish.website.PublishState
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

object ArtifactAnalytics {

    /**
     * Collects the identity fields that most events share; project_id falls back to the session id
     * when the project id is blank, so a chat without a project still reports a value.
     */
    fun baseParams(request: ArtifactOpenRequest): Map<String, Any?> {
        // A key that ArtifactDownloadKeys.isExecKey accepts becomes null here and is reported as
        // an empty string below; every other key passes through unchanged.
        val downloadStatusKey = request.downloadStatusKey.takeIf { !ArtifactDownloadKeys.isExecKey(it) }
        // Values are not filtered, so blank ids stay in the map as empty strings rather than being
        // dropped.
        return mapOf(
            "is_from" to request.origin.isFrom,
            "project_id" to request.origin.projectId.ifBlank { request.origin.sessionId },
            "session_id" to request.origin.sessionId,
            "question_id" to request.origin.questionId,
            "task_id" to request.origin.taskId,
            "office_id" to request.origin.skillId,
            "artifact_id" to request.ref.artifactId,
            "file_id" to request.ref.fileId,
            "file_type" to request.ref.fileType,
            "download_status_key" to downloadStatusKey.orEmpty(),
        )
    }

    /**
     * Adds website publish fields on top of baseParams; artifact_version falls back to versionId,
     * and publish_url falls back to publishedUrl, whenever the first choice is blank.
     */
    fun displayParams(request: ArtifactOpenRequest, display: ArtifactWebsitePublishDisplay): Map<String, Any?> {
        return baseParams(request) + mapOf(
            "artifact_version" to request.ref.artifactVersion.ifBlank { request.ref.versionId },
            "publish_url" to (display.displayUrl.ifBlank { display.publishedUrl }),
            "detail_state" to getDetailState(display),
            "publish_state" to getPublishState(display),
            "visibility" to visibilityValue(display.authStatus),
            "hide_altavik_badge" to badgeValue(display.hiddenWatermark),
        )
    }

    /**
     * Repeats the baseParams field set for a download request, then merges the request's
     * analyticsExtra, whose non-empty values may override any of those keys.
     */
    fun downloadParams(request: ArtifactDownloadRequest): Map<String, Any?> {
        val downloadStatusKey = request.downloadStatusKey.takeIf { !ArtifactDownloadKeys.isExecKey(it) }
        // mergeParams drops null or empty extras here, so an analyticsExtra entry such as
        // trigger_entry set to an empty string leaves no trigger_entry key at all.
        return mergeParams(
            mapOf(
                "is_from" to request.origin.isFrom,
                "project_id" to request.origin.projectId.ifBlank { request.origin.sessionId },
                "session_id" to request.origin.sessionId,
                "question_id" to request.origin.questionId,
                "task_id" to request.origin.taskId,
                "office_id" to request.origin.skillId,
                "artifact_id" to request.ref.artifactId,
                "file_id" to request.ref.fileId,
                "file_type" to request.ref.fileType,
                "download_status_key" to downloadStatusKey.orEmpty(),
            ),
            request.analyticsExtra
        )
    }

    /**
     * Maps the request origin to a coarse source label for the star event; any origin other than
     * the two listed, including an empty one, counts as chat_card.
     */
    fun getFromSource(request: ArtifactOpenRequest): String {
        return when (request.origin.isFrom) {
            "project_products" -> "artifact_page"
            "my_works" -> "project_popup"
            else -> "chat_card"
        }
    }

    fun getDetailState(display: ArtifactWebsitePublishDisplay): String {
        // Branch order matters: Update mode wins over a published URL. For example, mode Update
        // with a non-blank publishedUrl gives not_available_yet, while the same URL in any other
        // mode gives live_version.
        return when {
            display.mode == PublishState.Update -> "not_available_yet"
            display.publishedUrl.isNotBlank() -> "live_version"
            else -> "no_live"
        }
    }

    fun getPublishState(display: ArtifactWebsitePublishDisplay): String {
        // Either signal is enough, so the Update case with a non-blank publishedUrl reports
        // published here even though its detail state is not_available_yet.
        return if (display.mode == PublishState.Published || display.publishedUrl.isNotBlank()) "published" else "unpublished"
    }

    /**
     * The value answers the hide_altavik_badge question, so Hidden maps to on and both visible
     * states map to off; the when is a return expression with no else, so every BadgeVisibility
     * constant must have a branch.
     */
    fun badgeValue(visibility: BadgeVisibility): String {
        return when (visibility) {
            BadgeVisibility.Hidden -> "on"
            BadgeVisibility.Visible -> "off"
            BadgeVisibility.DefaultVisible -> "off"
        }
    }

    /**
     * Also an exhaustive expression with no else, so every ShareScope constant needs its own label
     * here.
     */
    fun visibilityValue(scope: ShareScope): String {
        return when (scope) {
            ShareScope.Myself -> "only_me"
            ShareScope.Link -> "anyone_with_link"
        }
    }

    /** Adds to [base] only those [extra] entries whose value is neither null nor an empty string. */
    fun mergeParams(
        base: Map<String, Any?>,
        extra: Map<String, Any?>
    ): Map<String, Any?> {
        // Base entries are kept as they are, even null or empty ones, and a surviving extra entry
        // replaces a base entry with the same key. For example, base project_id p1 with extra
        // project_id p2 yields p2, while extra project_id "" leaves p1.
        return base + extra.filterValues { it != null && it != "" }
    }

    /**
     * The full-view show, close, code copy and report events differ only in name, type and entity;
     * each sends baseParams with the caller's extras merged over them.
     */
    fun trackFullShow(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_show",
            type = EventType.SHOW,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    /**
     * is_click is 0 when the Preview tab is chosen and 1 for any other tab; it is merged with the
     * extras first and then added on top of baseParams, so a non-empty extra still overrides a
     * base field.
     */
    fun trackTabClick(request: ArtifactOpenRequest, tab: ArtifactTab, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_tab_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_tab",
            spec = baseParams(request) + mergeParams(
                mapOf("is_click" to if (tab == ArtifactTab.Preview) 0 else 1),
                extra
            ),
        )
    }

    fun trackFullCloseClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_close_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_close",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    fun trackFullCodeCopyClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_code_copy_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_code_copy",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    /**
     * Built from the download request, so the spec already carries the request's analyticsExtra
     * before this call's own extra is merged over it.
     */
    fun trackFullDownloadClick(request: ArtifactDownloadRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_download_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_download",
            spec = mergeParams(downloadParams(request), extra),
        )
    }

    /**
     * Carries only url and from instead of baseParams, and is the only event in this object sent
     * with reportToFirebase set.
     */
    fun trackErrorShow(request: ArtifactOpenRequest, url: String, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "artifact_error_show",
            type = EventType.SHOW,
            infoOrigin = "artifact",
            infoEntity = "artifact_error",
            spec = mergeParams(
                mapOf(
                    "url" to url,
                    "from" to request.origin.isFrom,
                ),
                extra
            ),
            reportToFirebase = true,
        )
    }

    /**
     * The reason is sent under is_fail; it sits in the base map of mergeParams, so an empty reason
     * is still sent as an empty string.
     */
    fun trackSidebarNoneShow(request: ArtifactOpenRequest, reason: String, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_Artifact_sidebar_none_show",
            type = EventType.SHOW,
            infoOrigin = "project_chatdoc",
            infoEntity = "Artifact_sidebar_none",
            spec = baseParams(request) + mergeParams(mapOf("is_fail" to reason), extra),
        )
    }

    /**
     * One call records two events: the menu show with the full base fields, and the top-bar panel
     * show with only project_id, which again falls back to the session id.
     */
    fun trackMoreMenuShow(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "artifact_more_menu_show",
            type = EventType.SHOW,
            infoOrigin = "artifact",
            infoEntity = "more_menu",
            spec = mergeParams(baseParams(request), extra),
        )
        AnalyticsFacade.track(
            eventName = "artifact_topbar_more_panel_show",
            type = EventType.SHOW,
            infoOrigin = "artifact",
            infoEntity = "topbar_more_panel",
            spec = mergeParams(
                mapOf("project_id" to request.origin.projectId.ifBlank { request.origin.sessionId }),
                extra
            ),
        )
    }

    /**
     * item is added before merging, so an extra named item with a non-empty value replaces it.
     */
    fun trackMoreMenuItemClick(request: ArtifactOpenRequest, item: String, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "artifact_more_menu_item_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "more_menu_item",
            spec = mergeParams(baseParams(request) + mapOf("item" to item), extra),
        )
    }

    fun trackReportClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "artifact_report_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "report",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    /**
     * Sends the same spec under two event names, one with the project_chatdoc origin and one with
     * the artifact origin, so each quote click is counted under both.
     */
    fun trackQuoteClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_quote_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_quote",
            spec = mergeParams(baseParams(request), extra),
        )
        AnalyticsFacade.track(
            eventName = "artifact_quote_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "quote",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    /**
     * Builds its own small map instead of using baseParams; from comes from getFromSource, and
     * action is star or unstar according to isStar.
     */
    fun trackCardStarClick(request: ArtifactOpenRequest, isStar: Boolean, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "artifact_card_star_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "card_star",
            spec = mergeParams(
                mapOf(
                    "project_id" to request.origin.projectId.ifBlank { request.origin.sessionId },
                    "file_type" to request.ref.fileType,
                    "artifact_id" to request.ref.artifactId.ifBlank {
                        // artifact_id takes the first non-blank of artifactId, versionId, fileId
                        // and artifactGroupKey; for example, blank artifactId and versionId with
                        // fileId f9 reports f9.
                        request.ref.versionId.ifBlank {
                            request.ref.fileId.ifBlank {
                                request.artifactGroupKey
                            }
                        }
                    },
                    "action" to if (isStar) "star" else "unstar",
                    "from" to getFromSource(request),
                ),
                extra
            ),
        )
    }

    fun trackWebsiteArtifactShow(request: ArtifactOpenRequest, display: ArtifactWebsitePublishDisplay, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "detail_website_artifact_show",
            type = EventType.SHOW,
            infoOrigin = "detail",
            infoEntity = "website_artifact",
            spec = mergeParams(displayParams(request, display), extra),
        )
    }

    fun trackWebsiteActionClick(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = "detail_website_action_click",
            type = EventType.CLICK,
            infoOrigin = "detail",
            infoEntity = "website_action",
            spec = mergeParams(displayParams(request, display) + mapOf("action" to action), extra),
        )
    }

    fun trackPublishActionClick(request: ArtifactOpenRequest, display: ArtifactWebsitePublishDisplay, extra: Map<String, Any?> = emptyMap()) {
        // Picks the event from display.mode: Publish and Update each send their own event with a
        // matching action value, and Published sends nothing, so a click in that mode is not
        // recorded here.
        when (display.mode) {
            PublishState.Publish -> AnalyticsFacade.track(
                eventName = "artifact_website_publish_click",
                type = EventType.CLICK,
                infoOrigin = "artifact_website",
                infoEntity = "publish",
                spec = mergeParams(displayParams(request, display) + mapOf("action" to "publish"), extra),
            )

            PublishState.Update -> AnalyticsFacade.track(
                eventName = "artifact_website_update_click",
                type = EventType.CLICK,
                infoOrigin = "artifact_website",
                infoEntity = "update",
                spec = mergeParams(displayParams(request, display) + mapOf("action" to "update"), extra),
            )

            PublishState.Published -> Unit
        }
    }

    /**
     * previous_value comes from the display's current hiddenWatermark and option_value from
     * nextStatus, both in badgeValue's on/off form; displayParams also reports the current state
     * under hide_altavik_badge.
     */
    fun trackPublishSettingBadgeClick(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        nextStatus: BadgeVisibility,
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = "publish_config_setting_badge_click",
            type = EventType.CLICK,
            infoOrigin = "publish_config",
            infoEntity = "setting_badge",
            spec = displayParams(request, display) + mergeParams(
                mapOf(
                    "option_value" to badgeValue(nextStatus),
                    "previous_value" to badgeValue(display.hiddenWatermark),
                ),
                extra
            ),
        )
    }

    /**
     * Follows the same previous/next pattern with visibilityValue labels; for example, switching
     * from Myself to Link sends previous_value only_me and option_value anyone_with_link.
     */
    fun trackPublishSettingVisibilityClick(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        nextStatus: ShareScope,
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = "publish_config_setting_visibility_click",
            type = EventType.CLICK,
            infoOrigin = "publish_config",
            infoEntity = "setting_visibility",
            spec = displayParams(request, display) + mergeParams(
                mapOf(
                    "option_value" to visibilityValue(nextStatus),
                    "previous_value" to visibilityValue(display.authStatus),
                ),
                extra
            ),
        )
    }

    fun trackPublishButtonClick(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = "publish_config_button_click",
            type = EventType.CLICK,
            infoOrigin = "publish_config",
            infoEntity = "button",
            spec = mergeParams(
                displayParams(request, display) + mapOf("action" to action),
                extra,
            ),
        )
    }

    fun trackPublishPanelShow(request: ArtifactOpenRequest, display: ArtifactWebsitePublishDisplay, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "publish_config_panel_show",
            type = EventType.SHOW,
            infoOrigin = "publish_config",
            infoEntity = "panel",
            spec = mergeParams(displayParams(request, display), extra),
        )
    }

    /**
     * Sent as a STATE event; action, result and error_message form the base map of mergeParams, so
     * the default empty error_message is still sent as an empty string.
     */
    fun trackPublishStatus(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        result: String,
        errorMessage: String = "",
        extra: Map<String, Any?> = emptyMap(),
    ) {
        AnalyticsFacade.track(
            eventName = "publish_website_status",
            type = EventType.STATE,
            infoOrigin = "publish_website",
            infoEntity = "status",
            spec = displayParams(request, display) + mergeParams(
                mapOf(
                    "action" to action,
                    "result" to result,
                    "error_message" to errorMessage,
                ),
                extra
            ),
        )
    }

    fun trackPublishSuccessActionShow(
        request: ArtifactOpenRequest,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        extra: Map<String, Any?> = emptyMap()
    ) {
        AnalyticsFacade.track(
            eventName = "publish_success_action_show",
            type = EventType.SHOW,
            infoOrigin = "publish_success",
            infoEntity = "action",
            spec = mergeParams(displayParams(request, display) + mapOf("action" to action), extra),
        )
    }

    /**
     * The six web-guide methods share one origin and entity through trackWebGuide and differ only
     * in event name and type: banner show is SHOW, the close and click events are CLICK, and the
     * copy-link outcomes are STATE.
     */
    fun trackWebGuideBannerShow(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        trackWebGuide(request, "artifact_web_guide_banner_show", EventType.SHOW, extra)
    }

    fun trackWebGuideBannerClose(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        trackWebGuide(request, "artifact_web_guide_banner_close", EventType.CLICK, extra)
    }

    fun trackWebGuideCopyLinkClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        trackWebGuide(request, "artifact_web_guide_copy_link_click", EventType.CLICK, extra)
    }

    fun trackWebGuideCopyLinkSuccess(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        trackWebGuide(request, "artifact_web_guide_copy_link_success", EventType.STATE, extra)
    }

    fun trackWebGuideCopyLinkFail(request: ArtifactOpenRequest, reason: String, extra: Map<String, Any?> = emptyMap()) {
        // fail_reason passes through mergeParams twice, here and again inside trackWebGuide, where
        // it is in the filtered extra map; an empty reason is therefore dropped and the fail event
        // carries no fail_reason key.
        trackWebGuide(request, "artifact_web_guide_copy_link_fail", EventType.STATE, mergeParams(mapOf("fail_reason" to reason), extra))
    }

    fun trackWebGuideOfficialLinkClick(request: ArtifactOpenRequest, extra: Map<String, Any?> = emptyMap()) {
        trackWebGuide(request, "artifact_web_guide_official_link_click", EventType.CLICK, extra)
    }

    fun trackWebGuide(
        request: ArtifactOpenRequest,
        name: String,
        eventType: EventType,
        extra: Map<String, Any?>,
    ) {
        AnalyticsFacade.track(
            eventName = name,
            type = eventType,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_web_guide",
            spec = mergeParams(baseParams(request), extra),
        )
    }

    /**
     * Badge events take no request, so their spec holds only membership, plus type for clicks, and
     * the caller's extras.
     */
    fun trackBadgeShow(membership: String, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "website_altavik_badge_show",
            type = EventType.SHOW,
            infoOrigin = "website",
            infoEntity = "altavik_badge",
            spec = mergeParams(
                mapOf(
                    "membership" to membership,
                ),
                extra
            ),
        )
    }

    fun trackBadgeClick(membership: String, type: Int, extra: Map<String, Any?> = emptyMap()) {
        AnalyticsFacade.track(
            eventName = "website_altavik_badge_click",
            type = EventType.CLICK,
            infoOrigin = "website",
            infoEntity = "altavik_badge",
            spec = mergeParams(
                mapOf(
                    "membership" to membership,
                    "type" to type,
                ),
                extra
            ),
        )
    }

    
    /**
     * Send save event with explicit parameters
     */
     fun sendSaveEventWithIds(
        eventType: EventType,
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String,
        result: String? = null,
        errorCode: String? = null
    ) {
        // The ids are added as given, even when empty; result and error_code are added only when
        // non-null, so a click event carries just the five id fields.
        val params = buildMap<String, String> {
            put("entry_from", entryFrom)
            put("artifact_id", artifactId)
            put("artifact_type", artifactType)
            put("chat_id", chatId)
            put("question_id", questionId)
            result?.let { put("result", it) }
            errorCode?.let { put("error_code", it) }
        }
        // Any event type other than CLICK selects the result suffix; for example, RESULT gives
        // app_artifact_drive_save_result.
        val eventSuffix = if (eventType == EventType.CLICK) "click" else "result"
        AnalyticsFacade.track(
            "app_artifact_drive_save_$eventSuffix",
            eventType,
            "app_artifact",
            "drive_save",
            params
        )
    }
    
    /**
     * Track save drive click.
     */
    fun trackOpenClicked(
        request: ArtifactOpenRequest,
        entryFrom: String
    ) {
        // The ids come from the request through sendSaveEvent, with no result or error code.
        sendSaveEvent(
            eventType = EventType.CLICK,
            request = request,
            entryFrom = entryFrom
        )
    }
    
    /**
     * Track save drive click with explicit parameters
     */
    fun trackClickWithIds(
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String
    ) {
        // The caller supplies the ids directly, so none of the request fallbacks in sendSaveEvent
        // apply.
        sendSaveEventWithIds(
            eventType = EventType.CLICK,
            entryFrom = entryFrom,
            artifactId = artifactId,
            artifactType = artifactType,
            chatId = chatId,
            questionId = questionId
        )
    }
    
    /**
     * Track save drive result
     */
    fun trackOpenResult(
        request: ArtifactOpenRequest,
        entryFrom: String,
        isSuccess: Boolean,
        silentMode: Boolean
    ) {
        // result is success or fail; error_code is set only when silentMode is true, whatever
        // isSuccess is, and is left out otherwise.
        sendSaveEvent(
            eventType = EventType.RESULT,
            request = request,
            entryFrom = entryFrom,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (silentMode) "3000012" else null
        )
    }
    
    /**
     * Track save drive result with explicit parameters
     */
    fun trackResultWithIds(
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String,
        isSuccess: Boolean,
        silentMode: Boolean
    ) {
        sendSaveEventWithIds(
            eventType = EventType.RESULT,
            entryFrom = entryFrom,
            artifactId = artifactId,
            artifactType = artifactType,
            chatId = chatId,
            questionId = questionId,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (silentMode) "3000012" else null
        )
    }

    /**
     * Send save event with artifact context taken from the open request
     */
    fun sendSaveEvent(
        eventType: EventType,
        request: ArtifactOpenRequest,
        entryFrom: String,
        result: String? = null,
        errorCode: String? = null
    ) {
        // Each id is filled from the request with fallbacks: artifact_id and artifact_type use
        // serverInfo when the ref field is blank, and become empty strings if serverInfo is null.
        val params = buildMap<String, String> {
            put("entry_from", entryFrom)
            put("artifact_id", request.ref.artifactId.ifBlank { request.serverInfo?.artifactId.orEmpty() })
            put("artifact_type", request.ref.fileType.ifBlank { request.serverInfo?.fileType.orEmpty() })
            // chat_id prefers the session id and falls back to projectId, the reverse of the
            // project_id fallback used by the other events.
            put("chat_id", request.origin.sessionId.ifBlank { request.origin.projectId })
            put("question_id", request.origin.questionId)
            result?.let { put("result", it) }
            errorCode?.let { put("error_code", it) }
        }
        val eventSuffix = if (eventType == EventType.CLICK) "click" else "result"
        AnalyticsFacade.track(
            "app_artifact_drive_save_$eventSuffix",
            eventType,
            "app_artifact",
            "drive_save",
            params
        )
    }
}
