/*
 * Holds the state of the knowledge screens: resource and folder lists read from the server, a
 * queue of file uploads, the account's cloud space, the select-mode selection and the folder
 * shown. Server reads go through KnowledgeResourceCache and land in one KnowledgeUiState flow,
 * while paged lists come from separate Pager flows cached in viewModelScope. Uploads are handed to
 * the UploadService found through TheRouter, and once the first task is queued its state stream is
 * folded into the upload items and byte totals. Failures are logged to every registered logger,
 * set an error message and post a toast on the shared event flow, which screens collect for
 * one-off signals.
 */
package com.altavik.feature.knowledge.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resource.api.ApiError
import app.landemex.LogRegistry
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.common.ids.ResourceIds
import androidx.lifecycle.SavedStateHandle
import app.resource.api.MaterialApi
import com.therouter.TheRouter
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.tracking3.KnowledgeTracker
import upload2.TaskId
import upload2.UploadRequest
import upload2.UploadService
import upload2.UploadStatus
import upload2.UploadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map as mapPage
import app.binding.BindingItem
import app.knowledge3.FolderResourcePagingSource
import app.knowledge3.buildSizeProgress
import app.knowledge3.formatPercent
import tabs.KnowledgeListTab

/**
 * Built by Hilt with the server API and the saved state, and it starts reading resources and
 * folders as soon as it is built.
 */
@HiltViewModel
class KnowledgeViewModel @Inject constructor(
    private val materialApi: MaterialApi,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /** The knowledge server calls, with the pages and folders last read kept for the screens. */
    private val repository = KnowledgeResourceCache(materialApi)

    /** The upload queue, served through TheRouter. */
    private val uploadApi: UploadService? get() = TheRouter.get(UploadService::class.java)

    /**
     * The lambda reads uploadApi on each call, so the local repository always goes through a fresh
     * TheRouter lookup, not one captured at construction.
     */
    private val localRepository = KnowledgeLocalResourceRepository { uploadApi }

    /** The folder the standalone screen shows: the root, or one folder with its item count. */
    sealed class CurrentFolder {
        /**
         * The root list, which PageState.Root mirrors.
         */
        data object RootFolder : CurrentFolder()
        /**
         * A folder to show, with its id, its display name and an item count kept as text;
         * setCurrentFolder turns it into PageState.Folder with the same id.
         */
        data class HeaderItem(val folderId: String, val name: String, val count: String = "") : CurrentFolder()
    }

    /**
     * Cloud space of the account: [used] of [limit] bytes. A limit of 0 means the space is not
     * known yet, so nothing counts as used up.
     */
    data class CloudSpaceState(
        val isLoading: Boolean = false,
        val isCalculating: Boolean = false,
        val used: Long = 0L,
        val limit: Long = 0L,
        val isAllowed: Boolean = true,
        val path: String = "",
        val isDismissed: Boolean = false,
    ) {
        /**
         * Negative values are clamped to 0 before formatting, so a bad reading shows as "0B" and
         * never as a negative size.
         */
        val usageText: String get() = formatBytes(used.coerceAtLeast(0L)) + " / " + formatBytes(limit.coerceAtLeast(0L))
        /**
         * The level only rises above NORMAL on a paid plan. For example, used 7 GB of 10 GB gives
         * 70 percent and WARNING, used 950 of 1000 bytes gives 95 and DANGER, and isAllowed false
         * gives DANGER at any percent.
         */
        val warningLevel: WarningLevel
            get() = when {
                !isPaid -> WarningLevel.NORMAL
                percent >= 95 || !isAllowed -> WarningLevel.DANGER
                percent >= 70 -> WarningLevel.WARNING
                else -> WarningLevel.NORMAL
            }

        /**
         * A plan counts as paid only when a positive limit is known, so an unknown limit of 0
         * keeps warningLevel at NORMAL.
         */
        val isPaid: Boolean get() = limit > 0L
        /**
         * Integer percent, rounded down and clamped to 0..100; for example, used 1536 of limit
         * 2048 gives 153600 / 2048 = 75. A limit of 0 or below gives 0 and avoids dividing by
         * zero.
         */
        val percent: Int get() = if (limit <= 0L) 0 else (used.coerceAtLeast(0L) * 100 / limit).toInt().coerceIn(0, 100)
        val usagePercent: Int get() = percent
        /**
         * Space left, clamped to 0 when used is over the limit.
         */
        val remainingText: String get() = formatBytes((limit - used).coerceAtLeast(0L))
        /** The used share, e.g. "13%" or "<1%". */
        val percentText: String get() = formatPercent(used, limit)
        /** The used amount, e.g. "1.2GB". */
        val title: String get() = buildSizeProgress(used, limit).summary
        /** The total after the used amount, e.g. "/20.0GB". */
        val summary: String get() = "/" + buildSizeProgress(used, limit).totalUnit

        /**
         * Divides by 1024 until the value drops under 1024 or the unit reaches TB. For example,
         * 1536 bytes gives 1.5 and "1.5KB", and 512 bytes stays in bytes as "512B" with no
         * decimal.
         */
        private fun formatBytes(bytes: Long): String {
            val units = listOf("B", "KB", "MB", "GB", "TB")
            var value = bytes.toDouble()
            var unit = 0
            while (value >= 1024 && unit < units.lastIndex) {
                value /= 1024
                unit++
            }
            return if (unit == 0) "${bytes}B" else "%.1f%s".format(value, units[unit])
        }
    }

    /**
     * The single state the list screens read; every write goes through update or copy, so fields
     * not named keep their old values.
     */
    private val _uiState = MutableStateFlow(KnowledgeUiState())
    /**
     * Filled with the file path of each task the upload service accepts, keyed by the task id
     * value.
     */
    private val taskFilePaths = mutableMapOf<String, String>()
    /**
     * Filled with the lower-case source menu name of each accepted task, or an empty string when
     * the file has none.
     */
    private val taskSources = mutableMapOf<String, String>()
    /**
     * Read-only view of _uiState for the screens.
     */
    val uiState: StateFlow<KnowledgeUiState> = _uiState

    /**
     * Both reads start as soon as the view model is built, each in its own coroutine, so they can
     * finish in either order.
     */
    init {
        refreshResources()
        refreshFolders()
    }

    /**
     * Served from the repository's cache, so the result is null until a page holding this id has
     * been loaded.
     */
    fun resourceById(resourceId: String): ResourceInfo? {
        return repository.getResource(resourceId)
    }

    fun resourcesForFolder(folderId: String): List<ResourceInfo> {
        return repository.getResourcesForFolder(folderId)
    }

    /**
     * Emits again each time the cached resource map changes, and emits null while the id is
     * absent.
     */
    fun resourceTypeById(resourceId: String): Flow<ResourceType?> {
        return repository.resources.map { it[resourceId]?.type }
    }

    fun resourceInfoList(resourceIds: List<String>): List<ResourceInfo> {
        return repository.getResources(resourceIds)
    }

    fun clearResourceCaches() {
        repository.clearCaches()
    }

    /**
     * Emits an empty list while no folders are cached under this id.
     */
    fun folderListById(folderId: String): Flow<List<FolderInfo>> {
        return repository.folders.map { it[folderId] ?: emptyList() }
    }

    /**
     * Collects for the life of viewModelScope. When the upload service cannot be found the
     * coroutine simply ends, and nothing is observed.
     */
    private fun observeUploadStates() {
        viewModelScope.launch {
            (uploadApi ?: return@launch).observeUploads().collect { states ->
                onUploadStateChanged(states)
            }
        }
    }

    /**
     * Merges one task's new state into the upload items, then works out the flags and byte totals
     * again across all items.
     */
    private fun onUploadStateChanged(
        snapshot: UploadState
    ) {
        // Each emission carries a single task, so this map holds one entry. Items with other task
        // ids are returned unchanged and keep their last stored state.
        val states = mapOf(snapshot.taskId to snapshot)
        if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val msg = "upload states changed size=${states.size}"
            for (hook in LogRegistry.loggers()) {
                hook.d("KnowledgeVM", msg)
            }
        }
        // hasError, uploading and doneCount reflect only the task in this snapshot, so isUploading
        // follows the last task to report.
        var hasError = false
        var uploading = false
        var doneCount = 0
        val total = states.size
        val updated = _uiState.value.items.map { item ->
            val state = states[TaskId(item.taskId)] ?: return@map item
            // Both failed statuses count as finished for doneCount and set the error message
            // below.
            val failed = state.status == UploadStatus.UPLOAD_FAILED || state.status == UploadStatus.PARSE_FAILED
            // Only a matched task that is neither Succeeded nor Failed sets isUploading.
            if (!state.isSucceeded() && !failed) uploading = true
            if (failed) {
                if (hasError || (LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val msg =
                        "vm upload error taskId=" + item.taskId + " errCode=" + failed + " errMsg=" + doneCount
                    for (hook in LogRegistry.loggers()) {
                        hook.w("KnowledgeVM", msg, null)
                    }
                }
                hasError = true
            }
            if (state.isSucceeded() || failed) doneCount++
            item.copy(uploadState = state)
        }

        // Counted over every item with its stored state, not only the task in this snapshot.
        val completedFiles = updated.count { it.uploadState?.isSucceeded() == true }.toLong()
        val totalBytes = updated.sumOf { it.sizeBytes }
        // A finished task counts its whole size, a running one counts its size times progress over
        // 100 (2000 bytes at progress 40 gives 800), and any other state counts 0.
        val uploadedBytes = updated.sumOf { item ->
            val size = item.sizeBytes
            val state = item.uploadState
            return@sumOf when {
                state == null -> 0L
                state.isSucceeded() -> size
                state.status == UploadStatus.UPLOADING || state.status == UploadStatus.START_UPLOADING -> size * state.progress / 100
                else -> 0L
            }
        }

        // errorMessage is only replaced when this snapshot failed, so an earlier message stays
        // otherwise.
        _uiState.update {
            it.copy(
                items = updated,
                isUploading = uploading,
                errorMessage = if (hasError) ResourceIds.operationFailed else it.errorMessage,
                completedCount = completedFiles,
                totalBytes = totalBytes,
                uploadedBytes = uploadedBytes,
            )
        }
    }

    /**
     * Queues one file with the upload service; on success the task's path and source are recorded
     * before it joins the upload list.
     */
    fun startUpload(
        request: UploadRequest,
        filePath: String,
        fileInfo: UploadFileInfo,
    ) {
        viewModelScope.launch {
            // With no upload service, the !! throws inside runCatching, so that case takes the
            // failure branch with a null error code.
            runCatching { uploadApi!!.uploadFile(request) }
                .onSuccess { taskId ->
                    taskFilePaths[taskId.value] = filePath
                    taskSources[taskId.value] =
                        fileInfo.sourceMenu?.name?.lowercase().orEmpty()
                    onUploadTaskCreated(filePath, taskId, fileInfo)
                }
                .onFailure { err ->
                    val ec = (err as? ApiError)?.code
                    // Reports the failed enqueue to tracking; errorCode is only set when the error
                    // is an ApiError.
                    KnowledgeTracker.reportUploadResult(
                        action = "upload_file",
                        resourceType = fileInfo.sourceMenu?.name?.lowercase().orEmpty(),
                        result = "fail", fileCount = 1, failStage = "upload", errorCode = ec,
                    )
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "enqueue upload failed name=" + fileInfo.displayName
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    // Sets errorMessage and posts the same id as a toast.
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * Only failure is handled here; a successful call leaves progress to the upload state stream.
     */
    fun retryUpload(taskId: String) {
        viewModelScope.launch {
            runCatching { uploadApi!!.waitForUpload(TaskId(taskId)) }
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "retryUpload pseudo fail taskId=" + taskId
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * Only failure is handled here, so the item stays in the upload list after a successful
     * removal.
     */
    fun cancelUpload(taskId: String) {
        viewModelScope.launch {
            runCatching { uploadApi!!.removeUpload(TaskId(taskId)) }
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "cancelUpload pseudo fail taskId=$taskId"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * A blank id returns before any server call; on success the first page is read again.
     */
    fun deleteFile(fileId: String) {
        if (fileId.isBlank()) return
        viewModelScope.launch {
            runCatching { materialApi.deleteMaterial(fileId) }
                .onSuccess { refreshResources() }
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "deleteRemoteFile pseudo fail fileId=$fileId"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * isSyncing is set before the sync starts and cleared on both outcomes, so the screen's busy
     * flag cannot stay on.
     */
    fun syncResources() {
        viewModelScope.launch {
            _uiState.update { it.copy(isSyncing = true) }
            // Passes the local roots held in saved state, or an empty list when none were saved.
            localRepository.sync(localRoots())
                .onSuccess {
                    _uiState.update { state -> state.copy(isSyncing = false) }
                    refreshResources()
                }
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "pseudoResourceSync failed"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    _uiState.update {
                        it.copy(
                            isSyncing = false,
                            errorMessage = ResourceIds.operationFailed,
                        )
                    }
                }
        }
    }

    /**
     * Works like syncResources but drives isScanning, passes the scenario through, and logs the
     * result on success.
     */
    fun scanAndUploadResources(scenario: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isScanning = true) }
            localRepository.scanAndUpload(localRoots(), scenario)
                .onSuccess { result ->
                    _uiState.update { state -> state.copy(isScanning = false) }
                    refreshResources()
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "scan upload finished result=$result"
                        for (hook in LogRegistry.loggers()) {
                            hook.d("KnowledgeVM", msg)
                        }
                    }
                }
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "pseudoResourceScan failed"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    _uiState.update {
                        it.copy(
                            isScanning = false,
                            errorMessage = ResourceIds.operationFailed,
                        )
                    }
                }
        }
    }

    /**
     * Reads the first page again; onResourcesPageLoaded replaces or extends the list depending on
     * the page's cursor offset.
     */
    fun refreshResources() {
        viewModelScope.launch {
            repository.refresh()
                .onSuccess(::onResourcesPageLoaded)
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "refresh resources failed"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * Success updates both the folder list in uiState and the picker state.
     */
    fun refreshFolders() {
        viewModelScope.launch {
            repository.listFolders()
                .onSuccess( ::onFoldersLoaded)
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "refresh folders failed"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * A null nextCursor means no more pages are known, and nothing is requested.
     */
    fun loadMoreResources() {
        viewModelScope.launch {
            val cursor = _uiState.value.nextCursor ?: return@launch
            repository.query(cursor)
                .onSuccess(::onResourcesPageLoaded)
                .onFailure { err ->
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "load more failed cursor=$cursor"
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    /**
     * Ordered from no warning to full; CloudSpaceState.warningLevel picks one.
     */
    enum class WarningLevel { NORMAL, WARNING, DANGER }

    /** What the list and picker screens are told once. */
    sealed class UiEvent {
        /**
         * The event with nothing to do.
         */
        data object Idle : UiEvent()
        /**
         * Posted when a new upload task joins the list.
         */
        data object Upload : UiEvent()
        /**
         * Posted after a resource page loads and after each folder creation, whatever its result.
         */
        data object Refresh : UiEvent()
        /**
         * Posted before a folder creation starts.
         */
        data object ShowLoading : UiEvent()
        /**
         * Posted when a cloud space read reports that uploads are not allowed.
         */
        data object CloudSpaceFull : UiEvent()
        /**
         * A toast given by string resource id, as updateStatus posts it.
         */
        data class ShowToast(val resId: Int) : UiEvent()
        /**
         * An error given as text.
         */
        data class ShowError(val message: String) : UiEvent()
        /**
         * Posted with the parent folder id after a folder is created; an empty id stands for the
         * root.
         */
        data class Retry(val folderId: String) : UiEvent()
    }

    /** The folder list of the move/upload picker. */
    sealed class PickerState {
        /**
         * Initial picker state, before the first folder list arrives.
         */
        data object Loading : PickerState()
        /**
         * Set on each successful folder read; a failed read leaves the last state as it was.
         */
        data class Success(val folders: List<FolderInfo>) : PickerState()
        /**
         * Holds the failure's throwable.
         */
        data class Error(val error: Throwable) : PickerState()
    }

    /** The page the list shows: the root or one folder. */
    sealed class PageState {
        /**
         * The root list.
         */
        data object Root : PageState()
        /**
         * One folder's list, by id.
         */
        data class Folder(val folderId: String) : PageState()
    }

    /**
     * Starts at the root; setCurrentFolder keeps it and _pageState in step.
     */
    private val _currentFolder = MutableStateFlow<CurrentFolder>(CurrentFolder.RootFolder)
    val currentFolder: StateFlow<CurrentFolder> = _currentFolder.asStateFlow()
    /**
     * Returns the same flow as the property.
     */
    fun currentFolder(): StateFlow<CurrentFolder> = currentFolder

    /**
     * Read by createFolder and onUploadTaskCreated to find the parent folder, with an empty id at
     * the root.
     */
    private val _pageState = MutableStateFlow<PageState>(PageState.Root)
    val pageState: StateFlow<PageState> = _pageState.asStateFlow()

    private val _pickerState = MutableStateFlow<PickerState>(PickerState.Loading)
    val pickerState: StateFlow<PickerState> = _pickerState.asStateFlow()

    /**
     * Starts as loading; refreshPlan replaces it on success or clears isLoading on failure.
     */
    private val _cloudSpace = MutableStateFlow(CloudSpaceState(isLoading = true))
    val cloudSpaceFlow: StateFlow<CloudSpaceState> = _cloudSpace.asStateFlow()

    /**
     * Turned on by toggleSelection and off only by clearSelection.
     */
    private val _selectMode = MutableStateFlow(false)
    val selectModeFlow: StateFlow<Boolean> = _selectMode.asStateFlow()
    /**
     * Another name for selectModeFlow.
     */
    val flagFlow: StateFlow<Boolean> get() = selectModeFlow

    /**
     * Selected resources keyed by id, so selecting an id twice cannot hold two entries.
     */
    private val _selected = MutableStateFlow<Map<String, ResourceInfo>>(emptyMap())
    val selectedFlow: StateFlow<Map<String, ResourceInfo>> = _selected.asStateFlow()
    /**
     * selectionFlow, selection and getStats all return selectedFlow.
     */
    val selectionFlow: StateFlow<Map<String, ResourceInfo>> get() = selectedFlow
    val selection: StateFlow<Map<String, ResourceInfo>> get() = selectedFlow
    fun getStats(): StateFlow<Map<String, ResourceInfo>> = selectedFlow

    /**
     * Type of the current selection, or null while nothing is selected; canSelect compares against
     * it.
     */
    private val _resourceType = MutableStateFlow<ResourceType?>(null)
    val resourceTypeFlow: StateFlow<ResourceType?> = _resourceType.asStateFlow()

    private val _uploadVisible = MutableStateFlow(false)
    /**
     * Exposed read-only; nothing in this class writes _uploadVisible.
     */
    val mviUploadVisible: StateFlow<Boolean> = _uploadVisible.asStateFlow()

    // Every collector (the screen, each list page, the folder picker) sees each event and picks its own.
    private val events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 64)
    val uiEvent: Flow<UiEvent> = events.asSharedFlow()
    /**
     * Returns the same flow as uiEvent.
     */
    fun uiEvents(): Flow<UiEvent> = uiEvent

    /**
     * Sets the folder and the matching page state together, so code that reads pageState sees the
     * same folder.
     */
    fun setCurrentFolder(folder: CurrentFolder) {
        _currentFolder.value = folder
        _pageState.value = when (folder) {
            CurrentFolder.RootFolder -> PageState.Root
            is CurrentFolder.HeaderItem -> PageState.Folder(folder.folderId)
        }
    }

    /**
     * Also leaves select mode and clears the selection's type, so any type can be picked next.
     */
    fun clearSelection() {
        _selected.value = emptyMap()
        _resourceType.value = null
        _selectMode.value = false
    }

    /** One selection holds one type only: files or folders. */
    fun canSelect(item: ResourceInfo): Boolean = _resourceType.value.let { it == null || it == item.type }

    /**
     * Turns select mode on even when this removes the last item. The type is read back from the
     * remaining items, so removing the last one sets it to null and the other type becomes
     * selectable.
     */
    fun toggleSelection(item: ResourceInfo) {
        if (!canSelect(item)) return
        _selectMode.value = true
        _selected.update { if (item.id in it) it - item.id else it + (item.id to item) }
        _resourceType.value = _selected.value.values.firstOrNull()?.type
    }

    /** A tab switch leaves select mode. */
    fun onTabSwitched() = clearSelection()

    /**
     * Stored in saved state under "picked_folder_id", where it survives process recreation.
     */
    fun selectFolder(folderId: String) {
        savedStateHandle["picked_folder_id"] = folderId
    }

    /** Creates the folder [name] in the folder shown, then reloads that folder's list. */
    fun createFolder(name: String) {
        // Emitted before the coroutine starts, so the loading signal goes out even if the call
        // fails at once.
        events.tryEmit(UiEvent.ShowLoading)
        // An empty id means the folder is created at the root and no move is made.
        val parentId = (pageState.value as? PageState.Folder)?.folderId.orEmpty()
        viewModelScope.launch {
            runCatching {
                // Ids present before the create, used to tell the new folder apart from older ones
                // with the same name.
                val before = materialApi.getRecommendations().map { it.id }.toSet()
                // deleteMaterial posts the folder-create request (/creation/resource/save), which names no parent;
                // deleteMaterials moves the new folder into the one shown (/creation/resource/move).
                materialApi.deleteMaterial(name)
                // first throws when no new item matches the name, which sends the whole block to
                // onFailure.
                val created = materialApi.getRecommendations().first { it.id !in before && it.name == name }
                // Skipped at the root, since an empty parentId means no move is needed.
                if (parentId.isNotEmpty()) materialApi.deleteMaterials(listOf(created.id), parentId)
            }.onSuccess {
                events.tryEmit(UiEvent.Refresh)
                events.tryEmit(UiEvent.ShowToast(ResourceIds.createFolderSuccess))
                events.tryEmit(UiEvent.Retry(parentId))
                refreshFolders()
            }.onFailure {
                events.tryEmit(UiEvent.Refresh)
                updateStatus(ResourceIds.operationFailed)
            }
        }
    }

    /** Reads the account's cloud space again. */
    fun refreshPlan() {
        // On success the state is rebuilt from defaults, so isLoading, isDismissed and path go
        // back to false, false and "".
        viewModelScope.launch {
            _cloudSpace.update { it.copy(isLoading = true) }
            runCatching { materialApi.getCloudTree() }
                .onSuccess { r ->
                    _cloudSpace.value = CloudSpaceState(
                        isCalculating = r.calculating,
                        used = r.usedBytes,
                        limit = r.limitBytes,
                        isAllowed = r.allowed,
                    )
                    // Only the false case emits, so reaching the limit posts CloudSpaceFull once
                    // per read.
                    if (!r.allowed) events.tryEmit(UiEvent.CloudSpaceFull)
                }
                .onFailure { _cloudSpace.update { it.copy(isLoading = false) } }
        }
    }

    /** The pages of one folder's resources, as list rows. */
    fun resourcesInFolder(folderId: String): Flow<PagingData<BindingItem>> = resourcePages(folderId, KnowledgeListTab.ALL)

    /** The pages of the root list under [tab]'s file type, as list rows. */
    fun resourcesInRoot(tab: KnowledgeListTab): Flow<PagingData<BindingItem>> = resourcePages("", tab)

    /**
     * Each call makes a new Pager whose source loads PAGE_SIZE items a page. Root lists pass an
     * empty folder id and a tab, folder lists pass KnowledgeListTab.ALL. cachedIn keeps loaded
     * pages across collectors until viewModelScope ends.
     */
    private fun resourcePages(folderId: String, tab: KnowledgeListTab): Flow<PagingData<BindingItem>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
            FolderResourcePagingSource(materialApi, PAGE_SIZE, folderId, tab)
        }.flow.map { page -> page.mapPage { it as BindingItem } }.cachedIn(viewModelScope)

    /** The uploads queued from this screen. */
    fun uploadTasks(): Flow<List<UploadItem>> = _uiState.map { it.items }

    /**
     * Lists uploads recorded for this folder that have not succeeded, so a finished upload drops
     * off once its state arrives. Tasks started at the root match an empty id.
     */
    fun uploadsIn(folderId: String): Flow<List<UploadItem>> =
        _uiState.map { state -> state.items.filter { taskFolders[it.taskId].orEmpty() == folderId && it.uploadState?.isSucceeded() != true } }

    /**
     * Folder id of each task as shown when the task was created, or empty at the root; read by
     * uploadsIn.
     */
    private val taskFolders = mutableMapOf<String, String>()

    /**
     * An empty list when saved state holds no roots.
     */
    private fun localRoots(): List<String> = savedStateHandle.get<ArrayList<String>>("local_roots").orEmpty()

    /**
     * Adds the new task at the head of the list with no state yet, so it counts 0 uploaded bytes
     * until the first snapshot.
     */
    private fun onUploadTaskCreated(filePath: String, taskId: TaskId, fileInfo: UploadFileInfo) {
        taskFolders[taskId.value] = (pageState.value as? PageState.Folder)?.folderId.orEmpty()
        _uiState.update {
            it.copy(items = listOf(UploadItem(taskId.value, filePath, fileInfo.displayName, fileInfo.sizeInBytes)) + it.items)
        }
        events.tryEmit(UiEvent.Upload)
        // Only the first task starts the collector. Items are never removed in this class, so
        // later tasks reuse the same stream and no second collector is started.
        if (_uiState.value.items.size == 1) observeUploadStates()
    }

    /**
     * Both the stored message and the toast use the same resource id.
     */
    private fun updateStatus(resId: Int) {
        _uiState.update { it.copy(errorMessage = resId) }
        events.tryEmit(UiEvent.ShowToast(resId))
    }

    /**
     * A page at offset 0 replaces the list, as after refreshResources, and any other page is
     * appended. Its next cursor becomes the one loadMoreResources reads, and null ends paging.
     */
    private fun onResourcesPageLoaded(page: KnowledgePage) {
        _uiState.update {
            it.copy(
                resources = if (page.cursor.offset == 0) page.items else it.resources + page.items,
                nextCursor = page.next,
            )
        }
        events.tryEmit(UiEvent.Refresh)
    }

    /**
     * Keeps the list screen and the picker on the same folder list.
     */
    private fun onFoldersLoaded(folders: List<FolderInfo>) {
        _uiState.update { it.copy(folders = folders) }
        _pickerState.value = PickerState.Success(folders)
    }

    private companion object {
        /**
         * Items per page for the paged lists, and the Pager's pageSize.
         */
        const val PAGE_SIZE = 20
    }
}
