/*
 * Builds the chat screen's analytics events as ProjectDetailChatTrackEvent values. Each event has
 * a fixed event name, event type, page and entity, plus a spec map of parameters. Most factories
 * take a baseSpec, typically produced by buildChatParams from the route arguments and office id,
 * and add event-specific keys on top of it. Artifact, skill and task-progress events get their
 * keys from shared extension builders, so a key changed there changes every event that uses it.
 * Maps are merged with Kotlin's plus and buildMap, where a later key replaces an earlier one.
 * Nothing is kept between calls, and each call returns a new event.
 */
package com.altavik.feature.project_detail.chatv2

import analytics3.EventType
import app.chat.artifact.ArtifactCardStatus
import app.chat.artifact.ArtifactNames
import app.chat.preflight.RejectReason
import app.chat.tracking.ChatV2RuntimeTrackEvent
import app.chat.tracking.ChatV2TrackKind
import app.chat3.FeedbackLike
import app.chat3.LocalSendFailReason
import app.projectdetail2.ProjectDetailChatTrackEvent
import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Stateless holder of the factories. The extension helpers declared inside it, such as status,
 * name() and buildArtifactParams, resolve only where this object is the dispatch receiver, for
 * example inside its own methods.
 */
object AnalyticsEventFactory {
    /**
     * Per-kind naming chosen by runtimeEventSpec. When a kind leaves type and firebase unset, they
     * default to EventType.NA and false.
     */
    data class RuntimeEventMapping(
        val eventName: String,
        val entity: String,
        val type: EventType = EventType.NA,
        val firebase: Boolean = false,
    )

    /**
     * Page-entry event whose spec is built fresh from the route arguments rather than passed in.
     * It is the only factory here that calls buildChatParams itself.
     */
    fun overallShow(
        args: ProjectDetailRouteArgs,
        officeId: String,
    ): ProjectDetailChatTrackEvent = ProjectDetailChatTrackEvent(
        eventName = "chat_overall_show",
        type = EventType.SHOW,
        page = "chat",
        entity = "overall",
        spec = buildChatParams(args = args, officeId = officeId),
    )

    /**
     * Adds question_id only when recentQuestionId trims to something non-blank. Otherwise baseSpec
     * passes through unchanged, so a blank id never overwrites a question_id already in the base.
     */
    fun boxRenameClick(baseSpec: Map<String, Any>, recentQuestionId: String): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_box_rename_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "box_rename",
            spec = baseSpec.mergeQuestionId(questionId = recentQuestionId),
        )

    /**
     * Sends baseSpec unchanged as the spec. The confirm and cancel events differ only in name and
     * entity.
     */
    fun renameConfirmClick(baseSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_rename_confirm_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "rename_confirm",
            spec = baseSpec,
        )

    fun renameCancelClick(baseSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_rename_cancel_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "rename_cancel",
            spec = baseSpec,
        )

    /**
     * Turns a runtime tracking event into a chat event. The kind selects name, entity, type and
     * firebase flag. The event's own spec is merged over baseSpec, so on a shared key the runtime
     * value wins.
     */
    fun runtimeEventSpec(baseSpec: Map<String, Any>, event: ChatV2RuntimeTrackEvent): ProjectDetailChatTrackEvent {
        // This when is used as an expression with no else branch, so the compiler requires every
        // ChatV2TrackKind to be listed. Adding a kind means adding a mapping here.
        val mapping = when (event.kind) {
            ChatV2TrackKind.PromptAction -> RuntimeEventMapping(
                eventName = "chat_promptAction_state",
                entity = "promptAction",
                firebase = true,
            )

            ChatV2TrackKind.WsIntercept -> RuntimeEventMapping(
                eventName = "chat_wsIntercept_state",
                entity = "wsIntercept",
                firebase = true,
            )

            ChatV2TrackKind.WsReconnect -> RuntimeEventMapping(
                eventName = "chat_wsInterceptReconnect_state",
                entity = "wsInterceptReconnect",
                firebase = true,
            )

            ChatV2TrackKind.SyncQuestionError -> RuntimeEventMapping(
                eventName = "chat_synQuestionError_state",
                entity = "synQuestionError",
                firebase = true,
            )

            // ResumeError, InitNewProjectError and WsCardState keep both defaults. They are sent
            // as EventType.NA and without the firebase flag.
            ChatV2TrackKind.ResumeError -> RuntimeEventMapping(
                eventName = "chat_resume_error_state",
                entity = "resume_error",
            )

            ChatV2TrackKind.InitNewProjectError -> RuntimeEventMapping(
                eventName = "chat_initNewProjectError_state",
                entity = "initNewProjectError",
            )

            ChatV2TrackKind.WsCardState -> RuntimeEventMapping(
                eventName = "chat_ws_card_state",
                entity = "ws_card",
            )

            // The only runtime kind reported as a SHOW event. Like the three kinds above it, it is
            // not flagged for firebase.
            ChatV2TrackKind.RefreshHistoryShow -> RuntimeEventMapping(
                eventName = "chat_refresh_history_show",
                entity = "refresh_history",
                type = EventType.SHOW,
            )

            ChatV2TrackKind.WsDrainErrorReceived -> RuntimeEventMapping(
                eventName = "chat_ws_drain_error_received",
                entity = "ws_drain_error",
                firebase = true,
            )

            ChatV2TrackKind.WsClose1012Received -> RuntimeEventMapping(
                eventName = "chat_ws_close_1012_received",
                entity = "ws_close_1012",
                firebase = true,
            )

            ChatV2TrackKind.WsDrainReplay -> RuntimeEventMapping(
                eventName = "chat_ws_drain_silent_replay",
                entity = "ws_drain_silent_replay",
                firebase = true,
            )

            ChatV2TrackKind.WsDrainReplayFailed -> RuntimeEventMapping(
                eventName = "chat_ws_drain_replay_failed",
                entity = "ws_drain_replay_failed",
                firebase = true,
            )
        }
        // Every runtime event lands on page "chat". Only the fields taken from the mapping vary
        // between kinds.
        return ProjectDetailChatTrackEvent(
            eventName = mapping.eventName,
            type = mapping.type,
            page = "chat",
            entity = mapping.entity,
            spec = baseSpec + event.spec,
            firebase = mapping.firebase,
        )
    }

    /**
     * Merges sendSpec over baseSpec. This is the only event here with agent set to true, and it is
     * also flagged for firebase.
     */
    fun sendClick(baseSpec: Map<String, Any>, sendSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "text_box_send_click",
            type = EventType.CLICK,
            page = "text_box",
            entity = "send",
            spec = baseSpec + sendSpec,
            firebase = true,
            agent = true,
        )

    /**
     * Records why a prompt action was refused, along with the shell state, socket readiness and
     * generation state at that moment. The reason contributes its name property, and where is
     * passed through exactly as given.
     */
    fun promptActionRefuseState(
        baseSpec: Map<String, Any>,
        reason: RejectReason,
        shellState: String,
        isWsReady: Boolean,
        isGenerating: Boolean,
        where: String,
    ): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_promptActionRefuse_state",
            type = EventType.NA,
            page = "chat",
            entity = "promptActionRefuse",
            spec = baseSpec + mapOf(
                "reject_reason" to reason.name,
                "shell_state" to shellState,
                "is_ws_ready" to isWsReady,
                "is_generating" to isGenerating,
                "where" to where,
            ),
            firebase = true,
        )

    /**
     * Builds the outcome of a send attempt. The succeeded flag maps to result "success" or "fail".
     */
    fun sendState(baseSpec: Map<String, Any>, sendSpec: Map<String, Any>, succeeded: Boolean, where: String, errorMessage: String): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "text_box_send_state",
            type = EventType.NA,
            page = "text_box",
            entity = "send_state",
            spec = buildMap {
                // The order of puts matters: baseSpec, then sendSpec, then where and result. A
                // sendSpec key overrides the base, and the fixed where and result keys override
                // both.
                putAll(baseSpec)
                putAll(sendSpec)
                put("where", where)
                put("result", if (succeeded) "success" else "fail")
                // The error_message key is present only when the text contains a non-whitespace
                // character. Otherwise the key is left out entirely rather than sent blank.
                if (errorMessage.isNotBlank()) put("error_message", errorMessage)
            },
            firebase = true,
        )

    /**
     * sharing_type is always "project" here, because the literal map is added after baseSpec and
     * overrides any value it carries.
     */
    fun shareButtonClick(baseSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "share_button_click",
            type = EventType.CLICK,
            page = "share",
            entity = "button",
            spec = baseSpec + mapOf(
                "sharing_type" to "project",
                "out_id" to "",
            ),
            firebase = true,
        )

    /**
     * Like the other chatdoc, image and mark-edit events, this takes its spec from
     * buildArtifactParams, so they all carry the same artifact keys.
     */
    fun artifactCardClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_chatdoc_artifact_card_click",
            type = EventType.CLICK,
            page = "project_chatdoc",
            entity = "artifact_card",
            spec = baseSpec.buildArtifactParams(item),
        )

    /**
     * The card status picks the event name. A Loading card reports start_show, and every other
     * status reports end_show, with the same spec in both cases.
     */
    fun artifactCardShow(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = if (item.status == ArtifactCardStatus.Loading) {
                "project_chatdoc_artifact_card_start_show"
            } else {
                "project_chatdoc_artifact_card_end_show"
            },
            type = EventType.SHOW,
            page = "project_chatdoc",
            entity = "artifact_card",
            spec = baseSpec.buildArtifactParams(item),
        )

    fun chatdocDownloadClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_chatdoc_download_click",
            type = EventType.CLICK,
            page = "project_chatdoc",
            entity = "download",
            spec = baseSpec.buildArtifactParams(item),
        )

    fun chatdocQuoteClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_chatdoc_quote_click",
            type = EventType.CLICK,
            page = "project_chatdoc",
            entity = "quote",
            spec = baseSpec.buildArtifactParams(item),
        )

    /**
     * action is added after the artifact keys, so it replaces any action key that baseSpec already
     * held.
     */
    fun imageResultClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent, action: String): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_chat_image_result_click",
            type = EventType.CLICK,
            page = "project_chat_image",
            entity = "result",
            spec = baseSpec.buildArtifactParams(item) + mapOf("action" to action),
        )

    /**
     * The spec comes from buildTaskProgressParams, which adds the progress position and lifecycle
     * over baseSpec.
     */
    fun taskProgressShow(baseSpec: Map<String, Any>, state: TaskProgressUiState): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_task_progress_show",
            type = EventType.SHOW,
            page = "project",
            entity = "task_progress",
            spec = baseSpec.buildTaskProgressParams(state = state),
        )

    /**
     * The action pair is added last, after the task-progress keys, so it wins over a same-named
     * key in either.
     */
    fun taskProgressClick(baseSpec: Map<String, Any>, state: TaskProgressUiState, action: String): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "project_task_progress_click",
            type = EventType.CLICK,
            page = "project",
            entity = "task_progress",
            spec = baseSpec.buildTaskProgressParams(state = state) + ("action" to action),
        )

    fun chatStatusListShow(baseSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_status_list_show",
            type = EventType.SHOW,
            page = "chat",
            entity = "status_list",
            spec = baseSpec,
        )

    /**
     * Emits the skill download click with the skill keys. from is fixed to "chat" and added after
     * those keys.
     */
    fun ralveDorClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "skill_download_skill_click",
            type = EventType.CLICK,
            page = "skill",
            entity = "download_skill",
            spec = baseSpec.buildSkillParams(item) + mapOf("from" to "chat"),
        )

    /**
     * try_type is always "only_skill" for this event, alongside the fixed from value.
     */
    fun skillTrySkillClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "skill_try_skill_click",
            type = EventType.CLICK,
            page = "skill",
            entity = "try_skill",
            spec = baseSpec.buildSkillParams(item) + mapOf(
                "from" to "chat",
                "try_type" to "only_skill",
            ),
        )

    /**
     * overwrite and saveAsNew are stored as Boolean values. The send-failure events, by contrast,
     * send has_attachment as the strings "true" or "false".
     */
    fun addSkillClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent, overwrite: Boolean, saveAsNew: Boolean): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "skill_add_skill_click",
            type = EventType.CLICK,
            page = "skill",
            entity = "add_skill",
            spec = baseSpec.buildSkillParams(item) + mapOf(
                "from" to "chat",
                "overwrite" to overwrite,
                "save_as_new" to saveAsNew,
            ),
        )

    /**
     * The mark-edit show and click events share page, entity and spec, and differ only in event
     * name and type.
     */
    fun markEditEntryShow(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "image_markedit_entry_show",
            type = EventType.SHOW,
            page = "image_markedit",
            entity = "entry",
            spec = baseSpec.buildArtifactParams(item) + mapOf("entry_from" to "chat"),
        )

    fun markEditEntryClick(baseSpec: Map<String, Any>, item: ChatEvents.AnswerEvent): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "image_markedit_entry_click",
            type = EventType.CLICK,
            page = "image_markedit",
            entity = "entry",
            spec = baseSpec.buildArtifactParams(item) + mapOf("entry_from" to "chat"),
        )

    /**
     * Reported only for failures: result is the constant "failed". The reason goes through the
     * local name() extension, giving labels such as "network" or "inject_failed".
     */
    fun messageSendStatus(
        baseSpec: Map<String, Any>,
        failReason: LocalSendFailReason,
        messageType: String,
        hasAttachment: Boolean,
        questionId: String,
        requestId: String,
    ): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_message_send_status",
            type = EventType.NA,
            page = "chat",
            entity = "message_send_status",
            spec = baseSpec + mapOf(
                "result" to "failed",
                "fail_reason" to failReason.name(),
                "message_type" to messageType,
                "has_attachment" to toString(hasAttachment),
                "question_id" to questionId,
                "request_id" to requestId,
            ),
            firebase = true,
        )

    /**
     * Adds question_id as passed, without the trimming or blank check that mergeQuestionId
     * applies.
     */
    fun copyClick(baseSpec: Map<String, Any>, questionId: String): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_copy_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "copy",
            spec = baseSpec + mapOf("question_id" to questionId),
        )

    /**
     * Uses the same failure keys as messageSendStatus but has no result key. message_type is fixed
     * to "text" instead of being supplied by the caller.
     */
    fun failedMessageResendClick(
        baseSpec: Map<String, Any>,
        failReason: LocalSendFailReason,
        hasAttachment: Boolean,
        questionId: String,
        requestId: String,
    ): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_failed_message_resend_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "failed_message_resend",
            spec = baseSpec + mapOf(
                "fail_reason" to failReason.name(),
                "message_type" to "text",
                "has_attachment" to toString(hasAttachment),
                "question_id" to questionId,
                "request_id" to requestId,
            ),
        )

    /**
     * target decides the event name, entity and op_type. optimistic supplies only like_status.
     */
    fun thumbsClick(baseSpec: Map<String, Any>, questionId: String, requestId: String, target: FeedbackLike, optimistic: FeedbackLike): ProjectDetailChatTrackEvent {
        // Only a Liked target counts as a like, and None and Disliked both produce the thumbsdown
        // event. Example: target Liked with optimistic None gives chat_thumbsup_click, op_type
        // "like" and like_status "none".
        val isLike = target == FeedbackLike.Liked
        return ProjectDetailChatTrackEvent(
            eventName = if (isLike) "chat_thumbsup_click" else "chat_thumbsdown_click",
            type = EventType.CLICK,
            page = "chat",
            entity = if (isLike) "thumbsup" else "thumbsdown",
            spec = baseSpec + mapOf(
                "question_id" to questionId,
                "request_id" to requestId,
                "op_type" to if (isLike) "like" else "dislike",
                "like_status" to optimistic.status(),
            ),
        )
    }

    fun chatBackClick(baseSpec: Map<String, Any>): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = "chat_back_click",
            type = EventType.CLICK,
            page = "chat",
            entity = "back",
            spec = baseSpec,
        )

    /**
     * The project-create events take no baseSpec. Their spec is only what buildAgentParams derives
     * from the answer, session id and office id.
     */
    fun replaceCancelClick(item: ChatEvents.AnswerEvent, sessionId: String, officeId: String): ProjectDetailChatTrackEvent =
        buildProjectCreateEvent(
            eventName = "project_create_replace_cancel_button_click",
            type = EventType.CLICK,
            entity = "replace_cancel_button",
            item = item,
            sessionId = sessionId,
            officeId = officeId,
        )

    fun saveNewButtonClick(item: ChatEvents.AnswerEvent, sessionId: String, officeId: String): ProjectDetailChatTrackEvent =
        buildProjectCreateEvent(
            eventName = "project_create_save_new_button_click",
            type = EventType.CLICK,
            entity = "save_new_button",
            item = item,
            sessionId = sessionId,
            officeId = officeId,
        )

    fun replaceConfirmButtonClick(item: ChatEvents.AnswerEvent, sessionId: String, officeId: String): ProjectDetailChatTrackEvent =
        buildProjectCreateEvent(
            eventName = "project_create_replace_confirm_button_click",
            type = EventType.CLICK,
            entity = "replace_confirm_button",
            item = item,
            sessionId = sessionId,
            officeId = officeId,
        )

    /**
     * The SHOW member of the project-create family; the other three are clicks.
     */
    fun replaceConfirmModalShow(item: ChatEvents.AnswerEvent, sessionId: String, officeId: String): ProjectDetailChatTrackEvent =
        buildProjectCreateEvent(
            eventName = "project_create_replace_confirm_modal_show",
            type = EventType.SHOW,
            entity = "replace_confirm_modal",
            item = item,
            sessionId = sessionId,
            officeId = officeId,
        )

    /**
     * Derives base parameters from the route arguments and office id. The resulting map is the
     * kind of map the other factories expect as baseSpec.
     */
    fun buildChatParams(
        args: ProjectDetailRouteArgs,
        officeId: String,
    ): Map<String, Any> {
        // The trimmed project id fills both project_id and session_id.
        val project = args.projectId.trim()
        // The trimmed origin source is written under both pageSource and source.
        val origin = args.origin.source.trim()
        return buildMap {
            put("office_id", officeId.trim())
            put("project_id", project)
            put("session_id", project)
            put("pageSource", origin)
            put("source", origin)
            put("chat_flow", "v2")
            // scheduled_task_id is added only when non-blank. Unlike the other ids it is not
            // trimmed, so " abc " is stored with its spaces.
            args.scheduledTaskId.takeIf { value -> value.isNotBlank() }?.let { put("scheduled_task_id", it) }
        }
    }

    /**
     * Spec for the project-create events. sessionId fills both agent_project_id and
     * agent_session_id. version falls back to an empty string when the artifact has none.
     */
    fun buildAgentParams(
        item: ChatEvents.AnswerEvent,
        sessionId: String,
        officeId: String,
    ): Map<String, Any> = mapOf(
        "task_id" to item.taskId,
        "task_status" to "",
        "question_id" to item.questionId,
        "agent_office_id" to officeId,
        "agent_project_id" to sessionId,
        "agent_session_id" to sessionId,
        "version" to item.artifact.artifactVersion.orEmpty(),
    )

    /**
     * Adds the artifact keys on top of the receiver map. Receiver entries are copied first, so any
     * of these keys already in baseSpec are replaced.
     */
    fun Map<String, Any>.buildArtifactParams(
        item: ChatEvents.AnswerEvent,
    ): Map<String, Any> {
        val artifact = item.artifact
        // Fallback chain for artifact_id. Example: artifactId "" and agentArtifactId "a7" give
        // "a7". If all four values are null or blank, the result is an empty string.
        val artifactId = firstNotBlank(
            artifact.artifactId,
            artifact.agentArtifactId,
            artifact.versionId,
            artifact.lineageKey,
        )
        // file_id prefers fileId, then versionId, then the artifactId just chosen. So with fileId
        // and versionId both null and artifactId "a7", file_id is also "a7".
        val fileId = firstNotBlank(artifact.fileId, artifact.versionId, artifactId)
        return buildMap {
            putAll(this@buildArtifactParams)
            put("question_id", item.questionId)
            // request_id and task_id both carry item.taskId.
            put("request_id", item.taskId)
            put("task_id", item.taskId)
            put("node_id", item.nodeKey)
            put("artifact_id", artifactId)
            put("file_id", fileId)
            put("file_type", artifact.fileType.orEmpty())
            // card_status and cardType are the name properties of the card status and the
            // artifact's strategyType.
            put("card_status", item.status.name)
            put("cardType", artifact.strategyType.name)
            // The cover text is the title, or the file name when the title is null or blank.
            put("doc_cover_content", artifact.title.orEmpty().ifBlank { artifact.fileName.orEmpty() })
            // artifact_version falls back to versionId when artifactVersion is null or blank.
            // artifact_version_id always carries versionId alone.
            put("artifact_version", artifact.artifactVersion.orEmpty().ifBlank { artifact.versionId.orEmpty() })
            put("artifact_version_id", artifact.versionId.orEmpty())
            put("web_publish_state", "")
            put("is_live_version", "")
        }
    }

    /**
     * Adds skill_name and origin_file_id from ArtifactNames on top of the artifact keys.
     * origin_file_id becomes an empty string when pairKey returns null.
     */
    fun Map<String, Any>.buildSkillParams(
        item: ChatEvents.AnswerEvent,
    ): Map<String, Any> = buildArtifactParams(item) + mapOf(
        "skill_name" to ArtifactNames.shortName(item.artifact),
        "origin_file_id" to ArtifactNames.pairKey(item.artifact).orEmpty(),
    )

    /**
     * Shared builder for the four project-create events. It fixes page to "project_create" and
     * uses only the agent params as spec.
     */
    fun buildProjectCreateEvent(
        eventName: String,
        type: EventType,
        entity: String,
        item: ChatEvents.AnswerEvent,
        sessionId: String,
        officeId: String,
    ): ProjectDetailChatTrackEvent =
        ProjectDetailChatTrackEvent(
            eventName = eventName,
            type = type,
            page = "project_create",
            entity = entity,
            spec = buildAgentParams(item = item, sessionId = sessionId, officeId = officeId),
        )

    /**
     * task_total is the size of the tasks list, and lifecycle is sent as its name. These keys
     * override same-named keys in the receiver.
     */
    fun Map<String, Any>.buildTaskProgressParams(state: TaskProgressUiState): Map<String, Any> =
        this + mapOf(
            "question_id" to state.questionId,
            "request_id" to state.requestId,
            "node_id" to state.nodeKey,
            "task_total" to state.tasks.size,
            "current_index" to state.currentIndex,
            "lifecycle" to state.lifecycle.name,
        )

    /**
     * Returns the receiver itself, not a copy, when no usable id is given. Otherwise it adds or
     * replaces question_id.
     */
    fun Map<String, Any>.mergeQuestionId(questionId: String): Map<String, Any> {
        // Trimming and then turning blank into null makes a whitespace-only id an early return.
        // Example: "  q1 " adds "q1", while "   " leaves the map untouched.
        val value = questionId.trim().ifBlank { null } ?: return this
        return this + ("question_id" to value)
    }

    /**
     * Lowercase label for a feedback state, written to like_status by thumbsClick.
     */
    fun FeedbackLike.status(): String = when (this) {
        FeedbackLike.None -> "none"
        FeedbackLike.Liked -> "like"
        FeedbackLike.Disliked -> "dislike"
    }

    /**
     * Called with parentheses as name(), so this member extension is used rather than a name
     * property. It maps each reason to a lowercase snake_case label.
     */
    fun LocalSendFailReason.name(): String = when (this) {
        LocalSendFailReason.Network -> "network"
        LocalSendFailReason.Server -> "server"
        LocalSendFailReason.Risk -> "risk"
        LocalSendFailReason.Balance -> "balance"
        LocalSendFailReason.Timeout -> "timeout"
        LocalSendFailReason.InjectFailed -> "inject_failed"
        LocalSendFailReason.CancelInject -> "cancel_inject"
        LocalSendFailReason.Unknown -> "unknown"
    }

    /**
     * Boolean overload used for has_attachment, so that key is sent as the string "true" or
     * "false" rather than as a Boolean.
     */
    fun toString(value: Boolean): String = if (value) "true" else "false"

    // First value that is neither null nor blank, or an empty string.
    fun firstNotBlank(vararg values: String?): String =
        values.firstOrNull { value -> !value.isNullOrBlank() }.orEmpty()
}
