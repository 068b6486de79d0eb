/*
 * Backs the screen that creates or edits a scheduled task, holding every form field in one UiState
 * StateFlow and sending one-off outcomes through eventsFlow. initialize either seeds a new task,
 * optionally from a template, or loads an existing job by id. It then applies the model
 * configuration and starts a background fetch of connected bots. The setters and parsers keep the
 * fields in the ranges that buildUpsertRequest expects. saveSchedule validates the fields, turns
 * them into a create request or a patch request, and reports the outcome to ScheduledTaskTracker.
 */
package app.channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.env.EnvironmentResolver
import app.env.Environment
import app.scheduled.track.ScheduledTaskTracker
import app.scheduledtasks2.ApiResult
import app.scheduledtasks2.ScheduledTaskRepository
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.skill.LlmModel
import com.altavik.feature.scheduled_tasks.data.ChannelBindingItem
import com.altavik.feature.scheduled_tasks.data.ChannelBotItem
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskPatchRequest
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskUpsertRequest
import com.altavik.feature.scheduled_tasks.data.SearchSource
import com.altavik.feature.scheduled_tasks.data.SearchSourceChoice
import com.altavik.feature.scheduled_tasks.data.creationSearchSources
import com.altavik.feature.scheduled_tasks.data.templateSearchSources
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import schedule.ScheduleRepeat
import schedule.TaskFormatter
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale

class ScheduledTaskEditorViewModel(
    private val repository: ScheduledTaskRepository,
    private val envResolver: EnvironmentResolver,
    private val clock: Clock
) : ViewModel() {
    /**
     * Snapshot of the whole editor form plus loading flags. Weekday fields use 1 to 7 with Sunday
     * as 7, and timeText is "HH:mm". The originalUnknown* fields keep a model key or binding key
     * from the server that has no matching local entry, so a save can still send it back.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: Boolean = false,
        val saving: Boolean = false,
        val jobId: String = "",
        val title: String = "",
        val prompt: String = "",
        val enabled: Boolean = true,
        val useHistoryContext: Boolean = true,
        val searchSources: Set<SearchSource> = setOf(SearchSource.WEB),
        val searchSourcesChanged: Boolean = false,
        val isTemplateCreateMode: Boolean = false,
        val templateId: String = "",
        val entryFrom: String = "plus_menu",
        val kind: ScheduleRepeat = ScheduleRepeat.DAILY,
        val timeText: String = "18:00",
        val atDateText: String = "",
        val intervalMinutes: Int = 60,
        val weekday: Int = 1,
        val weekdays: Set<Int> = setOf(1),
        val dayOfMonth: Int = 1,
        val sessionId: String = "",
        val scheduleTimezone: String = "",
        val modelMode: AgentMode = AgentMode.Pro,
        val selectedModel: LlmModel? = null,
        val originalUnknownModelKey: String = "",
        val modelConfig: AgentModeSwitchConfig? = null,
        val channelType: String = "altavik",
        val channelDisplayName: String = TaskFormatter.appName(),
        val bindingKey: String = "",
        val originalUnknownBindingKey: String = "",
        val bots: List<ChannelBotItem> = emptyList(),
        val connectedBotsLoaded: Boolean = false,
        val channelLoading: Boolean = false,
        val channelLoadFailed: Boolean = false,
        val bindingsByChannel: Map<String, List<ChannelBindingItem>> = emptyMap(),
        val channelBindingLoadingType: String = "",
        val channelBindingFailedTypes: Set<String> = emptySet(),
        val hasUserEdited: Boolean = false
    ) {
        // A non-blank jobId is what separates edit mode from create mode everywhere in this class.
        val isEditing: Boolean get() = jobId.isNotBlank()

        // Always off; gates the search source options.
        val isTaskSettingsLocked: Boolean
            get() = false
        // An existing job or an applied template counts as dirty even before the user touches
        // anything.
        val isDirty: Boolean get() = isEditing || hasUserEdited || isTemplateCreateMode
        val isComplete: Boolean get() = title.trim().isNotEmpty() && prompt.trim().isNotEmpty()
        // Blank for the default channel so that no binding label is shown.
        val bindingDisplayName: String
            get() = if (TaskFormatter.isAltavikChannel(channelType)) "" else channelDisplayName
        // Non-Custom modes send an empty model key. Custom falls back to the unresolved server key
        // when no local model matched.
        val selectedModelKey: String
            get() = if (modelMode == AgentMode.Custom) selectedModel?.modelKey ?: originalUnknownModelKey else ""

        // In Custom mode this falls back to the raw key when the model name is blank. In any other
        // mode it uses the title of the matching support mode, which is empty until modelConfig is
        // loaded.
        val displayModelName: String
            get() = if (modelMode == AgentMode.Custom) {
                selectedModel?.modelName?.takeIf { it.isNotBlank() } ?: originalUnknownModelKey
            } else {
                modelConfig?.supportModes?.firstOrNull { it.mode == modelMode }?.title.orEmpty()
            }

        companion object {
            /**
             * Seeds the time and date fields from the injected clock in the system zone. For
             * example, 9:07 on a Wednesday gives "09:07", weekday 3, weekdays {3}, and that day of
             * the month.
             */
            fun createInitialState(clock: Clock): UiState {
                val now = clock.instant().atZone(ZoneId.systemDefault())
                val today = now.toLocalDate()
                return UiState(
                    timeText = "%02d:%02d".format(Locale.ROOT, now.hour, now.minute),
                    atDateText = today.toString(),
                    weekday = today.dayOfWeek.value,
                    weekdays = setOf(today.dayOfWeek.value),
                    dayOfMonth = today.dayOfMonth
                )
            }
        }
    }

    /**
     * MissingTitle, MissingPrompt, MissingBinding and InvalidTime come only from saveSchedule's
     * checks. Toast carries the repository's message, which can be null.
     */
    sealed class ScheduleEvent {
        data object Saved : ScheduleEvent()
        data object MissingTitle : ScheduleEvent()
        data object MissingPrompt : ScheduleEvent()
        data object MissingBinding : ScheduleEvent()
        data object InvalidTime : ScheduleEvent()
        data class Toast(val message: String?) : ScheduleEvent()
    }

    /**
     * There is no replay, so an event emitted while nothing collects is lost. The extra buffer
     * lets emit return without waiting when a collector is slow.
     */
    private val _eventsFlow = MutableSharedFlow<ScheduleEvent>(extraBufferCapacity = 8)
    val eventsFlow: SharedFlow<ScheduleEvent> = _eventsFlow

    private val _uiState = MutableStateFlow(UiState.createInitialState(clock))
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Points at the running bot refresh. startBotSync and getChannelBots use it to avoid a second
     * concurrent fetch.
     */
    private var syncJob: Job? = null
    /**
     * Once set by trackSave, this is never cleared in this class, so the create/edit show event is
     * sent at most once per instance.
     */
    private var submitting = false

    /**
     * Call this once when the screen opens. A blank jobId means create mode. A non-blank jobId
     * switches to loading and fetches the job asynchronously, while the model config and bot sync
     * start at once in either case.
     */
    fun initialize(jobId: String, template: ScheduleRecTemplateItem?, entryFrom: String?) {
        val cleanEntryFrom = with(ScheduledTaskTracker) { entryFrom.entryFromOrDefault("plus_menu") }
        if (jobId.isBlank()) {
            _uiState.update { it.copy(entryFrom = cleanEntryFrom) }
            if (template != null) applyTemplate(
                template,
                userInitiated = false,
                entryFrom = cleanEntryFrom
            )
            // In create mode the show event is reported right away, after any template has been
            // applied.
            trackSave()
        } else {
            _uiState.update { it.copy(loading = true, error = false, jobId = jobId) }
            loadJob(jobId)
        }
        applyModeConfig()
        startBotSync()
    }

    /**
     * Shared by initialize and reloadJobIfSet. The loaded item replaces every form field, keeping
     * only the fields that buildStateFromItem reads from the current state.
     */
    private fun loadJob(jobId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = false) }
            when (val result = repository.getScheduleDetail(jobId)) {
                is ApiResult.Success -> {
                    // This runs after the loaded item is applied. The default model and channel
                    // arguments are read from the state as it is after the load.
                    _uiState.update { buildStateFromItem(result.data.job, it).copy(loading = false, error = false) }
                    trackSave(task = result.data.job)
                }

                is ApiResult.Failure -> {
                    // The failure is reported with an empty model and channel, not with the
                    // current defaults.
                    trackSave(task = null, model = "", channelType = "")
                    _uiState.update { it.copy(error = true, loading = false) }
                    _eventsFlow.emit(ScheduleEvent.Toast(result.message))
                }
            }
        }
    }

    /**
     * Fills the form from a recommended template and puts the editor in template-create mode. When
     * the cron lacks a field, the current value is kept, for example a cron with "*" as the
     * weekday field leaves weekday and weekdays unchanged.
     */
    fun applyTemplate(template: ScheduleRecTemplateItem, userInitiated: Boolean, entryFrom: String) {
        val kind = ScheduleRepeat.fromSchedule("cron", template.cron)
        val templateTime = TaskFormatter.formatTimeText(
            CreationScheduleTaskItem(scheduleKind = "cron", cronExpr = template.cron)
        )
        val templateWeekdays = parseWeekdays(template.cron)
        val templateSources = template.templateSearchSources()
        _uiState.update {
            // Template search sources replace the current ones only when the settings are locked
            // and the template supplies some. Since isTaskSettingsLocked is false, the current
            // sources are always kept.
            val useTemplateSources = it.isTaskSettingsLocked && templateSources.isNotEmpty()
            it.copy(
                title = template.title,
                prompt = template.prompt.take(2000),
                useHistoryContext = template.disableHistoryContext != true,
                searchSources = if (useTemplateSources) templateSources else it.searchSources,
                searchSourcesChanged = if (useTemplateSources) true else it.searchSourcesChanged,
                isTemplateCreateMode = true,
                templateId = template.templateId,
                entryFrom = with(ScheduledTaskTracker) { entryFrom.entryFromOrDefault("add_task") },
                kind = kind,
                timeText = templateTime.ifBlank { it.timeText },
                weekday = templateWeekdays.firstOrNull() ?: it.weekday,
                weekdays = templateWeekdays.ifEmpty { it.weekdays },
                dayOfMonth = parseDayOfMonth(template.cron) ?: it.dayOfMonth,
                hasUserEdited = it.hasUserEdited || userInitiated
            )
        }
    }

    /**
     * Maps a server task onto the form, using the given state for defaults and for model lookup.
     * If modelConfig is not loaded yet, a non-blank model key lands in originalUnknownModelKey,
     * and applyModelConfig resolves it later. This way either order of arrival ends with the model
     * matched.
     */
    private fun buildStateFromItem(item: CreationScheduleTaskItem, state: UiState): UiState {
        val kind = ScheduleRepeat.fromSchedule(item.scheduleKind, item.cronExpr)
        val timeText = TaskFormatter.formatTimeText(item).ifBlank { state.timeText }
        // A task with no binding key belongs to the default channel whatever its channelType says.
        val channelType = if (item.bindingKey.isBlank()) {
            "altavik"
        } else {
            // Fall back to the channel prefix of the binding key
            TaskFormatter.normalizeChannel(item.channelType.ifBlank { item.bindingKey.substringBefore(':', "") })
        }
        val modelKey = item.model
        val selectedModel = state.modelConfig?.llmModels?.firstOrNull { it.modelKey == modelKey }
        val unknownModelKey = if (modelKey.isNotBlank() &&
            state.modelConfig?.llmModels?.any { it.modelKey == modelKey } != true
        ) {
            modelKey
        } else {
            ""
        }
        val channelDisplayName = if (item.bindingKey.isBlank()) {
            TaskFormatter.appName()
        } else {
            item.deliveryChannelDisplay.ifBlank { item.bindingKey }
        }
        return state.copy(
            jobId = item.id.ifBlank { state.jobId },
            title = item.name,
            prompt = item.prompt,
            enabled = item.enabled,
            useHistoryContext = !item.disableHistoryContext,
            searchSources = item.creationSearchSources().ifEmpty { setOf(SearchSource.WEB) },
            searchSourcesChanged = false,
            kind = kind,
            timeText = timeText,
            atDateText = item.atTime?.let { instantToDate(it) } ?: state.atDateText,
            intervalMinutes = (item.everySeconds / 60).coerceAtLeast(1),
            weekday = parseDayOfWeek(item.cronExpr) ?: state.weekday,
            weekdays = parseWeekdays(item.cronExpr).ifEmpty { state.weekdays },
            dayOfMonth = parseDayOfMonth(item.cronExpr) ?: state.dayOfMonth,
            sessionId = item.sessionId ?: "",
            scheduleTimezone = item.scheduleTimezone ?: "",
            modelMode = if (modelKey.isBlank()) AgentMode.Pro else AgentMode.Custom,
            selectedModel = selectedModel,
            originalUnknownModelKey = unknownModelKey,
            channelType = channelType,
            channelDisplayName = channelDisplayName,
            bindingKey = item.bindingKey,
            originalUnknownBindingKey = item.bindingKey
        )
    }


    fun setAtDate(value: LocalDate) = _uiState.update { it.copy(atDateText = value.toString()) }
    /**
     * Out-of-range values are clamped, not rejected. For example, setTime(25, 70) stores "23:59".
     */
    fun setTime(hour: Int, minute: Int) = _uiState.update {
        it.copy(timeText = "%02d:%02d".format(Locale.ROOT, hour.coerceIn(0, 23), minute.coerceIn(0, 59)))
    }

    fun setIntervalMinutes(value: Int) =
        _uiState.update { it.copy(intervalMinutes = value.coerceAtLeast(1)) }

    /**
     * Picking a single weekday also resets the multi-day selection to that one day.
     */
    fun setWeekday(value: Int) {
        val day = value.coerceIn(1, 7)
        _uiState.update { it.copy(weekday = day, weekdays = setOf(day)) }
    }

    /**
     * Values are clamped to 1..7 and sorted, and weekday becomes the smallest. An empty set keeps
     * the current weekday, so weekdays never ends up empty. For example, {9, 0} becomes {1, 7}.
     */
    fun setWeekdays(values: Set<Int>) {
        val days = values.map { it.coerceIn(1, 7) }.toSortedSet()
        val safeDays = days.ifEmpty { sortedSetOf(_uiState.value.weekday.coerceIn(1, 7)) }
        _uiState.update { it.copy(weekday = safeDays.first(), weekdays = safeDays) }
    }

    fun setDayOfMonth(value: Int) =
        _uiState.update { it.copy(dayOfMonth = value.coerceIn(1, 31)) }

    /**
     * Choosing a binding clears the fallback server key, so from then on only the new key is sent.
     * A blank display name is filled with the app name or the channel's name.
     */
    fun setChannelBinding(channelType: String, displayName: String, bindingKey: String) {
        val normalizedType = TaskFormatter.normalizeChannel(channelType)
        _uiState.update {
            it.copy(
                channelType = normalizedType.ifBlank { "altavik" },
                channelDisplayName = displayName.ifBlank {
                    when {
                        TaskFormatter.isAltavikChannel(normalizedType) -> TaskFormatter.appName()
                        else -> TaskFormatter.getChannelName(normalizedType)
                    }
                },
                bindingKey = bindingKey.trim(),
                originalUnknownBindingKey = ""
            )
        }
    }

    /**
     * Converts an ISO instant to a local date string in the system zone, or returns null when
     * parsing fails.
     */
    fun instantToDate(value: String): String? = runCatching {
        Instant.parse(value).atZone(ZoneId.systemDefault()).toLocalDate().toString()
    }.getOrNull()

    /**
     * Returns null for any text LocalTime cannot parse, which buildUpsertRequest turns into
     * InvalidTime.
     */
    fun parseTime(value: String): LocalTime? = runCatching {
        LocalTime.parse(value.trim())
    }.getOrNull()

    fun parseCronValues(raw: String?): List<Int> {
        val value = raw?.trim().orEmpty()
        if (value.isBlank() || value == "*") return emptyList()
        return value.split(',').flatMap { part ->
            val range = part.split('-', limit = 2)
            when {
                range.size == 2 -> {
                    val start = range[0].toIntOrNull()
                    val end = range[1].toIntOrNull()
                    if (start == null || end == null || start > end) emptyList() else start..end
                }

                else -> listOfNotNull(part.toIntOrNull())
            }
        }.filter { it in 0..7 }.distinct()
    }

    /**
     * Reads the fifth cron field and maps its first value to 1..7, with cron 0 becoming 7. For
     * example, "0 9 * * 0,3" gives 7.
     */
    fun parseDayOfWeek(cron: String): Int? {
        val value = cron.trim().split(Regex("\\s+")).getOrNull(4)
        val day = parseCronValues(value).firstOrNull() ?: return null
        return if (day == 0) 7 else day.coerceIn(1, 7)
    }

    /**
     * Like parseDayOfWeek but keeps every listed day, sorted. "0 9 * * 1-3" gives {1, 2, 3}.
     */
    fun parseWeekdays(cron: String): Set<Int> {
        val value = cron.trim().split(Regex("\\s+")).getOrNull(4)
        return parseCronValues(value).map { if (it == 0) 7 else it.coerceIn(1, 7) }.toSortedSet()
    }

    fun parseDayOfMonth(cron: String): Int? {
        val value = cron.trim().split(Regex("\\s+")).getOrNull(2)?.takeIf { part ->
            part.all { it.isDigit() }
        } ?: return null
        return value.toIntOrNull()?.coerceIn(1, 31)
    }

    /**
     * A Custom result without a model keeps the unresolved server key, so that key is still sent.
     * Any other mode drops both the model and the key.
     */
    fun applyModeSwitch(result: AgentModeSwitchResult) {
        _uiState.update {
            if (result.mode == AgentMode.Custom) {
                it.copy(
                    modelMode = AgentMode.Custom,
                    selectedModel = result.selectedLlmModel,
                    originalUnknownModelKey = if (result.selectedLlmModel != null) {
                        ""
                    } else {
                        it.originalUnknownModelKey
                    }
                )
            } else {
                it.copy(
                    modelMode = result.mode,
                    selectedModel = null,
                    originalUnknownModelKey = ""
                )
            }
        }
    }

    /**
     * Results are cached per normalized channel type in bindingsByChannel. A cached list is reused
     * unless the type is in channelBindingFailedTypes. The blank channel and the default channel
     * return an empty list without a request.
     */
    suspend fun loadChannelBindings(channelType: String): ApiResult<List<ChannelBindingItem>> {
        val normalizedType = TaskFormatter.normalizeChannel(channelType)
        if (normalizedType.isBlank() || TaskFormatter.isAltavikChannel(normalizedType)) {
            return ApiResult.Success(emptyList())
        }
        val cached = _uiState.value.bindingsByChannel[normalizedType]
        if (cached != null && normalizedType !in _uiState.value.channelBindingFailedTypes) {
            return ApiResult.Success(cached)
        }

        _uiState.update {
            it.copy(
                channelBindingLoadingType = normalizedType,
                channelBindingFailedTypes = it.channelBindingFailedTypes - normalizedType
            )
        }
        return when (val result = repository.getChannelBindings(normalizedType)) {
            is ApiResult.Success -> {
                // Entries with a blank binding key are dropped before caching.
                val bindings = result.data.bindings.filter { it.bindingKey.isNotBlank() }
                _uiState.update {
                    it.copy(
                        bindingsByChannel = it.bindingsByChannel + (normalizedType to bindings),
                        channelBindingLoadingType = ""
                    )
                }
                ApiResult.Success(bindings)
            }

            is ApiResult.Failure -> {
                _uiState.update {
                    it.copy(
                        channelBindingLoadingType = "",
                        channelBindingFailedTypes = it.channelBindingFailedTypes + normalizedType
                    )
                }
                result
            }
        }
    }

    private fun reportBlocked(state: UiState, errorCode: String) {
        trackResult(state, "blocked", errorCode)
    }

    /**
     * Reports a create attempt's outcome. In edit mode nothing is sent.
     */
    private fun trackResult(
        state: UiState,
        result: String,
        errorCode: String = ""
    ) {
        if (state.isEditing) return
        ScheduledTaskTracker.sendTaskCreateResult(
            createType = ScheduledTaskTracker.createTypeLabel(state.isTemplateCreateMode),
            entryFrom = state.entryFrom,
            templateId = state.templateId,
            useChatHistory = state.useHistoryContext,
            result = result,
            errorCode = errorCode
        )
    }

    /**
     * The default arguments are read from the state at call time. The searchSources value is
     * non-null only when settings are locked, so with the flag off it is always null.
     */
    private fun trackSave(
        task: CreationScheduleTaskItem? = null,
        model: String = _uiState.value.selectedModelKey,
        channelType: String = _uiState.value.channelType
    ) {
        if (submitting) return
        submitting = true
        val state = _uiState.value
        val searchSources: Set<SearchSource>? = if (state.isTaskSettingsLocked) {
            when {
                task != null -> task.creationSearchSources().ifEmpty { state.searchSources }
                !state.isEditing -> state.searchSources
                else -> null
            }
        } else {
            null
        }
        ScheduledTaskTracker.sendCreateOrEditShow(
            taskData = task,
            type = if (state.isEditing) "edit" else "create",
            jobId = state.jobId,
            model = model,
            channelType = channelType,
            selectedSources = searchSources
        )
    }

    /**
     * The checks run in a fixed order (title, prompt, binding, time), and only the first failing
     * one is reported and emitted. The emits run in launched coroutines because emit suspends.
     */
    fun saveSchedule() {
        val state = _uiState.value
        if (state.saving) return
        if (state.title.trim().isEmpty()) {
            reportBlocked(state, "missing_title")
            viewModelScope.launch { _eventsFlow.emit(ScheduleEvent.MissingTitle) }
            return
        }
        if (state.prompt.trim().isEmpty()) {
            reportBlocked(state, "missing_prompt")
            viewModelScope.launch { _eventsFlow.emit(ScheduleEvent.MissingPrompt) }
            return
        }
        // A channel other than the default one needs either a chosen binding key or the key loaded
        // from the server.
        if (!TaskFormatter.isAltavikChannel(state.channelType) &&
            state.bindingKey.ifBlank { state.originalUnknownBindingKey }.isBlank()
        ) {
            reportBlocked(state, "missing_binding")
            viewModelScope.launch { _eventsFlow.emit(ScheduleEvent.MissingBinding) }
            return
        }
        val request = buildUpsertRequest(state)
        if (request == null) {
            reportBlocked(state, "invalid_time")
            viewModelScope.launch { _eventsFlow.emit(ScheduleEvent.InvalidTime) }
            return
        }
        // saving blocks repeat taps until saveTask finishes. The request is built from the
        // snapshot taken before this flag was set.
        _uiState.update { it.copy(saving = true) }

        viewModelScope.launch { saveTask(state, request) }
    }

    /** 编辑模式下以补丁请求更新任务，否则新建任务；随后上报结果并发出事件。 */
    private suspend fun saveTask(state: UiState, request: ScheduleTaskUpsertRequest) {
        // Create mode posts the full request. Edit mode converts the same fields into a patch with
        // a search-source choice.
        val result = if (!state.isEditing) {
            repository.createScheduleTask(request)
        } else {
            repository.updateScheduleTask(
                state.jobId,
                request.toPatchRequest(buildSearchSourcesPatch(state))
            )
        }
        when (result) {
            is ApiResult.Success -> {
                trackResult(state, "success")
                _uiState.update { it.copy(saving = false) }
                _eventsFlow.emit(ScheduleEvent.Saved)
            }
            is ApiResult.Failure -> {
                trackResult(
                    state,
                    "failed",
                    ScheduledTaskTracker.failureCodeText(result)
                )
                _uiState.update { it.copy(saving = false) }
                _eventsFlow.emit(ScheduleEvent.Toast(result.message))
            }
        }
    }

    /**
     * This returns Default unless settings are locked and the sources were changed. With
     * isTaskSettingsLocked false, it always returns Default.
     */
    private fun buildSearchSourcesPatch(state: UiState): SearchSourceChoice =
        when {
            !state.isTaskSettingsLocked -> SearchSourceChoice.Default
            !state.searchSourcesChanged -> SearchSourceChoice.Default
            else -> SearchSourceChoice.Selected(state.searchSources)
        }

    /**
     * Converts 1..7 to cron numbering, where 7 becomes 0 and anything else is clamped to 1..6.
     */
    fun Int.toCronDayOfWeek(): Int = if (this == 7) 0 else coerceIn(1, 6)

    /**
     * Collapses runs of consecutive days into ranges and writes Sunday as a separate "0". For
     * example, {1, 2, 3, 5, 7} becomes "1-3,5,0". An empty set falls back to the current weekday.
     */
    fun formatCronWeekdays(days: Set<Int>): String {
        val sorted = days.map { it.coerceIn(1, 7) }.distinct().sorted()
        val parts = mutableListOf<String>()
        var index = 0
        while (index < sorted.size) {
            val start = sorted[index]
            // Sunday is written as 0 and never joins a range
            if (start == 7) {
                parts.add("0")
                index++
                continue
            }
            var end = start
            while (true) {
                index++
                if (index >= sorted.size || sorted[index] != end + 1 || sorted[index] >= 7) break
                end = sorted[index]
            }
            parts.add(if (start == end) start.toString() else "$start-$end")
        }
        val joined = parts.joinToString(",")
        return joined.ifBlank { _uiState.value.weekday.toCronDayOfWeek().toString() }
    }

    private fun ScheduleTaskUpsertRequest.toPatchRequest(
        searchSourcesPatch: SearchSourceChoice
    ): ScheduleTaskPatchRequest = ScheduleTaskPatchRequest(
        sessionId = sessionId,
        name = name,
        prompt = prompt,
        scheduleKind = scheduleKind,
        cronExpr = cronExpr,
        everySeconds = everySeconds,
        atTime = atTime,
        scheduleTimezone = scheduleTimezone,
        model = model,
        bindingKey = bindingKey,
        enabled = enabled,
        disableHistoryContext = disableHistoryContext,
        searchSources = searchSourcesPatch
    )

    /**
     * Returns null only when a non-interval kind has an unparseable time. The schedule kind picks
     * which of atTime, cronExpr and everySeconds is filled, and the others stay null.
     */
    private fun buildUpsertRequest(s: UiState): ScheduleTaskUpsertRequest? {
        val time = when (s.kind) {
            // Interval tasks ignore the time of day, so midnight only satisfies the parse.
            ScheduleRepeat.INTERVAL -> LocalTime.MIDNIGHT
            else -> parseTime(s.timeText) ?: return null
        }
        val zone = ZoneId.systemDefault()
        // The device zone id wins. The stored timezone and then "UTC" are used only when the id is
        // blank.
        val timezone = resolveTimeZoneId(zone, s.scheduleTimezone)
        val scheduleKind = when (s.kind) {
            ScheduleRepeat.ONCE -> "at"
            ScheduleRepeat.INTERVAL -> "every"
            else -> "cron"
        }
        val atTime = if (s.kind == ScheduleRepeat.ONCE) {
            // An unparseable date silently becomes today instead of failing the save.
            val date = runCatching {
                LocalDate.parse(s.atDateText)
            }.getOrElse { today() }
            ZonedDateTime.of(date, time, zone).toInstant().toString()
        } else {
            null
        }
        val cronExpr = when (s.kind) {
            // Minute comes before hour. For example, DAILY at 18:05 gives "5 18 * * *", and WEEKLY
            // at 09:30 on {1, 3} gives "30 9 * * 1,3".
            ScheduleRepeat.DAILY -> "${time.minute} ${time.hour} * * *"
            ScheduleRepeat.EVERY_2_DAYS -> "${time.minute} ${time.hour} */2 * *"
            ScheduleRepeat.WEEKLY -> "${time.minute} ${time.hour} * * ${formatCronWeekdays(s.weekdays)}"
            ScheduleRepeat.BIWEEKLY -> "${time.minute} ${time.hour} */14 * ${s.weekday.toCronDayOfWeek()}"
            ScheduleRepeat.MONTHLY -> "${time.minute} ${time.hour} ${s.dayOfMonth.coerceIn(1, 31)} * *"
            else -> null
        }
        val everySeconds = if (scheduleKind == "every") {
            // Minutes become seconds. For example, 90 minutes gives 5400.
            s.intervalMinutes.coerceAtLeast(1) * 60
        } else {
            null
        }
        val bindingKey = if (TaskFormatter.isAltavikChannel(s.channelType)) {
            null
        } else {
            s.bindingKey.ifBlank { s.originalUnknownBindingKey }.takeIf { it.isNotBlank() }
        }
        return ScheduleTaskUpsertRequest(
            sessionId = s.sessionId,
            name = s.title.trim(),
            prompt = s.prompt.trim(),
            scheduleKind = scheduleKind,
            cronExpr = cronExpr,
            everySeconds = everySeconds,
            atTime = atTime,
            scheduleTimezone = timezone,
            model = s.selectedModelKey,
            bindingKey = bindingKey,
            enabled = s.enabled,
            disableHistoryContext = !s.useHistoryContext,
            searchSources = if (!s.isTaskSettingsLocked || s.searchSources.isEmpty()) {
                null
            } else {
                SearchSource.entries.filter { it in s.searchSources }
            }
        )
    }

    /**
     * Called synchronously from initialize. A failure leaves modelConfig null, so displayModelName
     * stays empty for non-Custom modes.
     */
    private fun applyModeConfig() {
        when (val result = repository.resolveModelConfig()) {
            is ApiResult.Success -> _uiState.update { applyModelConfig(it, result.data) }
            is ApiResult.Failure -> Unit
        }
    }


    private fun applyModelConfig(
        state: UiState,
        config: AgentModeSwitchConfig
    ): UiState {
        // A model that is already selected is kept. Otherwise the unresolved server key is matched
        // against the config's models and cleared when one matches.
        val selected = state.selectedModel ?: config.llmModels.firstOrNull {
            it.modelKey == state.originalUnknownModelKey
        }
        return state.copy(
            selectedModel = selected,
            originalUnknownModelKey = if (selected != null) "" else state.originalUnknownModelKey,
            modelConfig = config
        )
    }

    /**
     * At most one refresh runs at a time. The job clears its own reference when it ends, even on
     * cancellation.
     */
    private fun startBotSync() {
        if (syncJob?.isActive == true) return
        syncJob = viewModelScope.launch {
            try {
                refreshChannelBots()
            } finally {
                syncJob = null
            }
        }
    }

    /**
     * Reloads the job in edit mode and does nothing in create mode.
     */
    fun reloadJobIfSet() {
        val jobId = _uiState.value.jobId
        if (jobId.isNotBlank()) loadJob(jobId)
    }

    /**
     * Waits for any running background sync, then serves the cached bots if the last load
     * succeeded. Otherwise it fetches again. That failure result carries no message.
     */
    suspend fun getChannelBots(): ApiResult<List<ChannelBotItem>> {
        syncJob?.takeIf { it.isActive }?.join()
        val cachedState = _uiState.value
        if (cachedState.connectedBotsLoaded && !cachedState.channelLoadFailed) {
            return ApiResult.Success(cachedState.bots)
        }
        refreshChannelBots()
        val state = _uiState.value
        return if (!state.channelLoadFailed) {
            ApiResult.Success(state.bots)
        } else {
            ApiResult.Failure()
        }
    }

    private suspend fun refreshChannelBots() {
        _uiState.update { it.copy(channelLoading = true, channelLoadFailed = false) }
        when (val result = repository.getConnectedBots()) {
            is ApiResult.Success -> {
                _uiState.update {
                    // Only active bots are kept.
                    val bots = result.data.bots.filter { bot -> bot.isActive }
                    it.copy(
                        bots = bots,
                        connectedBotsLoaded = true,
                        channelLoading = false,
                        channelLoadFailed = false
                    )
                }
            }

            is ApiResult.Failure -> {
                _uiState.update {
                    it.copy(channelLoading = false, channelLoadFailed = true)
                }
            }
        }
    }

    /**
     * Prompts longer than 2000 characters are cut, not rejected.
     */
    fun setPrompt(value: String) = _uiState.update {
        val truncated = value.take(2000)
        it.copy(prompt = truncated)
    }

    fun resolveTimeZoneId(zoneId: ZoneId, existingScheduleTimezone: String): String {
        val deviceTimezone = zoneId.id.trim()
        return deviceTimezone.ifBlank { existingScheduleTimezone.trim() }.ifBlank { "UTC" }
    }

    fun setTitle(value: String) = _uiState.update { it.copy(title = value) }
    fun setUseHistoryContext(value: Boolean) =
        _uiState.update { it.copy(useHistoryContext = value) }

    /**
     * Only sets hasUserEdited, which makes isDirty true.
     */
    fun clearFormErrors() = _uiState.update { it.copy(hasUserEdited = true) }
    /**
     * Clears only hasUserEdited, and every form field stays as it is.
     */
    fun resetState() = _uiState.update { it.copy(hasUserEdited = false) }

    fun setScheduleKind(kind: ScheduleRepeat) = _uiState.update { it.copy(kind = kind) }

    /**
     * Uses the same clock and zone as createInitialState.
     */
    private fun today(): LocalDate = clock.instant().atZone(ZoneId.systemDefault()).toLocalDate()

    /**
     * PROD and PRE each have their own base. Every other environment uses the test base.
     */
    val settingsUrl: String
        get() {
            val baseUrl = when (envResolver.env) {
                Environment.PROD -> "https://www.scheduler.example"
                Environment.PRE -> "https://beta-pre.scheduler.example"
                else -> "https://beta-test2.scheduler.example"
            }
            return "$baseUrl/settings/im-channels"
        }


}
