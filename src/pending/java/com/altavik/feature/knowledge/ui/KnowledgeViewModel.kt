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
import app.knowledge3.ResourceUtils
import resourceutil.UploadSourceState
import app.tracking3.KnowledgeTracker
import upload2.TaskId
import upload2.UploadRequest
import upload.UploadService
import upload2.UploadState

@HiltViewModel
class KnowledgeViewModel @Inject constructor(
    private val repository: ResourceApi,
    private val localRepository: KnowledgeLocalResourceRepository,
    private val uploadApi: UploadService,
) : ViewModel() {

    /** The folder the standalone screen shows: the root, or one folder with its item count. */
    sealed class CurrentFolder {
        data object RootFolder : CurrentFolder()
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
    ) {
        val isPaid: Boolean get() = limit > 0L
        val percent: Int get() = if (limit <= 0L) 0 else (used.coerceAtLeast(0L) * 100 / limit).toInt().coerceIn(0, 100)
        val usagePercent: Int get() = percent
        val remainingText: String get() = formatBytes((limit - used).coerceAtLeast(0L))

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

    private val _uiState = MutableStateFlow(KnowledgeUiState())
    /**
     * Both maps are keyed by the TaskId string value and are filled only when upload() returns a
     * task id.
     */
    private val taskFilePaths = mutableMapOf<String, String>()
    private val taskSources = mutableMapOf<String, UploadSourceState>()
    val uiState: StateFlow<KnowledgeUiState> = _uiState

    /**
     * Both loads launch as separate coroutines, so either may finish first.
     */
    init {
        refreshResources()
        refreshFolders()
    }

    fun resourceById(resourceId: String): ResourceInfo? {
        return repository.getResource(resourceId)
    }

    fun resourcesForFolder(folderId: String): List<ResourceInfo> {
        return repository.getResourcesForFolder(folderId)
    }

    fun resourceTypeById(resourceId: String): Flow<ResourceType?> {
        return repository.resources.map { it.values.firstOrNull()?.type }
    }

    fun resourceInfoList(resourceIds: List<String>): List<ResourceInfo> {
        return repository.getResources(resourceIds)
    }

    fun clearResourceCaches() {
        repository.clearCaches()
    }

    fun folderListById(folderId: String): Flow<List<FolderInfo>> {
        return repository.folders.map { it[folderId] ?: emptyList() }
    }

    private fun observeUploadStates() {
        viewModelScope.launch {
            uploadApi.taskStates().collect { states ->
                onUploadStateChanged(states)
            }
        }
    }

    private fun onUploadStateChanged(
        snapshot: UploadState
    ) {
        val states = snapshot.tasks
        // The message is built only when logging is on and at least one logger is registered.
        if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val msg = "upload states changed size=${states.size}"
            for (hook in LogRegistry.loggers()) {
                hook.d("KnowledgeVM", msg)
            }
        }
        var hasError = false
        var uploading = false
        var doneCount = 0
        val total = states.size
        // Items whose taskId has no entry in the snapshot are returned unchanged and do not set
        // isUploading.
        val updated = _uiState.value.items.map { item ->
            val state = states[TaskId(item.taskId)] ?: return@map item
            // Any matched task sets isUploading, even one already Succeeded or Failed.
            uploading = true
            val failed = state is UploadState.Failed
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
            // doneCount counts both outcomes, so a failed task still counts as finished.
            if (state is UploadState.Succeeded || state is UploadState.Failed) doneCount++
            item.copy(uploadState = state)
        }

        // Counts Succeeded across all items, including those absent from this snapshot that kept
        // an earlier Succeeded state.
        val completedFiles = updated.count { it.uploadState is UploadState.Succeeded }.toLong()
        val totalBytes = updated.sumOf { it.sizeBytes }
        // Running progress is treated as a percent of the item size, multiplied before dividing so
        // the integer result only truncates once: 1000 bytes at 33 gives 330, and Failed or other
        // states count 0.
        val uploadedBytes = updated.sumOf { item ->
            val size = item.sizeBytes
            return@sumOf when (val state = item.uploadState) {
                is UploadState.Succeeded -> size
                is UploadState.Running -> size * state.progress / 100
                else -> 0L
            }
        }

        // A snapshot without failures keeps the earlier errorMessage, so an earlier failure
        // message is never cleared by this method.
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

    fun startUpload(
        request: UploadRequest,
        filePath: String,
        fileInfo: UploadFileInfo,
    ) {
        viewModelScope.launch {
            runCatching { uploadApi.upload(request) }
                .onSuccess { taskId ->
                    taskFilePaths[taskId.value] = filePath
                    taskSources[taskId.value] =
                        UploadSourceState(sourceMenuName = ResourceUtils.sourceMenuName(fileInfo))
                    // The path and source are stored before onUploadTaskCreated runs, so lookups
                    // by this task id already succeed there.
                    onUploadTaskCreated(filePath, taskId, fileInfo)
                }
                .onFailure { err ->
                    val ec = (err as? ApiError)?.code
                    KnowledgeTracker.reportUploadResult(
                        fromSrc = "upload_file",
                        sourceMenuName = ResourceUtils.sourceMenuName(fileInfo),
                        status = "fail", uploadCount = 1, srcType = "upload", errorCode = ec,
                    )
                    if ((LogRegistry.isActive() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg = "enqueue upload failed name=" + fileInfo.displayName
                        for (hook in LogRegistry.loggers()) {
                            hook.w("KnowledgeVM", msg, err)
                        }
                    }
                    // Enqueue failures only set the status message; no task id exists, so nothing
                    // is recorded in the task maps.
                    updateStatus(ResourceIds.operationFailed)
                }
        }
    }

    fun retryUpload(taskId: String) {
        viewModelScope.launch {
            runCatching { uploadApi.delete(TaskId(taskId)) }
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

    fun cancelUpload(taskId: String) {
        viewModelScope.launch {
            runCatching { uploadApi.delete(TaskId(taskId)) }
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

    fun deleteFile(fileId: String) {
        // Blank ids return without calling the service or changing state.
        if (fileId.isBlank()) return
        viewModelScope.launch {
            runCatching { uploadApi.deleteRemoteFile(fileId) }
                .onSuccess { ok ->
                    if (ok) refreshResources()
                }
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

    fun syncResources() {
        viewModelScope.launch {
            // isSyncing is set before the call and cleared on both the result and failure paths,
            // so the flag cannot stay on after the call returns.
            _uiState.update { it.copy(isSyncing = true) }
            localRepository.sync(localRoots())
                .onResult {
                    _uiState.update { state -> state.copy(isSyncing = false) }
                    // Reloads the list after sync so it reflects the synced local roots.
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

    fun scanAndUploadResources(scenario: String) {
        viewModelScope.launch {
            // isScanning follows the same set-then-clear-on-both-paths rule as isSyncing.
            _uiState.update { it.copy(isScanning = true) }
            localRepository.scanAndUpload(localRoots(), scenario)
                .onResult { result ->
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

    fun refreshResources() {
        viewModelScope.launch {
            // A full refresh and a cursor page both go through onResourcesPageLoaded.
            repository.refresh()
                .onResult(::onResourcesPageLoaded)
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

    fun refreshFolders() {
        viewModelScope.launch {
            repository.listFolders()
                .onResult( ::onFoldersLoaded)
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

    fun loadMoreResources() {
        viewModelScope.launch {
            // A null cursor means no further page, so nothing is requested. The cursor is read
            // when the coroutine runs, not when the call is made.
            val cursor = _uiState.value.nextCursor ?: return@launch
            repository.query(cursor)
                .onResult(::onResourcesPageLoaded)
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
}
