/*
 * Loads the recommended schedule templates for a list screen and exposes them as one UiState flow.
 * loadTemplates fetches through the repository and reports each outcome to ScheduledTaskTracker.
 * ensureLoaded triggers only the first load and refresh triggers later ones. tryStart and
 * resetStarted keep a separate one-shot flag that does not affect loading.
 */
package app.channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scheduled.track.ScheduledTaskTracker
import app.scheduledtasks2.ApiResult
import app.scheduledtasks2.ScheduledTaskRepository
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 模板列表页面状态容器。
 * 统一管理：模板数据、初始化、加载状态、错误状态与重复加载保护。
 */
class TemplateListViewModel(
    private val repository: ScheduledTaskRepository
) : ViewModel() {
    data class UiState(
        val loading: Boolean = false,
        val templates: List<ScheduleRecTemplateItem> = emptyList(),
        val initialized: Boolean = false,
        val error: Boolean = false
    )

    /**
     * initialized becomes true after the first fetch, whether it succeeds or fails.
     */
    private val uiState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = uiState.asStateFlow()

    /**
     * Read and written only by tryStart and resetStarted.
     */
    private var started = false

    /** 标记已开始，返回是否第一次触发；防止重复初始化加载。 */
    fun tryStart(): Boolean {
        if (started) return false
        started = true
        return true
    }

    /** 尚未初始化且不在加载中时才加载模板。 */
    fun ensureLoaded() {
        val current = uiState.value
        // Because a failed load also sets initialized, this does not retry after an error. A retry
        // needs refresh.
        if (!current.loading && !current.initialized) {
            loadTemplates()
        }
    }

    /** 重新拉取模板（加载中时忽略）。 */
    fun refresh() {
        loadTemplates()
    }

    /** 重置单次触发标记。 */
    fun resetStarted() {
        started = false
    }

    private fun loadTemplates() {
        // Skipping while loading prevents two overlapping fetches from racing to overwrite
        // templates.
        if (uiState.value.loading) return
        viewModelScope.launch {
            uiState.update { it.copy(loading = true, error = false) }
            when (val result = repository.getRecTemplates()) {
                is ApiResult.Success -> {
                    ScheduledTaskTracker.sendTemplateLoadResult(
                        "template_list",
                        ScheduledTaskTracker.countResultLabel(result.data.size),
                        result.data.size
                    )
                    uiState.update { state ->
                        state.copy(
                            loading = false,
                            templates = result.data,
                            initialized = true,
                            error = false
                        )
                    }
                }

                is ApiResult.Failure -> {
                    ScheduledTaskTracker.sendTemplateLoadResult(
                        "template_list",
                        "failed",
                        0,
                        ScheduledTaskTracker.failureCodeText(result)
                    )
                    // A failure also clears any previously loaded templates.
                    uiState.update {
                        it.copy(
                            loading = false,
                            templates = emptyList(),
                            initialized = true,
                            error = true
                        )
                    }
                }
            }
        }
    }
}
