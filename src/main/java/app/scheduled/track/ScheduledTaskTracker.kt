/*
 * Builds and sends analytics events for scheduled tasks and task templates, turning free-form
 * input strings into fixed label sets before they reach AnalyticsFacade. Most send methods call a
 * matching factory that returns a ScheduledTaskTrackEvent and then call track() on it, so the
 * factories can also build an event without sending it. Several click and detail events call
 * AnalyticsFacade.track directly instead. Events made through newEvent carry origin
 * "app_scheduled", while the rest use "scheduled_task". Model and channel keys come from
 * withItemInfo or withModelAndChannel, which substitute default names for missing or blank values.
 */
package app.scheduled.track

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.scheduledtasks2.ApiResult
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.SearchSource
import schedule.TaskFormatter

/**
 * Holds no mutable state; each method works only from its arguments and the constants at the
 * bottom, so calls need no particular order.
 */
object ScheduledTaskTracker {
    fun sendTemplateEntryClick(entryFrom: String) {
        templateEntryClickEvent(entryFrom).track()
    }

    fun sendTemplateListShow(entryFrom: String) {
        templateListShowEvent(entryFrom).track()
    }

    fun sendTemplateCardClick(
        page: String,
        action: String,
        templateId: String,
        position: Int,
    ) {
        templateCardClickEvent(
            page = page,
            action = action,
            templateId = templateId,
            position = position,
        ).track()
    }

    fun sendTemplateCardShow(
        page: String,
        templateId: String,
        position: Int,
    ) {
        templateCardShowEvent(
            page = page,
            templateId = templateId,
            position = position,
        ).track()
    }

    /**
     * errorCode may be omitted; the factory trims it, limits scene and result to fixed labels, and
     * sends a negative templateCount as 0.
     */
    fun sendTemplateLoadResult(
        scene: String,
        result: String,
        templateCount: Int,
        errorCode: String = "",
    ) {
        templateLoadResultEvent(
            scene = scene,
            result = result,
            templateCount = templateCount,
            errorCode = errorCode,
        ).track()
    }

    fun sendHistoryActionClick(
        action: String,
        currentValue: String,
        createType: String,
    ) {
        historyActionClickEvent(
            action = action,
            currentValue = currentValue,
            createType = createType,
        ).track()
    }

    fun sendTemplateReplaceClick(action: String, templateId: String) {
        templateReplaceClickEvent(action, templateId).track()
    }

    fun sendTaskCreateResult(
        createType: String,
        entryFrom: String,
        templateId: String,
        useChatHistory: Boolean,
        result: String,
        errorCode: String,
    ) {
        taskCreateResultEvent(
            createType = createType,
            entryFrom = entryFrom,
            templateId = templateId,
            useChatHistory = useChatHistory,
            result = result,
            errorCode = errorCode,
        ).track()
    }

    /**
     * taskData takes precedence: when it is non-null, model and channelType are ignored and the
     * task's own model and channel are reported.
     */
    fun sendCreateOrEditShow(
        taskData: CreationScheduleTaskItem?,
        type: String,
        jobId: String,
        model: String,
        channelType: String,
        selectedSources: Set<SearchSource>?,
    ) {
        createOrEditShowEvent(
            taskData = taskData,
            type = type,
            jobId = jobId,
            model = model,
            channelType = channelType,
            selectedSources = selectedSources,
        ).track()
    }

    /**
     * This is the only event here sent without a spec, so spec takes whatever default
     * AnalyticsFacade.track declares.
     */
    fun sendCreateWithChatClick() {
        AnalyticsFacade.track(
            eventName = "scheduled_task_create_with_chat_click",
            type = EventType.CLICK,
            infoOrigin = "scheduled_task",
            infoEntity = "create_with_chat",
        )
    }

    /**
     * The spec is the task id plus the model and channel that withItemInfo derives from the same
     * task.
     */
    fun sendRenameTaskClick(task: CreationScheduleTaskItem) {
        AnalyticsFacade.track(
            eventName = "scheduled_task_rename_task_click",
            type = EventType.CLICK,
            infoOrigin = "scheduled_task",
            infoEntity = "rename_task",
            spec = withItemInfo(
                item = task,
                baseSpec = buildMap {
                    put("scheduled_task_id", task.id)
                },
            ),
        )
    }

    fun sendDeleteTaskClick(task: CreationScheduleTaskItem) {
        AnalyticsFacade.track(
            eventName = "scheduled_task_delete_task_click",
            type = EventType.CLICK,
            infoOrigin = "scheduled_task",
            infoEntity = "delete_task",
            spec = withItemInfo(
                item = task,
                baseSpec = buildMap {
                    put("scheduled_task_id", task.id)
                },
            ),
        )
    }

    /**
     * The id comes from jobId rather than the task, so it is present even when taskData is null;
     * in that case the model and channel fall back to their default names.
     */
    fun sendRunTaskClick(
        taskData: CreationScheduleTaskItem?,
        jobId: String,
        from: String = "detail",
    ) {
        AnalyticsFacade.track(
            eventName = "scheduled_task_run_task_click",
            type = EventType.CLICK,
            infoOrigin = "scheduled_task",
            infoEntity = "run_task",
            spec = withItemInfo(
                item = taskData,
                baseSpec = buildMap {
                    put("from", from)
                    put("scheduled_task_id", jobId)
                },
            ),
        )
    }

    /**
     * Reports status as "on" or "off" from isOn, alongside the task id, model and channel.
     */
    fun sendTurnOnOffClick(task: CreationScheduleTaskItem, isOn: Boolean) {
        AnalyticsFacade.track(
            eventName = "scheduled_task_turn_on_off_click",
            type = EventType.CLICK,
            infoOrigin = "scheduled_task",
            infoEntity = "turn_on_off",
            spec = withItemInfo(
                item = task,
                baseSpec = buildMap {
                    put("status", if (isOn) "on" else "off")
                    put("scheduled_task_id", task.id)
                },
            ),
        )
    }

    /**
     * As in sendRunTaskClick, the id comes from jobId so it survives a null taskData, whose model
     * and channel then fall back to defaults.
     */
    fun sendTaskDetailShow(taskData: CreationScheduleTaskItem?, jobId: String) {
        AnalyticsFacade.track(
            eventName = "scheduled_task_task_detail_show",
            type = EventType.SHOW,
            infoOrigin = "scheduled_task",
            infoEntity = "task_detail",
            spec = withItemInfo(
                item = taskData,
                baseSpec = buildMap {
                    put("scheduled_task_id", jobId)
                },
            ),
        )
    }

    fun sendPageShow(position: Int, from: String?) {
        pageShowEvent(position, from).track()
    }

    /**
     * tab is "list" only for position 0; every other value, negative ones included, gives
     * "result". A null from is mapped to "me" by channelKind.
     */
    fun pageShowEvent(position: Int, from: String?): ScheduledTaskTrackEvent =
        ScheduledTaskTrackEvent(
            eventName = "scheduled_task_page_show",
            type = EventType.SHOW,
            infoOrigin = "scheduled_task",
            infoEntity = "page",
            spec = mapOf(
                "from" to from.channelKind(),
                "tab" to if (position == 0) "list" else "result",
            ),
        )

    /**
     * entry_from is limited to the four values known to entryFromOrDefault; anything else is sent
     * as DEFAULT_ENTRY_FROM.
     */
    fun templateEntryClickEvent(entryFrom: String): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_entry_click",
            type = EventType.CLICK,
            infoEntity = "template_entry",
            spec = mapOf(
                "entry_from" to entryFrom.entryFromOrDefault(DEFAULT_ENTRY_FROM),
            ),
        )

    fun templateListShowEvent(entryFrom: String): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_list_show",
            type = EventType.SHOW,
            infoEntity = "template_list",
            spec = mapOf(
                "entry_from" to entryFrom.entryFromOrDefault(DEFAULT_ENTRY_FROM),
            ),
        )

    /**
     * Shares page, template_id and template_position with the show event and adds action, which is
     * "arrow" only for that exact trimmed value and "card" otherwise.
     */
    fun templateCardClickEvent(
        page: String,
        action: String,
        templateId: String,
        position: Int,
    ): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_card_click",
            type = EventType.CLICK,
            infoEntity = "template_card",
            spec = templateCardSpec(page, templateId, position) +
                mapOf("action" to action.cardAction()),
        )

    fun templateCardShowEvent(
        page: String,
        templateId: String,
        position: Int,
    ): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_card_show",
            type = EventType.SHOW,
            infoEntity = "template_card",
            spec = templateCardSpec(page, templateId, position),
        )

    /**
     * Every input is clamped: scene and result fall into fixed sets, a templateCount of -3 is sent
     * as 0, and the error code is trimmed.
     */
    fun templateLoadResultEvent(
        scene: String,
        result: String,
        templateCount: Int,
        errorCode: String,
    ): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_load_result",
            type = EventType.RESULT,
            infoEntity = "template_load",
            spec = mapOf(
                "scene" to scene.entryKind(),
                "result" to result.loadResult(),
                "template_count" to templateCount.coerceAtLeast(0),
                "error_code" to errorCode.trim(),
            ),
        )

    /**
     * Zero and negative counts both give "empty"; only a positive count gives "success".
     */
    fun countResultLabel(count: Int): String = if (count > 0) "success" else "empty"

    /**
     * Produces the same two labels that createTypeOf recognizes, so its output passes through that
     * normalization unchanged.
     */
    fun createTypeLabel(isTemplate: Boolean): String =
        if (isTemplate) CREATE_TYPE_TEMPLATE else CREATE_TYPE_MANUAL

    fun historyUsageLabel(useHistory: Boolean): String =
        if (useHistory) "use_history" else "not_use_history"

    /**
     * Unrecognized strings are not dropped: action becomes "selector_open" and current_value
     * becomes "use_history".
     */
    fun historyActionClickEvent(
        action: String,
        currentValue: String,
        createType: String,
    ): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_history_action_click",
            type = EventType.CLICK,
            infoEntity = "history_action",
            spec = mapOf(
                "action" to action.historyAction(),
                "current_value" to currentValue.currentValue(),
                "create_type" to createType.createTypeOf(),
            ),
        )

    fun templateReplaceClickEvent(
        action: String,
        templateId: String,
    ): ScheduledTaskTrackEvent =
        newEvent(
            eventName = "app_scheduled_template_replace_click",
            type = EventType.CLICK,
            infoEntity = "template_replace",
            spec = mapOf(
                "action" to action.replaceAction(),
                "template_id" to templateId.trim(),
            ),
        )

    /**
     * The create type is normalized once and reused, so the template_id check compares the same
     * value that is reported. Example: " template " gives "template" and the trimmed templateId is
     * added, while "draft" gives "manual" and template_id is left out entirely.
     */
    fun taskCreateResultEvent(
        createType: String,
        entryFrom: String,
        templateId: String,
        useChatHistory: Boolean,
        result: String,
        errorCode: String,
    ): ScheduledTaskTrackEvent {
        val normalizedCreateType = createType.createTypeOf()
        return newEvent(
            eventName = "app_scheduled_task_create_result",
            type = EventType.RESULT,
            infoEntity = "task_create",
            spec = buildMap {
                put("create_type", normalizedCreateType)
                put("entry_from", entryFrom.entryFromOrDefault(DEFAULT_ENTRY_FROM))
                // Sent as a Boolean, unlike the other fields, which are all strings.
                put("use_chat_history", useChatHistory)
                put("result", result.taskResultStatus())
                put("error_code", errorCode.trim())
                if (normalizedCreateType == CREATE_TYPE_TEMPLATE) {
                    put("template_id", templateId.trim())
                }
            },
        )
    }

    /**
     * The spec is built in two stages: type, id and optional sources first, then model and channel
     * taken from the task if present or from the explicit model and channelType otherwise.
     */
    fun createOrEditShowEvent(
        taskData: CreationScheduleTaskItem?,
        type: String,
        jobId: String,
        model: String,
        channelType: String,
        selectedSources: Set<SearchSource>?,
    ): ScheduledTaskTrackEvent =
        ScheduledTaskTrackEvent(
            eventName = "scheduled_task_create_or_edit_show",
            type = EventType.SHOW,
            infoOrigin = "scheduled_task",
            infoEntity = "create_or_edit",
            spec = buildMap {
                put("type", type)
                put("scheduled_task_id", jobId)
                // The sources key is omitted both when selectedSources is null and when it yields
                // no names, because joinSources returns null in both cases.
                selectedSources.joinSources()?.let { sources ->
                    put("information_sources", sources)
                }
            }.let { baseSpec ->
                taskData?.let { item ->
                    withItemInfo(item, baseSpec)
                } ?: withModelAndChannel(
                    model = model,
                    channelType = channelType,
                    baseSpec = baseSpec,
                )
            },
        )

    /**
     * Map plus lets the right side win, so any model or channel key already in baseSpec is
     * replaced. A null item is accepted and yields the default model and channel names.
     */
    fun withItemInfo(
        item: CreationScheduleTaskItem?,
        baseSpec: Map<String, Any?>,
    ): Map<String, Any?> =
        baseSpec + mapOf(
            "model" to item.modelNameOf(),
            "channel" to item.channelOf(),
        )

    /**
     * A blank model becomes DEFAULT_AUTO_MODEL_NAME, and a channel that normalizes to blank or to
     * TaskFormatter's default channel becomes DEFAULT_CHANNEL_NAME.
     */
    fun withModelAndChannel(
        model: String,
        channelType: String,
        baseSpec: Map<String, Any?>,
    ): Map<String, Any?> =
        baseSpec + mapOf(
            "model" to model.trim().ifBlank { DEFAULT_AUTO_MODEL_NAME },
            "channel" to channelType.normalizeChannel(),
        )

    /**
     * A null task, a null model and a whitespace-only model all collapse to
     * DEFAULT_AUTO_MODEL_NAME; otherwise the trimmed model is returned.
     */
    fun CreationScheduleTaskItem?.modelNameOf(): String =
        this?.model?.trim().orEmpty().ifBlank { DEFAULT_AUTO_MODEL_NAME }

    /**
     * Tries channelType first and the bindingKey prefix second. Example: channelType "  " and
     * bindingKey "abc:42" give "abc" before normalization. A bindingKey without a colon gives an
     * empty string, which normalizeChannel replaces with DEFAULT_CHANNEL_NAME if it stays blank.
     */
    fun CreationScheduleTaskItem?.channelOf(): String {
        val item = this ?: return DEFAULT_CHANNEL_NAME
        val rawChannel = item.channelType.trim().ifBlank {
            item.bindingKey.trim().substringBefore(':', "")
        }
        return rawChannel.normalizeChannel()
    }

    /**
     * A failure with a null code yields an empty string, the same value as the default errorCode
     * of sendTemplateLoadResult.
     */
    fun failureCodeText(failure: ApiResult.Failure): String =
        failure.code?.toString().orEmpty()

    /**
     * template_position is at least 1, so a 0 or negative position is sent as 1; page is reported
     * as either "result_empty" or "task_empty".
     */
    fun templateCardSpec(
        page: String,
        templateId: String,
        position: Int,
    ): Map<String, Any?> =
        mapOf(
            "page" to page.pageKind(),
            "template_id" to templateId.trim(),
            "template_position" to position.coerceAtLeast(1),
        )

    /**
     * Factory for all the app_scheduled events; it fixes infoOrigin so the template and
     * create-result events always share one origin.
     */
    fun newEvent(
        eventName: String,
        type: EventType,
        infoEntity: String,
        spec: Map<String, Any?>,
    ): ScheduledTaskTrackEvent =
        ScheduledTaskTrackEvent(
            eventName = eventName,
            type = type,
            infoOrigin = "app_scheduled",
            infoEntity = infoEntity,
            spec = spec,
        )

    /**
     * Matching is exact after trimming and case-sensitive, so "Template" counts as manual.
     */
    fun String.createTypeOf(): String =
        if (trim() == CREATE_TYPE_TEMPLATE) {
            CREATE_TYPE_TEMPLATE
        } else {
            CREATE_TYPE_MANUAL
        }

    /**
     * Like the other String mappers below, this trims, compares case-sensitively and sends any
     * unrecognized value to a fixed fallback, so the field can only take the listed values.
     */
    fun String.cardAction(): String = if (trim() == "arrow") "arrow" else "card"

    fun String.entryKind(): String =
        if (trim() == "template_list") "template_list" else "empty_recommend"

    fun String.currentValue(): String = if (trim() == "not_use_history") "not_use_history" else "use_history"

    /**
     * Anything outside the four named actions counts as opening the selector.
     */
    fun String.historyAction(): String =
        when (trim()) {
            "help" -> "help"
            "help_close" -> "help_close"
            "use_history" -> "use_history"
            "not_use_history" -> "not_use_history"
            else -> "selector_open"
        }

    fun String.loadResult(): String =
        when (trim()) {
            "empty" -> "empty"
            "failed" -> "failed"
            else -> "success"
        }

    /**
     * TaskFormatter decides both the normalized form and which channel counts as default; blank
     * and default channels are both reported as DEFAULT_CHANNEL_NAME.
     */
    fun String.normalizeChannel(): String {
        val channel = TaskFormatter.normalizeChannel(this)
        return channel.takeIf { it.isNotBlank() && !TaskFormatter.isDefaultChannel(it) } ?: DEFAULT_CHANNEL_NAME
    }

    /**
     * The receiver may be null; null, blank and any value other than "assets" give "me".
     */
    fun String?.channelKind(): String = if (this?.trim() == "assets") "assets" else "me"

    fun String.pageKind(): String =
        if (trim() == "result_empty") {
            "result_empty"
        } else {
            "task_empty"
        }

    fun String.replaceAction(): String = if (trim() == "cancel") "cancel" else "continue"

    /**
     * The fallback is a parameter, but every call in this object passes DEFAULT_ENTRY_FROM. A null
     * receiver reaches the else branch.
     */
    fun String?.entryFromOrDefault(default: String): String =
        when (this?.trim()) {
            "plus_menu" -> "plus_menu"
            "add_task" -> "add_task"
            "result_empty" -> "result_empty"
            "task_empty" -> "task_empty"
            else -> default
        }

    /**
     * Any result other than "failed" or "blocked" is reported as "success".
     */
    fun String.taskResultStatus(): String =
        when (trim()) {
            "failed" -> "failed"
            "blocked" -> "blocked"
            else -> "success"
        }

    /**
     * Returns null both for a null set and for a set whose sources produce no names, so callers
     * can drop the key instead of sending an empty value. The output order follows
     * SearchSource.entries, not the set's iteration order.
     */
    fun Set<SearchSource>?.joinSources(): String? {
        if (this == null) {
            return null
        }
        return SearchSource.entries
            .filter { contains(it) }
            .joinToString(",") { it.trackingName }
            .takeIf { it.isNotBlank() }
    }

    /**
     * The when has no else branch, so a new SearchSource constant will not compile until it gets a
     * tracking name here.
     */
    val SearchSource.trackingName: String
        get() = when (this) {
            SearchSource.WEB -> "web_search"
            SearchSource.VOICE_MINUTES -> "my_voice_notes"
        }

    private const val CREATE_TYPE_MANUAL = "manual"
    /**
     * taskCreateResultEvent also compares against this value before it adds template_id.
     */
    private const val CREATE_TYPE_TEMPLATE = "template"
    private const val DEFAULT_ENTRY_FROM = "plus_menu"
    /**
     * Used by modelNameOf and withModelAndChannel when no usable model is known.
     */
    private const val DEFAULT_AUTO_MODEL_NAME = "auto model"
    /**
     * Used for a missing task and for any channel that normalizes to blank or to TaskFormatter's
     * default.
     */
    private const val DEFAULT_CHANNEL_NAME = "altavik"
}
