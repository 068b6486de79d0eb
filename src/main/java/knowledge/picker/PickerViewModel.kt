/*
 * Loads a resource tree once when created and filters it by allowed file types and by IDs already
 * chosen outside this picker. It keeps a set of picked file IDs that toggleFile, selectFolder and
 * fillSelection change, capped at maxCount minus the external selectedIds. One-off outcomes (not
 * allowed, limit reached, confirmed list) go out on eventFlow, while the selection and the load
 * state are exposed as StateFlows. Folder selection and submit read the Loaded tree, so they do
 * nothing before loading succeeds.
 */
package knowledge.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.feature.knowledge.data.model.ResourceTree
import app.knowledge4.KnowledgePickerConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.resource.api.MaterialApi

/**
 * 选择页 ViewModel，维护选中状态和加载状态。
 *
 * 选择 Set 约束：
 * - 非多选：最多 1 个；多选：最多 [KnowledgePickerConfig.maxSelectCount] 个（扣除外部已选的 selectedIds）
 * - Confirm 时将 Set 中的 ID 反查为 [ResourceInfo] 列表
 */
internal class PickerViewModel(
    private val repository: MaterialApi,
    private val config: KnowledgePickerConfig,
) : ViewModel() {

    /**
     * IDs picked in this screen only. IDs in config.selectedIds are never added here, because the
     * loaded tree no longer contains those files.
     */
    private val selectedFileIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedFileIdsFlow: StateFlow<Set<String>> = selectedFileIds.asStateFlow()

    private val uiState = MutableStateFlow<LoadState>(LoadState.Loading)
    val uiStateFlow: StateFlow<LoadState> = uiState.asStateFlow()

    /**
     * The extra buffer lets up to 4 pending events be emitted without suspending on a slow
     * collector.
     */
    private val events = MutableSharedFlow<PickState>(extraBufferCapacity = 4)
    val eventFlow: SharedFlow<PickState> = events.asSharedFlow()

    /**
     * In single-select mode the cap is 1 whatever maxSelectCount says.
     */
    private val maxCount: Int = if (config.multiSelect) config.maxSelectCount else 1

    init {
        loadResourceTree()
    }

    /**
     * 加载资源树：从 repository 获取后按文件类型和外部已选 ID 过滤，构建展示数据。
     */
    private fun loadResourceTree() {
        uiState.value = LoadState.Loading
        viewModelScope.launch {
            // Any exception from the fetch, including a failed network call, ends in
            // LoadState.Error instead of crashing the scope.
            runCatching {
                repository.fetchResourceTree(
                    projectId = config.projectId?.takeIf { it.isNotEmpty() },
                    skillId = config.skillId?.takeIf { it.isNotEmpty() },
                )
            }.onSuccess { tree ->
                uiState.value = tree.toUiState()
            }.onFailure { e ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    for (logger in LogRegistry.loggers()) {
                        logger.w("PickerVM", "fetchResourceTree failed", e)
                    }
                }
                uiState.value = LoadState.Error
            }
        }
    }

    /**
     * 按文件类型白名单过滤 ResourceTree 并剔除外部已选文件，返回过滤后的 LoadState。
     */
    private fun ResourceTree.toUiState(): LoadState {
        // Folders left with no files after both filters are dropped, so every folder in a Loaded
        // tree has at least one file.
        val filteredPrivate = privateList.map { node ->
            val files = node.fileList
                .filter { isAllowedFileType(it) }
                .filter { it.fileId !in config.selectedIds }
            node.copy(fileList = files)
        }.filter { it.fileList.isNotEmpty() }

        // A tree whose folders were all filtered away counts as Empty, not Loaded.
        if (filteredPrivate.isEmpty()) return LoadState.Empty
        return LoadState.Loaded(
            resourceTree = ResourceTree(privateList = filteredPrivate),
        )
    }

    /**
     * 判断文件类型是否在允许列表中。
     * 允许列表为空则不过滤（全部允许）。
     */
    private fun isAllowedFileType(info: ResourceInfo): Boolean {
        // The type match ignores case, so "PDF" and "pdf" both pass.
        if (config.allowedFileTypes.isEmpty()) return true
        return config.allowedFileTypes.any { it.equals(info.fileType, ignoreCase = true) }
    }

    /**
     * 判断文件是否允许被选择（检查文件大小）。
     * 未加载完成或找不到该文件时视为允许。
     */
    fun canSelectFile(fileId: String): Boolean {
        // Before loading, or for an unknown ID, the size check is skipped and the file counts as
        // selectable.
        val state = uiState.value as? LoadState.Loaded ?: return true
        val file = state.resourceTree.privateList
            .asSequence()
            .flatMap { it.fileList.asSequence() }
            .find { it.fileId == fileId } ?: return true
        return isWithinSizeLimit(file)
    }

    /**
     * 判断文件是否在单文件大小限制之内。
     * [KnowledgePickerConfig.maxFileSizeBytes] <= 0 表示不限制。
     */
    private fun isWithinSizeLimit(info: ResourceInfo): Boolean {
        if (config.maxFileSizeBytes <= 0L) return true
        return info.fileSize <= config.maxFileSizeBytes
    }

    /** 当前剩余可选文件数量 */
    fun getRemainingSlots(): Int = maxCount - config.selectedIds.size - selectedFileIds.value.size

    /** 填充选中状态，总数不超过可选上限 */
    fun fillSelection(fileIds: Set<String>) {
        // Example: maxCount 5, one external ID and {a} selected gives remaining 3. Up to 4
        // incoming IDs are merged after a, then the result is cut to 4. Existing picks come first
        // in the set's order, so the cut only drops new IDs.
        val remaining = getRemainingSlots()
        selectedFileIds.value = (selectedFileIds.value + fileIds.take((remaining + selectedFileIds.value.size).coerceAtLeast(0)))
            .take((maxCount - config.selectedIds.size).coerceAtLeast(0))
            .toSet()
    }

    /** 切换选中：已选中 → 取消 / 未选中 → 新增（受可选性与剩余名额限制） */
    fun toggleFile(fileId: String) {
        val current = selectedFileIds.value
        when {
            // Deselecting is checked first, so an already picked file can always be removed even
            // at the limit or over the size cap.
            fileId in current -> {
                selectedFileIds.value = current - fileId
            }
            !canSelectFile(fileId) -> {
                viewModelScope.launch { events.emit(PickState.NotAllowed) }
            }
            // Single-select replaces the previous pick and does not consult the remaining slots.
            !config.multiSelect -> {
                selectedFileIds.value = setOf(fileId)
            }
            // Example: maxCount 3, one external ID and one picked gives 1 slot, so one more file
            // is allowed and the next one emits LimitReached.
            getRemainingSlots() > 0 -> {
                selectedFileIds.value = current + fileId
            }
            else -> {
                viewModelScope.launch { events.emit(PickState.LimitReached) }
            }
        }
    }

    /**
     * 选中文件夹：若文件夹下文件已全部选中则全部取消；
     * 否则在剩余可选名额内选中文件夹下所有可选文件。
     * 非多选模式下不追加选中。
     */
    fun selectFolder(folderId: String) {
        val state = uiState.value as? LoadState.Loaded ?: return
        val folder = state.resourceTree.privateList.find { it.folderId == folderId } ?: return
        val folderFileIds = folder.fileList.map { it.fileId }
        // Only the folder's filtered files are compared, so files hidden by type or external
        // selection do not block "all selected".
        val allSelected = folderFileIds.all { it in selectedFileIds.value }

        if (allSelected) {
            selectedFileIds.update { current -> current - folderFileIds }
            return
        }

        // In single-select mode a folder click can only clear its files, never add them.
        if (!config.multiSelect) return

        val remaining = getRemainingSlots()
        if (remaining <= 0) {
            viewModelScope.launch { events.emit(PickState.LimitReached) }
            return
        }

        // Oversized files are skipped silently here, unlike toggleFile, which emits NotAllowed for
        // them.
        val available = folder.fileList
            .filter { it.fileId !in selectedFileIds.value && isWithinSizeLimit(it) }
            .map { it.fileId }
            .take(remaining)

        selectedFileIds.update { current -> current + available }
    }

    /**
     * 确认选择。将 [selectedFileIds] 中的 ID 反查为 [ResourceInfo] 列表，
     * 通过 [PickState.Confirmed] 事件发出。
     *
     * 若无选中文件则不操作。
     */
    fun submitSelected() {
        val ids = selectedFileIds.value
        if (ids.isEmpty()) return

        // The selected IDs are looked up in the current tree, so the confirmed list follows the
        // tree's folder and file order, not the order in which files were picked.
        val state = uiState.value as? LoadState.Loaded ?: return
        val allFiles = state.resourceTree.privateList
            .flatMap { it.fileList }
        val resources = allFiles.filter { it.fileId in ids }
        viewModelScope.launch {
            events.emit(PickState.Confirmed(resources))
        }
    }
}
