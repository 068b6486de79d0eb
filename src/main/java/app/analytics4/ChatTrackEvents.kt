/*
 * Turns chat screen actions, message send results, artifact, skill and billing cards, and session
 * stream events into named analytics events. Each event carries an event name, an EventType, an
 * origin and entity pair, and a parameter map. buildBaseSpec builds a map of trimmed session
 * identifiers in the form the other builders take as baseSpec. Each builder lays its own keys over
 * that map with map plus or buildMap, so a builder key replaces a base key of the same name, as
 * source does in wsDrainSilentReplay. Artifact builders reduce different ProjectDetailItem kinds
 * to one fact set through toTrackFacts and artifactSpec. Session events go through
 * sessionEventSpecs and sessionEventSpec, which drop the kinds that are not reported.
 */
package app.analytics4

import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.pairKey
import app.chat.artifact.shortName
import app.chat3.FeedbackLike
import app.ralvedor.EventSource
import app.ralvedor.LandeMexSessionEvent
import app.project.ProjectDetailSessionIdentity
import app.projectdetail2.ProjectDetailChatTrackEvent
import analytics3.AnalyticsFacade
import analytics3.EventType
import app.timeline.ArtifactLifecycle
import app.timeline.ArtifactHydrationState
import app.timeline.ProjectDetailArtifactActionState
import app.timeline.ProjectDetailItem
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailRouteArgs
import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Builds chat tracking events. Most functions return a ProjectDetailChatTrackEvent for the caller to send. The
 * skill suggestion, point limit, soft intercept and PPT outline functions send through
 * AnalyticsFacade directly and return nothing.
 */
internal object ChatTrackEvents {

    /**
     * Passes baseSpec through unchanged. Because the Firebase and AppsFlyer flags keep their
     * defaults here, the returned event asks for neither extra report, as with every builder below
     * that does not set them.
     */
    fun overallShow(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_overall_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "overall",
            spec = baseSpec
        )

    fun studioPageShow(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_studio_page_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "studio_page",
            spec = baseSpec
        )

    fun backClick(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_back_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "back",
            spec = baseSpec
        )

    /**
     * sharing_type is fixed to project and out_id is always an empty string. These two keys
     * replace any same-named keys in baseSpec. This is one of the builders that asks for Firebase
     * reporting.
     */
    fun shareButtonClick(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "share_button_click",
            type = EventType.CLICK,
            infoOrigin = "share",
            infoEntity = "button",
            spec = baseSpec + mapOf(
                "sharing_type" to "project",
                "out_id" to ""
            ),
            reportToFirebase = true
        )

    /**
     * Adds question_id only when recentQuestionId is non-blank after trimming. Otherwise baseSpec
     * is sent as it stands (see resolveRenameSpec).
     */
    fun boxRenameClick(baseSpec: Map<String, Any?>, recentQuestionId: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_box_rename_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "box_rename",
            spec = resolveRenameSpec(baseSpec, recentQuestionId)
        )

    fun renameConfirmClick(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_rename_confirm_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "rename_confirm",
            spec = baseSpec
        )

    fun renameCancelClick(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_rename_cancel_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "rename_cancel",
            spec = baseSpec
        )

    /**
     * The error text lands under the key error, on top of the base identifiers.
     */
    fun resumeErrorState(baseSpec: Map<String, Any?>, error: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_resume_error_state",
            type = EventType.NA,
            infoOrigin = "chat",
            infoEntity = "resume_error",
            spec = baseSpec + mapOf("error" to error)
        )

    /**
     * Among the builders that return an event, only this one sets reportToAppsFlyer. sendSpec is
     * added after baseSpec, so its keys win on a clash.
     */
    fun textBoxSendClick(baseSpec: Map<String, Any?>, sendSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "text_box_send_click",
            type = EventType.CLICK,
            infoOrigin = "text_box",
            infoEntity = "send",
            spec = baseSpec + sendSpec,
            reportToFirebase = true,
            reportToAppsFlyer = true
        )

    fun textBoxSendState(
        baseSpec: Map<String, Any?>,
        sendSpec: Map<String, Any?>,
        success: Boolean,
        where: String,
        errorMessage: String
    ): ProjectDetailChatTrackEvent {
        // Order sets precedence: baseSpec first, then sendSpec, then where and result. A where or
        // result key in either input map is always replaced by the values given here.
        val spec = buildMap {
            putAll(baseSpec)
            putAll(sendSpec)
            put("where", where)
            put("result", if (success) "success" else "fail")
            // A blank message leaves the key out entirely rather than sending an empty string. For
            // example, success=false with errorMessage "  " gives result fail and no error_message
            // key.
            if (errorMessage.isNotBlank()) put("error_message", errorMessage)
        }
        return event(
            eventName = "text_box_send_state",
            type = EventType.NA,
            infoOrigin = "text_box",
            infoEntity = "send_state",
            spec = spec,
            reportToFirebase = true
        )
    }

    fun modelSelectorClick(baseSpec: Map<String, Any?>, mode: Any?, modelKey: String?): ProjectDetailChatTrackEvent {
        val spec = buildMap {
            putAll(baseSpec)
            // A null mode becomes an empty string. Any other value is sent through its toString
            // form.
            put("mode", mode?.toString().orEmpty())
            // The key is trimmed and added only if something remains. For example, "  m1 " gives
            // model_key m1, while null or "   " leaves model_key out.
            modelKey?.trim()?.takeIf(String::isNotBlank)?.let { put("model_key", it) }
        }
        return event(
            eventName = "project_model_selector_click",
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "model_selector",
            spec = spec
        )
    }

    /**
     * The name depends on the item's lifecycle. Started or Running gives the start_show event, and
     * every other lifecycle gives end_show. Items that are not one of the four artifact kinds
     * count as Unknown and so also give end_show.
     */
    fun artifactCardShow(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = if (item.lifecycleOf().isRunningLifecycle()) {
                "project_chatdoc_artifact_card_start_show"
            } else {
                "project_chatdoc_artifact_card_end_show"
            },
            type = EventType.SHOW,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_card",
            spec = artifactSpec(baseSpec, item)
        )

    /**
     * Same artifact parameters as the card show, but under a single click name whatever the
     * lifecycle.
     */
    fun artifactCardClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_chatdoc_artifact_card_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_card",
            spec = artifactSpec(baseSpec, item)
        )

    fun artifactDownloadListClick(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "artifact_download_list_click",
            type = EventType.CLICK,
            infoOrigin = "artifact",
            infoEntity = "download_list",
            spec = baseSpec
        )

    /**
     * The caller's action string is laid over the artifact parameters built by artifactSpec.
     */
    fun imageResultClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem, action: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_chat_image_result_click",
            type = EventType.CLICK,
            infoOrigin = "project_chat_image",
            infoEntity = "result",
            spec = artifactSpec(baseSpec, item) + ("action" to action)
        )

    fun quoteClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_chatdoc_quote_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "quote",
            spec = artifactSpec(baseSpec, item)
        )

    /**
     * Only question_id is added. No request or artifact data is read here.
     */
    fun copyClick(baseSpec: Map<String, Any?>, questionId: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_copy_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "copy",
            spec = baseSpec + ("question_id" to questionId)
        )

    /**
     * target picks the event name, the entity and op_type. optimistic only feeds like_status.
     */
    fun thumbsClick(
        baseSpec: Map<String, Any?>,
        questionId: String,
        requestId: String,
        target: FeedbackLike,
        optimistic: FeedbackLike
    ): ProjectDetailChatTrackEvent {
        // Only Liked counts as a like. Disliked and None both produce the thumbsdown name and a
        // dislike op_type. For example, target Liked with optimistic Liked gives
        // chat_thumbsup_click, op_type like and like_status like.
        val isLike = target == FeedbackLike.Liked
        return event(
            eventName = if (isLike) "chat_thumbsup_click" else "chat_thumbsdown_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = if (isLike) "thumbsup" else "thumbsdown",
            spec = baseSpec + mapOf(
                "question_id" to questionId,
                "request_id" to requestId,
                "op_type" to if (isLike) "like" else "dislike",
                "like_status" to likeStatusOf(optimistic)
            )
        )
    }

    /**
     * Shares artifactSpec with the chatdoc events and marks entry_from as chat. The show and click
     * variants differ only in name and EventType.
     */
    fun markEditEntryShow(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = "image_markedit_entry_show",
            type = EventType.SHOW,
            infoOrigin = "image_markedit",
            infoEntity = "entry",
            spec = artifactSpec(baseSpec, item) + ("entry_from" to "chat")
        )

    fun markEditEntryClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = "image_markedit_entry_click",
            type = EventType.CLICK,
            infoOrigin = "image_markedit",
            infoEntity = "entry",
            spec = artifactSpec(baseSpec, item) + ("entry_from" to "chat")
        )

    fun statusListShow(baseSpec: Map<String, Any?>): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_status_list_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "status_list",
            spec = baseSpec
        )

    fun chatdocDownloadClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_chatdoc_download_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "download",
            spec = artifactSpec(baseSpec, item)
        )

    /**
     * Sends two events straight to AnalyticsFacade instead of returning a ProjectDetailChatTrackEvent. The card
     * show is followed by a review_state event with hit=true. That event's type has the same value
     * skillSuggestionParams already sets.
     */
    fun skillSuggestionCardShow(baseSpec: Map<String, Any?>, item: ProjectDetailItem.SkillSuggestion, userType: String) {
        // The parameter map is built once and shared by both tracked events, so they report the
        // same question, card and skill fields.
        val spec = skillSuggestionParams(baseSpec, item, userType)
        AnalyticsFacade.track(
            if (item.isEditSkill) {
                "project_skill_automation_update_card_show"
            } else {
                "project_skill_automation_create_card_show"
            },
            EventType.SHOW,
            "chat",
            "skill_suggestion",
            spec
        )
        AnalyticsFacade.track(
            "project_skill_automation_review_state",
            EventType.SHOW,
            "chat",
            "skill_suggestion",
            spec + mapOf("hit" to true, "type" to actionTypeOf(item))
        )
    }

    /**
     * Only one event is sent, named by whether the suggestion edits an existing skill or creates a
     * new one.
     */
    fun skillSuggestionDismiss(baseSpec: Map<String, Any?>, item: ProjectDetailItem.SkillSuggestion, userType: String) {
        AnalyticsFacade.track(
            if (item.isEditSkill) {
                "project_skill_automation_updatedismiss_button_click"
            } else {
                "project_skill_automation_createdismiss_button_click"
            },
            EventType.CLICK,
            "chat",
            "skill_suggestion",
            skillSuggestionParams(baseSpec, item, userType)
        )
    }

    fun skillSuggestionAccept(baseSpec: Map<String, Any?>, item: ProjectDetailItem.SkillSuggestion, userType: String) {
        // The map is computed once, and the second event below is built from it.
        val spec = skillSuggestionParams(baseSpec, item, userType)
        AnalyticsFacade.track(
            if (item.isEditSkill) {
                "project_skill_automation_update_button_click"
            } else {
                "project_skill_automation_create_button_click"
            },
            EventType.CLICK,
            "chat",
            "skill_suggestion",
            spec
        )
        // The type and skill_name added here hold the same values skillSuggestionParams already
        // put in spec. The generation start event therefore carries the same parameters as the
        // button click.
        AnalyticsFacade.track(
            "skill_automation_generation_start",
            EventType.CLICK,
            "chat",
            "skill_suggestion",
            spec + mapOf("type" to actionTypeOf(item), "skill_name" to item.skillName)
        )
    }

    /**
     * overwrite and saveAsNew are sent as Boolean values, not as strings.
     */
    fun skillAddSkillClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem.ArtifactSkill, overwrite: Boolean, saveAsNew: Boolean): ProjectDetailChatTrackEvent =
        event(
            eventName = "skill_add_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "add_skill",
            spec = skillSpec(baseSpec, item) + mapOf(
                "from" to "chat",
                "overwrite" to overwrite,
                "save_as_new" to saveAsNew
            )
        )

    /**
     * Reports under the skill_download_skill_click name with the artifact and skill parameters,
     * marked as coming from chat.
     */
    fun ralveDorClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem.ArtifactSkill): ProjectDetailChatTrackEvent =
        event(
            eventName = "skill_download_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "download_skill",
            spec = skillSpec(baseSpec, item) + ("from" to "chat")
        )

    /**
     * try_type is fixed to only_skill for every call.
     */
    fun trySkillClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem.ArtifactSkill): ProjectDetailChatTrackEvent =
        event(
            eventName = "skill_try_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "try_skill",
            spec = skillSpec(baseSpec, item) + mapOf(
                "from" to "chat",
                "try_type" to "only_skill"
            )
        )

    /**
     * Takes no baseSpec. The identifiers come straight from identity through projectSkillSpec. The
     * four project_create builders below share that spec and differ only in name, entity and
     * EventType.
     */
    fun projectReplaceCancelClick(item: ProjectDetailItem.ArtifactSkill, identity: ProjectDetailSessionIdentity): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_create_replace_cancel_button_click",
            type = EventType.CLICK,
            infoOrigin = "project_create",
            infoEntity = "replace_cancel_button",
            spec = projectSkillSpec(item, identity)
        )

    fun replaceConfirmClick(item: ProjectDetailItem.ArtifactSkill, identity: ProjectDetailSessionIdentity): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_create_replace_confirm_button_click",
            type = EventType.CLICK,
            infoOrigin = "project_create",
            infoEntity = "replace_confirm_button",
            spec = projectSkillSpec(item, identity)
        )

    fun saveNewClick(item: ProjectDetailItem.ArtifactSkill, identity: ProjectDetailSessionIdentity): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_create_save_new_button_click",
            type = EventType.CLICK,
            infoOrigin = "project_create",
            infoEntity = "save_new_button",
            spec = projectSkillSpec(item, identity)
        )

    fun replaceConfirmModalShow(item: ProjectDetailItem.ArtifactSkill, identity: ProjectDetailSessionIdentity): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_create_replace_confirm_modal_show",
            type = EventType.SHOW,
            infoOrigin = "project_create",
            infoEntity = "replace_confirm_modal",
            spec = projectSkillSpec(item, identity)
        )

    /**
     * Builds the shared base map. office_id, project_id and session_id are trimmed copies of the
     * identity fields. chat_flow is always code_native.
     */
    fun buildBaseSpec(
        routeArgs: LandeMexProjectDetailRouteArgs?,
        identity: ProjectDetailSessionIdentity
    ): Map<String, Any?> {
        val chatArgs = routeArgs?.chatArgs
        // With no route args or no chat args, source falls back to an empty string rather than
        // null.
        val source = chatArgs?.source.orEmpty().trim()
        return buildMap {
            put("office_id", identity.officeId.trim())
            put("project_id", identity.resolvedProjectId.trim())
            put("session_id", identity.sessionId.trim())
            // The same trimmed source value is written under both pageSource and source.
            put("pageSource", source)
            put("source", source)
            put("chat_flow", "code_native")
            // scheduled_task_id appears only when a non-blank id is present after trimming. A
            // blank or missing id leaves the key out.
            chatArgs?.scheduledTaskId?.trim()?.takeIf { it.isNotBlank() }?.let { put("scheduled_task_id", it) }
        }
    }

    /**
     * Reports the error text under error on a NA state event.
     */
    fun initNewProjectErrorState(baseSpec: Map<String, Any?>, error: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_initNewProjectError_state",
            type = EventType.NA,
            infoOrigin = "chat",
            infoEntity = "initNewProjectError",
            spec = baseSpec + ("error" to error)
        )

    /**
     * The code and message go under the keys code and msg. sessionEventSpecs also calls this
     * builder for refused history hydration.
     */
    fun synQuestionErrorState(baseSpec: Map<String, Any?>, code: String, message: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_synQuestionError_state",
            type = EventType.NA,
            infoOrigin = "chat",
            infoEntity = "synQuestionError",
            spec = baseSpec + mapOf("code" to code, "msg" to message),
            reportToFirebase = true
        )

    /**
     * The two flags are sent as Booleans. The event asks for Firebase reporting.
     */
    fun wsClose1012Received(baseSpec: Map<String, Any?>, hasPendingReplay: Boolean, hasCandidate: Boolean): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_ws_close_1012_received",
            type = EventType.NA,
            infoOrigin = "chat",
            infoEntity = "ws_close_1012",
            spec = baseSpec + mapOf(
                "has_pending_replay" to hasPendingReplay,
                "has_candidate" to hasCandidate
            ),
            reportToFirebase = true
        )

    /**
     * question_id is forced to an empty string. The reason is written twice, under reason and
     * under source, and the source entry replaces the page source taken from baseSpec.
     */
    fun wsDrainSilentReplay(baseSpec: Map<String, Any?>, requestId: String, reason: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_ws_drain_silent_replay",
            type = EventType.NA,
            infoOrigin = "chat",
            infoEntity = "ws_drain_silent_replay",
            spec = baseSpec + mapOf(
                "question_id" to "",
                "request_id" to requestId,
                "reason" to reason,
                "source" to reason
            ),
            reportToFirebase = true
        )

    /**
     * Parameters come from the task progress state through taskProgressSpec.
     */
    fun taskProgressShow(baseSpec: Map<String, Any?>, state: TaskProgressUiState): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_task_progress_show",
            type = EventType.SHOW,
            infoOrigin = "project",
            infoEntity = "task_progress",
            spec = taskProgressSpec(baseSpec, state)
        )

    /**
     * Same state parameters as the show event, plus the caller's action.
     */
    fun taskProgressClick(baseSpec: Map<String, Any?>, state: TaskProgressUiState, action: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_task_progress_click",
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "task_progress",
            spec = taskProgressSpec(baseSpec, state) + ("action" to action)
        )

    /**
     * user_type is trimmed and falls back to free when nothing is left. For example, "  " and ""
     * both give free, while " pro " gives pro. credits_balance keeps its Long type.
     */
    fun creditsIconClick(baseSpec: Map<String, Any?>, credits: Long, userType: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "project_credits_icon_click",
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "credits_icon",
            spec = baseSpec + mapOf(
                "credits_balance" to credits,
                "user_type" to userType.trim().ifEmpty { "free" }
            )
        )

    /**
     * Unlike creditsIconClick, the user type is passed through untrimmed and with no fallback.
     */
    fun lowCreditsTipsBarShow(baseSpec: Map<String, Any?>, userType: String): ProjectDetailChatTrackEvent =
        lowCreditsTipsBar(
            type = EventType.SHOW,
            eventName = "chat_low_credits_tips_bar_show",
            baseSpec = baseSpec,
            userType = userType
        )

    fun lowCreditsTipsBarClick(baseSpec: Map<String, Any?>, userType: String): ProjectDetailChatTrackEvent =
        lowCreditsTipsBar(
            type = EventType.CLICK,
            eventName = "chat_low_credits_tips_bar_click",
            baseSpec = baseSpec,
            userType = userType
        )

    /**
     * membershipType travels as userType and ends up under membership_type. Nothing is returned,
     * because the event is sent directly.
     */
    fun pointLimitShow(baseSpec: Map<String, Any?>, item: ProjectDetailItem.BillingLimit, membershipType: String) {
        sendPointLimitEvent(
            type = EventType.SHOW,
            eventName = "chat_point_limit_show",
            baseSpec = baseSpec,
            item = item,
            userType = membershipType
        )
    }

    fun pointLimitClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem.BillingLimit, membershipType: String) {
        sendPointLimitEvent(
            type = EventType.CLICK,
            eventName = "chat_point_limit_click",
            baseSpec = baseSpec,
            item = item,
            userType = membershipType
        )
    }

    /**
     * The show and click variants differ only in event name, EventType and entity. Both send the
     * same item parameters.
     */
    fun softInterceptCardShow(baseSpec: Map<String, Any?>, item: ProjectDetailItem.SoftIntercept) {
        sendSoftInterceptEvent(
            type = EventType.SHOW,
            eventName = "chat_soft_intercept_card_show",
            infoEntity = "card",
            baseSpec = baseSpec,
            item = item
        )
    }

    fun softInterceptButtonClick(baseSpec: Map<String, Any?>, item: ProjectDetailItem.SoftIntercept) {
        sendSoftInterceptEvent(
            type = EventType.CLICK,
            eventName = "chat_soft_intercept_card_button_click",
            infoEntity = "card_button",
            baseSpec = baseSpec,
            item = item
        )
    }

    /**
     * Expands one LandeMexSessionEvent into zero or more tracking events. HistoryHydrationRefused produces
     * two events. The first is chat_ws_drain_replay_failed. The second is a synQuestionError whose
     * code is the first reason's name (empty when there are no reasons) and whose msg is every
     * reason name joined by commas, e.g. [A, B] gives code "A" and msg "A,B". filterNotNull
     * removes the nulls that sessionEventSpec returns for unreported events.
     */
    fun sessionEventSpecs(baseSpec: Map<String, Any?>, event: LandeMexSessionEvent): List<ProjectDetailChatTrackEvent> {
        // The when yields a list that may hold nulls. For example, a FrameTrace becomes
        // listOf(null) through sessionEventSpec, and then an empty list after filtering.
        return when (event) {
            is LandeMexSessionEvent.HistoryHydrationRefused -> listOf(
                sessionEventSpec(baseSpec, event),
                synQuestionErrorState(
                    baseSpec = baseSpec,
                    code = event.reasons.firstOrNull().orEmpty(),
                    message = event.reasons.joinToString(",")
                )
            )

            is LandeMexSessionEvent.HistoryRefreshShown -> listOf(refreshHistoryShow(baseSpec, event))
            is LandeMexSessionEvent.HistoryRuntimeReconciliation -> {
                // Routed to its dedicated builder, because sessionEventSpec returns null for this
                // kind.
                listOf(historyRuntimeReconciliation(baseSpec, event))
            }
            else -> listOf(sessionEventSpec(baseSpec, event))
        }.filterNotNull()
    }

    /**
     * Every id goes through hashSummary. For example, a session id of " ab " is sent as
     * len=2,hash=3105. Missing offsets are sent as -1 and missing lifecycles as unknown. The
     * event's own source replaces the page source from baseSpec.
     */
    fun historyRuntimeReconciliation(
        baseSpec: Map<String, Any?>,
        event: LandeMexSessionEvent.HistoryRuntimeReconciliation
    ): ProjectDetailChatTrackEvent = event(
        eventName = "dev_code_native_history_runtime_reconciliation",
        type = EventType.NA,
        infoOrigin = "chat",
        infoEntity = "code_native_history_runtime_reconciliation",
        spec = baseSpec + mapOf(
            "session_hash" to event.sessionId.hashSummary(),
            "latest_turn_id_hash" to event.latestTurnId.hashSummary(),
            "active_before" to event.activeBefore.hashSummary(),
            "active_after" to event.activeAfter.hashSummary(),
            "mode" to event.mode.name.toTrackKey(),
            "source" to event.source.name.toTrackKey(),
            "decision" to event.decision,
            "reason" to event.reason,
            "lifecycle_before" to (event.lifecycleBefore?.name?.toTrackKey() ?: "unknown"),
            "lifecycle_after" to (event.lifecycleAfter?.name?.toTrackKey() ?: "unknown"),
            "incremental_before" to event.incrementalBefore,
            "incremental_after" to event.incrementalAfter,
            "covered_through_offset" to (event.coveredThroughOffset ?: -1L),
            "history_gate_after_offset" to (event.historyGateAfterOffset ?: -1L),
            "connection_epoch" to event.connectionEpoch,
            "has_older" to event.hasOlder
        )
    )

    /**
     * reason and history_mode carry the raw mode name, while mode carries its snake case form.
     * router_offset comes from projectionReplayCursor and becomes -1 when that is absent. Turn ids
     * are reduced through hashSummary, so no raw id is sent.
     */
    fun refreshHistoryShow(
        baseSpec: Map<String, Any?>,
        event: LandeMexSessionEvent.HistoryRefreshShown
    ): ProjectDetailChatTrackEvent = event(
        eventName = "chat_refresh_history_show",
        type = EventType.SHOW,
        infoOrigin = "chat",
        infoEntity = "refresh_history",
        spec = baseSpec + mapOf(
            "reason" to event.mode.name,
            "history_mode" to event.mode.name,
            "mode" to event.mode.name.toTrackKey(),
            "turn_count" to event.turnCount,
            "oldest_message_id" to event.oldestMessageId.orEmpty(),
            "latest_message_id" to event.latestMessageId.orEmpty(),
            "has_more" to event.hasOlder,
            "router_offset" to (event.projectionReplayCursor ?: -1L),
            "history_gate_after_offset" to (event.historyGateAfterOffset ?: -1L),
            "session_hash" to event.sessionId.hashSummary(),
            "latest_turn_id_hash" to event.latestTurnId.hashSummary(),
            "context_active_turn_hash" to event.contextActiveTurnId.hashSummary(),
            "runtime_active_before_turn_hash" to event.runtimeActiveTurnIdBefore.hashSummary(),
            "derived_active_turn_hash" to event.derivedActiveTurnId.hashSummary(),
            "latest_turn_lifecycle" to (event.latestTurnLifecycle?.name?.toTrackKey() ?: "unknown"),
            "latest_turn_lifecycle_source" to event.latestTurnLifecycleSource.toTrackKey(),
            "history_position_fallback_count" to event.historyPositionFallbackCount,
            "reconciliation_decision" to event.reconciliationDecision,
            "reconciliation_reason" to event.reconciliationReason,
            "context_derived_active_mismatch" to event.contextDerivedActiveMismatch,
            "runtime_state" to event.runtimeState.toTrackKey(),
            "runtime_incremental_incomplete" to event.runtimeIncrementalIncomplete,
            "turn_incomplete_count" to event.turnIncompleteCount,
            "history_refusal_count" to event.historyRefusalCount,
            "item_violation_count" to event.itemViolationCount,
            "unattributed_diagnostic_count" to event.unattributedDiagnosticCount,
            "history_diagnostics_count" to event.historyDiagnosticsCount
        )
    )

    // Reports only length and hash code, never the raw id.
    private fun String?.hashSummary(): String =
        this?.trim()?.takeIf { it.isNotBlank() }?.let { "len=${it.length},hash=${it.hashCode()}" } ?: "none"

    /**
     * Inserts an underscore only where a lowercase letter is directly followed by an uppercase
     * one, then lowercases everything. For example, HistoryRefresh gives history_refresh,
     * HTTPError gives httperror, and already_snake stays as it is.
     */
    private fun String.toTrackKey(): String =
        replace(Regex("([a-z])([A-Z])"), "$1_$2").lowercase()

    /**
     * card_type is always an empty string here.
     */
    fun pauseSelectClick(baseSpec: Map<String, Any?>, questionId: String, requestId: String): ProjectDetailChatTrackEvent =
        event(
            eventName = "chat_pause_select_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "pause_select",
            spec = baseSpec + mapOf(
                "question_id" to questionId,
                "request_id" to requestId,
                "card_type" to ""
            )
        )

    /**
     * The is_ws_ready and is_generating flags are sent as Booleans, while messageSendStatus below
     * sends has_attachment as a string.
     */
    fun promptActionRefuse(
        baseSpec: Map<String, Any?>,
        reason: String,
        shellState: String,
        isWsReady: Boolean,
        isGenerating: Boolean,
        where: String,
        questionId: String,
        requestId: String
    ): ProjectDetailChatTrackEvent = event(
        eventName = "chat_promptActionRefuse_state",
        type = EventType.NA,
        infoOrigin = "chat",
        infoEntity = "promptActionRefuse",
        spec = baseSpec + mapOf(
            "reject_reason" to reason,
            "shell_state" to shellState,
            "is_ws_ready" to isWsReady,
            "is_generating" to isGenerating,
            "where" to where,
            "question_id" to questionId,
            "request_id" to requestId
        ),
        reportToFirebase = true
    )

    /**
     * has_attachment goes through boolToString, so it is the text true or false rather than a
     * Boolean.
     */
    fun messageSendStatus(
        baseSpec: Map<String, Any?>,
        result: String,
        failReason: String,
        messageType: String,
        hasAttachment: Boolean,
        questionId: String,
        requestId: String
    ): ProjectDetailChatTrackEvent = event(
        eventName = "chat_message_send_status",
        type = EventType.NA,
        infoOrigin = "chat",
        infoEntity = "message_send_status",
        spec = baseSpec + mapOf(
            "result" to result,
            "fail_reason" to failReason,
            "message_type" to messageType,
            "has_attachment" to boolToString(hasAttachment),
            "question_id" to questionId,
            "request_id" to requestId
        ),
        reportToFirebase = true
    )

    /**
     * message_type is fixed to text, unlike messageSendStatus, which takes it from the caller.
     */
    fun failedMessageResendClick(
        baseSpec: Map<String, Any?>,
        failReason: String,
        hasAttachment: Boolean,
        questionId: String,
        requestId: String
    ): ProjectDetailChatTrackEvent = event(
        eventName = "chat_failed_message_resend_click",
        type = EventType.CLICK,
        infoOrigin = "chat",
        infoEntity = "failed_message_resend",
        spec = baseSpec + mapOf(
            "fail_reason" to failReason,
            "message_type" to "text",
            "has_attachment" to boolToString(hasAttachment),
            "question_id" to questionId,
            "request_id" to requestId
        )
    )

    /**
     * Takes loose identifiers instead of a PptOutlineTrackPayload, but sends the same spec shape
     * as the payload-based functions below.
     */
    fun pptOutlineCardShow(
        sessionId: String,
        projectId: String,
        officeId: String?,
        questionId: String,
        requestId: String
    ) {
        AnalyticsFacade.track(
            "chat_pptoutline_card_show",
            EventType.SHOW,
            "chat",
            "pptoutline_card",
            pptOutlineSpec(sessionId, projectId, officeId, questionId, requestId)
        )
    }

    /**
     * The three payload-based PPT outline functions differ only in event name, EventType and
     * entity. All of them go through sendPptOutlineEvent.
     */
    fun pptOutlineConfirmClick(payload: PptOutlineTrackPayload) {
        sendPptOutlineEvent("chat_pptoutline_confirm_click", EventType.CLICK, "pptoutline_confirm", payload)
    }

    fun pptOutlineDetailCloseClick(payload: PptOutlineTrackPayload) {
        sendPptOutlineEvent("chat_pptoutline_detail_close_click", EventType.CLICK, "pptoutline_detail_close", payload)
    }

    fun pptOutlineDetailShow(payload: PptOutlineTrackPayload) {
        sendPptOutlineEvent("chat_pptoutline_detail_show", EventType.SHOW, "pptoutline_detail", payload)
    }

    /**
     * Maps a LandeMexSessionEvent to at most one tracking event. A null result means the event is not
     * reported. Subtypes without a branch of their own fall to the else branch and are not
     * reported. HistoryRefreshShown and
     * HistoryRuntimeReconciliation return null here because sessionEventSpecs builds them through
     * their own builders.
     */
    fun sessionEventSpec(baseSpec: Map<String, Any?>, event: LandeMexSessionEvent): ProjectDetailChatTrackEvent? {
        // The first matching is branch wins, so the order of the branches matters only for kinds
        // that share a supertype.
        return when (event) {
            is LandeMexSessionEvent.InitializeResult -> ChatTrackEvents.event(
                eventName = "dev_code_native_initialize_state",
                type = EventType.NA,
                infoOrigin = "chat",
                infoEntity = "code_native_initialize_state",
                spec = baseSpec + mapOf(
                    "result" to event.result,
                    "success" to event.success,
                    "request_id" to event.requestId,
                    "rpc_id" to event.rpcId,
                    "after_offset" to event.afterOffset,
                    "error_code" to event.errorCode,
                    "error_message" to event.errorMessage
                ),
                reportToFirebase = true
            )

            is LandeMexSessionEvent.TurnStartAccepted -> turnStartState(
                baseSpec = baseSpec,
                result = "success",
                success = true,
                questionId = event.questionId,
                requestId = event.requestId,
                turnId = event.turnId,
                query = event.query,
                status = "",
                code = "",
                message = ""
            )

            is LandeMexSessionEvent.TurnStartRejected -> turnStartState(
                baseSpec = baseSpec,
                result = "fail",
                success = false,
                questionId = event.questionId,
                requestId = event.requestId,
                turnId = event.questionId,
                query = event.query,
                status = "",
                code = event.code,
                message = event.message
            )

            is LandeMexSessionEvent.TurnStartTerminalResponse -> {
                // toResultPair gives a result of success with true only for a trimmed status of
                // completed, succeeded or success. For example, "failed" gives fail and false. The
                // raw status is still sent as terminal_status.
                val statusKey = event.status.toResultPair()
                // Null terminal code and message are sent as empty strings.
                turnStartState(
                    baseSpec = baseSpec,
                    result = statusKey.first,
                    success = statusKey.second,
                    questionId = event.questionId,
                    requestId = event.requestId,
                    turnId = event.turnId,
                    query = event.query,
                    status = event.status,
                    code = event.terminal.code.orEmpty(),
                    message = event.terminal.message.orEmpty()
                )
            }

            is LandeMexSessionEvent.TurnCompleted -> {
                // Turn completions from any source other than Live are dropped. The early return
                // exits sessionEventSpec itself, not just the branch.
                if (event.source != EventSource.Live) return null
                // A null status becomes empty and so is reported as fail with success false.
                val statusKey = event.status.orEmpty().toResultPair()
                ChatTrackEvents.event(
                    eventName = "dev_code_native_turn_completed_state",
                    type = EventType.NA,
                    infoOrigin = "chat",
                    infoEntity = "code_native_turn_completed_state",
                    spec = baseSpec + mapOf(
                        "turn_id" to event.turnId,
                        "question_id" to event.questionId.orEmpty(),
                        "request_id" to event.requestId.orEmpty(),
                        "status" to event.status,
                        "result" to statusKey.first,
                        "success" to statusKey.second,
                        "code" to event.code,
                        "message" to event.message
                    ),
                    reportToFirebase = true
                )
            }

            is LandeMexSessionEvent.AppServerError -> {
                // As with TurnCompleted, only live errors are reported. The event always carries
                // result fail.
                if (event.source != EventSource.Live) return null
                // Null turn, question and request ids become empty strings. The code and message
                // are sent as they are.
                ChatTrackEvents.event(
                    eventName = "dev_code_native_error_card_state",
                    type = EventType.NA,
                    infoOrigin = "chat",
                    infoEntity = "code_native_error_card_state",
                    spec = baseSpec + mapOf(
                        "turn_id" to event.turnId.orEmpty(),
                        "question_id" to event.questionId.orEmpty(),
                        "request_id" to event.requestId.orEmpty(),
                        "error_code" to event.code,
                        "error_message" to event.message,
                        "result" to "fail"
                    ),
                    reportToFirebase = true
                )
            }

            is LandeMexSessionEvent.RuntimeError -> ChatTrackEvents.event(
                eventName = "chat_wsIntercept_state",
                type = EventType.NA,
                infoOrigin = "chat",
                infoEntity = "wsIntercept",
                spec = baseSpec + mapOf(
                    "result" to "fail",
                    "success" to false,
                    "error_code" to event.code,
                    "error_message" to event.message
                ),
                reportToFirebase = true
            )

            is LandeMexSessionEvent.ReplayGap -> ChatTrackEvents.event(
                eventName = "chat_ws_drain_error_received",
                type = EventType.NA,
                infoOrigin = "chat",
                infoEntity = "ws_drain_error",
                spec = baseSpec + mapOf(
                    "requested_after_offset" to event.requestedAfterOffset,
                    "low_offset" to event.lowOffset,
                    "high_offset" to event.highOffset,
                    "retryable" to true
                ),
                reportToFirebase = true
            )

            is LandeMexSessionEvent.RecoveryNeedsRehydrate -> ChatTrackEvents.event(
                eventName = "chat_wsInterceptReconnect_state",
                type = EventType.NA,
                infoOrigin = "chat",
                infoEntity = "wsInterceptReconnect",
                spec = baseSpec + mapOf(
                    "result" to "start",
                    "reason" to event.reason.name
                ),
                reportToFirebase = true
            )

            is LandeMexSessionEvent.DrainSilentReplayStarted -> wsDrainSilentReplay(baseSpec, event.requestId, event.reason)
            is LandeMexSessionEvent.HistoryRefreshShown -> null
            is LandeMexSessionEvent.HistoryRuntimeReconciliation -> null
            is LandeMexSessionEvent.HistoryHydrationRefused -> ChatTrackEvents.event(
                eventName = "chat_ws_drain_replay_failed",
                type = EventType.NA,
                infoOrigin = "chat",
                infoEntity = "ws_drain_replay_failed",
                spec = baseSpec + mapOf(
                    "reason" to event.reasons.joinToString(","),
                    "result" to "fail"
                ),
                reportToFirebase = true
            )

            is LandeMexSessionEvent.WsClose1012Received -> wsClose1012Received(
                baseSpec = baseSpec,
                hasPendingReplay = event.hasPendingReplay,
                hasCandidate = event.hasCandidate
            )

            is LandeMexSessionEvent.FrameTrace,
            is LandeMexSessionEvent.ServerRequestPending,
            is LandeMexSessionEvent.ServerRequestResolved,
            is LandeMexSessionEvent.Diagnostic -> null
            // Event kinds of the session stream that this map does not name are not reported.
            else -> null
        }
    }

    /**
     * Every ProjectDetailChatTrackEvent is built here. Firebase and AppsFlyer reporting are off unless a caller
     * asks for them.
     */
    private fun event(
        eventName: String,
        type: EventType,
        infoOrigin: String,
        infoEntity: String,
        spec: Map<String, Any?> = emptyMap(),
        reportToFirebase: Boolean = false,
        reportToAppsFlyer: Boolean = false
    ): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(eventName, type, infoOrigin, infoEntity, spec, reportToFirebase, reportToAppsFlyer)

    /**
     * The trimmed id is what gets stored. For example, " q1 " adds question_id q1, while "" or " "
     * returns baseSpec itself with no key added.
     */
    private fun resolveRenameSpec(baseSpec: Map<String, Any?>, recentQuestionId: String): Map<String, Any?> =
        recentQuestionId.trim().takeIf { it.isNotBlank() }?.let { baseSpec + ("question_id" to it) } ?: baseSpec

    /**
     * Gives the strings true or false for keys that are sent as text rather than as Booleans.
     */
    private fun boolToString(value: Boolean): String = if (value) "true" else "false"

    /**
     * Supplies the type value for skill suggestion parameters: update for an edited skill, create
     * for a new one.
     */
    private fun actionTypeOf(item: ProjectDetailItem.SkillSuggestion): String =
        if (item.isEditSkill) "update" else "create"

    /**
     * The low credits bar events share this body. Only the name and EventType vary.
     */
    private fun lowCreditsTipsBar(type: EventType, eventName: String, baseSpec: Map<String, Any?>, userType: String): ProjectDetailChatTrackEvent =
        event(
            eventName = eventName,
            type = type,
            infoOrigin = "chat",
            infoEntity = "low_credits_tips_bar",
            spec = baseSpec + ("user_type" to userType)
        )

    /**
     * Does not carry baseSpec over. It copies only office, project and session ids, renaming them
     * with an agent_ prefix. A key missing from baseSpec gives an empty string, and a null billing
     * status or phase gives an empty wall_status.
     */
    private fun pointLimitSpec(baseSpec: Map<String, Any?>, item: ProjectDetailItem.BillingLimit, userType: String): Map<String, Any?> =
        mapOf(
            "agent_office_id" to baseSpec["office_id"].stringOrEmpty(),
            "agent_project_id" to baseSpec["project_id"].stringOrEmpty(),
            "agent_session_id" to baseSpec["session_id"].stringOrEmpty(),
            "wall_status" to (item.billingStatus?.phase?.name ?: ""),
            "membership_type" to userType,
            "card_type" to item.trackCardType,
            "node_id" to item.nodeKey,
            "chat_flow" to "code_native"
        )

    /**
     * Sends with reportToAppsFlyer set to true, passed by name to AnalyticsFacade.track.
     */
    private fun sendPointLimitEvent(
        type: EventType,
        eventName: String,
        baseSpec: Map<String, Any?>,
        item: ProjectDetailItem.BillingLimit,
        userType: String
    ) {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = "chat",
            infoEntity = "point_limit",
            spec = pointLimitSpec(baseSpec, item, userType),
            reportToAppsFlyer = true
        )
    }

    /**
     * Builds its own map instead of extending baseSpec. Only the three ids are read from baseSpec.
     */
    private fun sendSoftInterceptEvent(
        type: EventType,
        eventName: String,
        infoEntity: String,
        baseSpec: Map<String, Any?>,
        item: ProjectDetailItem.SoftIntercept
    ) {
        // task_id repeats request_id. type is trial only when isTrial is exactly true, so false or
        // null gives upgrade. Null artifact id and type become empty strings.
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = "chat_soft_intercept",
            infoEntity = infoEntity,
            spec = mapOf(
                "project_id" to baseSpec["project_id"].stringOrEmpty(),
                "session_id" to baseSpec["session_id"].stringOrEmpty(),
                "office_id" to baseSpec["office_id"].stringOrEmpty(),
                "question_id" to item.questionId,
                "request_id" to item.requestId,
                "task_id" to item.requestId,
                "node_id" to item.nodeKey,
                "artifact_id" to item.artifactId.orEmpty(),
                "artifact_type" to item.artifactType.orEmpty(),
                "type" to if (item.isTrial == true) "trial" else "upgrade",
                "chat_flow" to "code_native"
            )
        )
    }

    /**
     * Unpacks the payload into the same spec that pptOutlineCardShow builds from loose arguments.
     */
    private fun sendPptOutlineEvent(
        eventName: String,
        type: EventType,
        infoEntity: String,
        payload: PptOutlineTrackPayload
    ) {
        AnalyticsFacade.track(
            eventName,
            type,
            "chat",
            infoEntity,
            pptOutlineSpec(
                payload.sessionId,
                payload.projectId,
                payload.officeId,
                payload.questionId,
                payload.requestId
            )
        )
    }

    /**
     * task_id takes the request id, and task_status is always empty. A null officeId becomes an
     * empty agent_office_id. No baseSpec keys are included.
     */
    private fun pptOutlineSpec(
        sessionId: String,
        projectId: String,
        officeId: String?,
        questionId: String,
        requestId: String
    ): Map<String, Any?> = mapOf(
        "task_id" to requestId,
        "task_status" to "",
        "question_id" to questionId,
        "agent_office_id" to officeId.orEmpty(),
        "agent_project_id" to projectId,
        "agent_session_id" to sessionId,
        "chat_flow" to "code_native"
    )

    /**
     * Shared by the turn start accepted, rejected and terminal response branches. result and
     * success come from the caller, and status lands in terminal_status.
     */
    private fun turnStartState(
        baseSpec: Map<String, Any?>,
        questionId: String,
        requestId: String,
        result: String,
        success: Boolean,
        turnId: String,
        query: String,
        status: String,
        code: String,
        message: String
    ): ProjectDetailChatTrackEvent = event(
        eventName = "dev_code_native_turn_start_state",
        type = EventType.NA,
        infoOrigin = "chat",
        infoEntity = "code_native_turn_start_state",
        spec = baseSpec + mapOf(
            "query" to query,
            "question_id" to questionId,
            "request_id" to requestId,
            "turn_id" to turnId,
            "result" to result,
            "success" to success,
            "terminal_status" to status,
            "error_code" to code,
            "error_message" to message
        ),
        reportToFirebase = true
    )

    /**
     * Folds a status string into the result label and success flag used by the turn start and turn
     * completed events.
     */
    private fun String.toResultPair(): Pair<String, Boolean> =
        if (isSuccessStatus()) "success" to true else "fail" to false

    /**
     * The match is case-sensitive after trimming, so "Completed" or "SUCCESS" count as failures.
     */
    private fun String.isSuccessStatus(): Boolean =
        trim() in setOf("completed", "succeeded", "success")

    /**
     * Works for any ProjectDetailItem. Kinds without artifact facts get all-empty ids, titles and
     * types, and a lifecycle of Unknown.
     */
    private fun artifactSpec(baseSpec: Map<String, Any?>, item: ProjectDetailItem): Map<String, Any?> {
        val facts = item.toTrackFacts()
        val model = facts.model
        val server = facts.serverInfo
        // Takes the first non-blank value in order: model ids first, then server info, then the
        // lineage key. For example, an Artifact whose hydration has not succeeded and that has no
        // initialServerInfo falls through to lineageKey, which is its stableId.
        val artifactId = firstNonBlank(
            model?.artifactId,
            model?.agentArtifactId,
            model?.versionId,
            server?.artifactId,
            server?.versionId,
            server?.websiteId,
            facts.lineageKey
        )
        // Prefers the edit file id, then version ids, and ends with the artifact id chosen above.
        // So file_id is empty only when artifact_id is empty too.
        val fileId = firstNonBlank(model?.editFileId, model?.versionId, server?.versionId, artifactId)
        return buildMap {
            // baseSpec goes in first, so the artifact keys below replace any same-named base keys,
            // such as question_id.
            putAll(baseSpec)
            put("question_id", facts.questionId)
            put("request_id", facts.requestId)
            put("task_id", facts.requestId)
            put("node_id", facts.nodeKey)
            put("artifact_id", artifactId)
            put("file_id", fileId)
            put("file_type", facts.fileType)
            // The raw lifecycle enum name is sent here, not the snake case form made by
            // toTrackKey.
            put("card_status", facts.lifecycle.name)
            put("cardType", facts.cardType)
            put("doc_cover_content", facts.title)
            // artifact_version prefers the model's version label and then falls back to version
            // ids. artifact_version_id uses only version ids.
            put("artifact_version", firstNonBlank(model?.version, model?.versionId, server?.versionId))
            put("artifact_version_id", firstNonBlank(model?.versionId, server?.versionId))
            put("web_publish_state", "")
            put("is_live_version", "")
        }
    }

    /**
     * Builds on artifactSpec, so skill events carry every artifact key plus skill_name and
     * origin_file_id.
     */
    private fun skillSpec(baseSpec: Map<String, Any?>, item: ProjectDetailItem.ArtifactSkill): Map<String, Any?> {
        val base = artifactSpec(baseSpec, item)
        // A null pair key is sent as an empty origin_file_id.
        val pairKey = item.model.pairKey()
        return base + mapOf(
            "skill_name" to item.model.shortName(),
            "origin_file_id" to pairKey.orEmpty()
        )
    }

    /**
     * skill_key uses targetSkillName unless it is null or blank, and then uses skillName. For
     * example, a targetSkillName of "  " with skillName S gives skill_key S.
     */
    private fun skillSuggestionParams(
        baseSpec: Map<String, Any?>,
        item: ProjectDetailItem.SkillSuggestion,
        userType: String
    ): Map<String, Any?> = baseSpec + mapOf(
        "question_id" to item.questionId,
        "card_id" to item.cardId,
        "card_type" to "skill_suggestion",
        "skill_key" to item.targetSkillName.takeUnless { it.isNullOrBlank() }.orFallback(item.skillName),
        "type" to actionTypeOf(item),
        "skill_name" to item.skillName,
        "user_type" to userType
    )

    /**
     * task_total is the size of the task list. lifecycle is the raw enum name.
     */
    private fun taskProgressSpec(baseSpec: Map<String, Any?>, state: TaskProgressUiState): Map<String, Any?> =
        baseSpec + mapOf(
            "question_id" to state.questionId,
            "request_id" to state.requestId,
            "node_id" to state.nodeKey,
            "task_total" to state.tasks.size,
            "current_index" to state.currentIndex,
            "lifecycle" to state.lifecycle.name
        )

    /**
     * Unlike buildBaseSpec, the identity values are used untrimmed. A null model version becomes
     * an empty version.
     */
    private fun projectSkillSpec(item: ProjectDetailItem.ArtifactSkill, identity: ProjectDetailSessionIdentity): Map<String, Any?> =
        mapOf(
            "task_id" to item.requestId,
            "task_status" to "",
            "question_id" to item.questionId,
            "agent_office_id" to identity.officeId,
            "agent_project_id" to identity.resolvedProjectId,
            "agent_session_id" to identity.sessionId,
            "version" to item.model.version.orEmpty()
        )

    /**
     * Every field has an empty or Unknown default, so an item kind that toTrackFacts does not
     * handle yields a fully blank fact set.
     */
    private data class ArtifactTrackFacts(
        val questionId: String = "",
        val requestId: String = "",
        val nodeKey: String = "",
        val lifecycle: ArtifactLifecycle = ArtifactLifecycle.Unknown,
        val title: String = "",
        val fileType: String = "",
        val cardType: String = "",
        val model: ChatV2ArtifactRenderModel? = null,
        val serverInfo: ArtifactServerInfo? = null,
        val lineageKey: String = ""
    )

    /**
     * Artifact and ArtifactPoster have no render model, so their card type is fixed and their
     * lineage key is the stableId. Outline and Skill read title, file type and card type from the
     * model, and the title falls back to the file name when blank. ArtifactSkill takes its
     * question and request ids from its own fields rather than from actionState.
     */
    private fun ProjectDetailItem.toTrackFacts(): ArtifactTrackFacts = when (this) {
        is ProjectDetailItem.Artifact -> ArtifactTrackFacts(
            questionId = actionState.questionId.orEmpty(),
            requestId = actionState.requestId.orEmpty(),
            nodeKey = stableId,
            lifecycle = lifecycle,
            title = title.orEmpty(),
            fileType = fileType.orEmpty(),
            cardType = "File",
            serverInfo = actionState.serverInfoOfItem() ?: actionState.initialServerInfo,
            lineageKey = stableId
        )

        is ProjectDetailItem.ArtifactPoster -> ArtifactTrackFacts(
            questionId = actionState.questionId.orEmpty(),
            requestId = actionState.requestId.orEmpty(),
            nodeKey = stableId,
            lifecycle = lifecycle,
            title = title.orEmpty(),
            fileType = fileType.orEmpty(),
            cardType = "Poster",
            serverInfo = actionState.serverInfoOfItem() ?: actionState.initialServerInfo,
            lineageKey = stableId
        )

        is ProjectDetailItem.ArtifactOutline -> ArtifactTrackFacts(
            questionId = actionState.questionId.orEmpty(),
            requestId = actionState.requestId.orEmpty(),
            nodeKey = stableId,
            lifecycle = lifecycle,
            title = model.title.orEmpty().ifBlank { model.fileName.orEmpty() },
            fileType = model.fileType.orEmpty(),
            cardType = model.strategyType.name,
            model = model,
            serverInfo = actionState.serverInfoOfItem() ?: actionState.initialServerInfo,
            lineageKey = model.lineageKey
        )

        is ProjectDetailItem.ArtifactSkill -> ArtifactTrackFacts(
            questionId = questionId,
            requestId = requestId,
            nodeKey = stableId,
            lifecycle = lifecycle,
            title = model.title.orEmpty().ifBlank { model.fileName.orEmpty() },
            fileType = model.fileType.orEmpty(),
            cardType = model.strategyType.name,
            model = model,
            serverInfo = actionState.serverInfoOfItem() ?: actionState.initialServerInfo,
            lineageKey = model.lineageKey
        )

        else -> ArtifactTrackFacts()
    }

    /**
     * Reads the lifecycle from the same four artifact kinds that toTrackFacts handles. Every other
     * item counts as Unknown.
     */
    private fun ProjectDetailItem.lifecycleOf(): ArtifactLifecycle = when (this) {
        is ProjectDetailItem.Artifact -> lifecycle
        is ProjectDetailItem.ArtifactPoster -> lifecycle
        is ProjectDetailItem.ArtifactOutline -> lifecycle
        is ProjectDetailItem.ArtifactSkill -> lifecycle
        else -> ArtifactLifecycle.Unknown
    }

    /**
     * Server info counts only when hydration has reached ArtifactHydrationState.Success. Any other load
     * state yields null, so the caller falls back to initialServerInfo.
     */
    private fun ProjectDetailArtifactActionState.serverInfoOfItem(): ArtifactServerInfo? =
        (hydration as? ArtifactHydrationState.Success)?.serverInfo

    /**
     * Only these two lifecycles count as in progress for choosing the card show event name.
     */
    private fun ArtifactLifecycle.isRunningLifecycle(): Boolean =
        this == ArtifactLifecycle.Started || this == ArtifactLifecycle.Running

    /**
     * As an expression, the when must be exhaustive, so it maps every FeedbackLike value to its
     * tracking label.
     */
    private fun likeStatusOf(value: FeedbackLike): String = when (value) {
        FeedbackLike.None -> "none"
        FeedbackLike.Liked -> "like"
        FeedbackLike.Disliked -> "dislike"
    }

    /**
     * Both nulls and blank strings are skipped, and the chosen value is returned untrimmed. For
     * example, (null, "", " ", "v1") gives v1, and all-blank input gives an empty string.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values.firstNotNullOfOrNull { value -> value?.takeIf(String::isNotBlank) }.orEmpty()

    /**
     * Only null triggers the fallback. A blank string passes through, which is why
     * skillSuggestionParams turns blanks into null first.
     */
    private fun String?.orFallback(fallback: String): String = this ?: fallback

    /**
     * Turns a base map value into text for the agent_ and soft intercept keys. A missing or null
     * value becomes an empty string.
     */
    private fun Any?.stringOrEmpty(): String = this?.toString().orEmpty()
}
