/*
 * Downloads a skill zip, reads its entries and lets the UI browse them as folders and open single
 * files. Callers must call initialize first, since it stores the skill id and URL and starts the
 * load. Screen state goes out through uiState, while one-off messages and open requests go through
 * events. The loaded files, currentPath and selectedName are shared state that refreshList turns
 * into the visible items after each load or navigation. Opening a file classifies it, writes it
 * into the cache for this skill, then emits an OpenResource event.
 */
package com.altavik.feature.skill.ui.file

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.resource.ResourceInfo
import net.eldatra.ResourceFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import skill.list.LoadStatus
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.skill.files.SkillDisplayItem
import app.skill.files.SkillFileListBuilder
import app.skill.files.SkillFileListUiState
import app.skills.FileTypes
import app.skills.PreviewType
import app.skills.SkillFiles
import app.skill4.SkillFileEntry

class SkillFileListViewModel(
    private val appContext: Context,
    private val contentFetcher: ResourceFetcher,
) : ViewModel() {

    private val mutableState = MutableStateFlow(SkillFileListUiState())
    val uiState: StateFlow<SkillFileListUiState> = mutableState.asStateFlow()

    /**
     * The tryEmit calls below never suspend, and when collectors fall eight events behind, later
     * events are dropped.
     */
    private val eventChannel = MutableSharedFlow<SkillFileListEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<SkillFileListEvent> = eventChannel.asSharedFlow()

    private var skillId: String = ""

    private var skillFileUrl: String = ""
    private var files: List<SkillFileEntry> = emptyList()
    /**
     * Relative to the zip root: empty at the root, otherwise always ending in "/", for example
     * "docs/img/".
     */
    private var currentPath: String = ""

    /**
     * Later calls are ignored, so the first skill id and URL stay in use for the life of this
     * ViewModel.
     */
    private var initialized = false

    fun initialize(skillId: String, skillFileUrl: String) {
        if (initialized) return
        initialized = true
        this.skillId = skillId
        this.skillFileUrl = skillFileUrl
        loadSkillFiles()
    }

    /** Clears the cached skill files. Errors are ignored. */
    fun clearSkillCache() {
        runCatching { SkillFiles.deleteSkillFiles(appContext.cacheDir, skillId) }
    }

    /** @return false when already at the root, true after moving up one level. */
    fun navigateUp(): Boolean {
        if (currentPath.isEmpty()) return false
        // For example "docs/img/" trims to "docs/img" and becomes "docs/", while "docs/" has no
        // inner slash and becomes the root.
        val trimmed = currentPath.trimEnd('/')
        currentPath = if (trimmed.contains('/')) {
            trimmed.substringBeforeLast('/') + "/"
        } else {
            ""
        }
        refreshList()
        return true
    }

    fun loadSkillFiles() {
        // Set before the coroutine starts so the UI shows loading at once, and the old items stay
        // until the next refresh.
        mutableState.update { it.copy(loadStatus = LoadStatus.Loading) }
        viewModelScope.launch {
            runCatching {
                // Download the skill zip on the IO dispatcher, then read its entries.
                val bytes = withContext(Dispatchers.IO) {
                    // A null download is turned into an exception so it ends in onFailure like any
                    // other error.
                    contentFetcher.fetch(skillFileUrl, SKILL_ZIP_MAX_BYTES) as ByteArray?
                } ?: throw IllegalStateException("download skill zip returned null")
                // getOrThrow rethrows zip read failures inside the same runCatching.
                SkillFiles.readZip(bytes).getOrThrow()
            }.onSuccess { loaded ->
                files = loaded
                // Assigned before refreshList because buildList reads it, and every reload,
                // retries included, returns to the root.
                selectedName = SkillFileListBuilder.commonFolderPrefix(loaded)
                currentPath = ""
                refreshList()
                mutableState.update { it.copy(loadStatus = LoadStatus.Success) }
            }.onFailure { error ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "load skill files failed: ${error.message}"
                    for (logger in LogRegistry.loggers()) {
                        logger.e("SkillFileListVM", message, error)
                    }
                }
                mutableState.update { state -> state.copy(loadStatus = LoadStatus.Error) }
            }
        }
    }

    fun onItemClick(item: SkillDisplayItem) {
        if (item.isDirectory) {
            // At "docs/", clicking directory "img" gives "docs/img/", which keeps the
            // trailing-slash form that navigateUp and refreshList rely on.
            currentPath += item.name + "/"
            refreshList()
            return
        }
        // A file item with no entry is ignored.
        val entry = item.fileEntry ?: return
        openEntry(entry)
    }

    fun openEntry(entry: SkillFileEntry) {
        // First gate on size/type before any cache I/O.
        when (val previewType = FileTypes.classify(entry.fileType, entry.size)) {
            PreviewType.TooLarge ->
                eventChannel.tryEmit(SkillFileListEvent.ShowMessage(ResourceIds.fileTooLarge))
            PreviewType.Unsupported ->
                eventChannel.tryEmit(SkillFileListEvent.ShowMessage(ResourceIds.fileUnsupported))
            is PreviewType.Previewable -> openFile(entry, previewType)
        }
    }

    fun openFile(entry: SkillFileEntry, previewable: PreviewType.Previewable) {
        viewModelScope.launch {
            // Materialize cache file
            val file = withContext(Dispatchers.IO) {
                // Exceptions from writing the cache file become null and are reported as
                // fileOpenFailed.
                runCatching {
                    SkillFiles.writeEntry(appContext.cacheDir, skillId, entry)
                }.getOrNull()
            }
            if (file == null) {
                eventChannel.tryEmit(SkillFileListEvent.ShowMessage(ResourceIds.fileOpenFailed))
                return@launch
            }

            // Build ResourceInfo and send it as an open event
            val localPath = if (previewable.needsFileScheme) {
                Uri.fromFile(file).toString()
            } else {
                file.absolutePath
            }

            val resourceInfo = ResourceInfo(
                name = entry.name,
                fileName = entry.name,
                fileType = previewable.normalizedType,
                fileSize = entry.size,
                fileUrl = localPath,
                thumbnailUrl = localPath,
            )
            eventChannel.tryEmit(SkillFileListEvent.OpenResource(resourceInfo))
        }
    }

    private var selectedName: String? = null

    fun refreshList() {
        val items = SkillFileListBuilder.buildList(files, selectedName, currentPath)
        val isRoot = currentPath.isEmpty()
        // For "docs/img/" the folder name is "img", and at the root it is empty.
        val folderName = if (isRoot) "" else currentPath.trimEnd('/').substringAfterLast('/')
        mutableState.update { it.copy(isRoot = isRoot, folderName = folderName, items = items) }
    }

    companion object {
        /**
         * 100 MiB, which is 104,857,600 bytes, passed as the fetch size limit.
         */
        private const val SKILL_ZIP_MAX_BYTES = 100L * 1024 * 1024
    }
}
