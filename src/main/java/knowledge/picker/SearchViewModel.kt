/*
 * Drives a searchable file picker. Keyword changes reach search either through a debounced
 * collector or through explicit submits. Search records the keyword in history, queries the
 * repository, keeps only allowed file types and publishes a SearchState. Selection is a set of
 * file ids capped by config and locked ids, and submitting emits the matching resources as a
 * one-shot event. A blank keyword shows history, and results that arrive after the keyword was
 * cleared are dropped.
 */
package knowledge.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import app.knowledge4.KnowledgePickerConfig
import app.resource.api.MaterialApi
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.feature.knowledge.data.model.ResourceTree
import com.altavik.feature.knowledge.data.model.ResourceTreeNode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class SearchViewModel(
    private val repository: MaterialApi,
    private val config: KnowledgePickerConfig,
    private val historyStore: SearchHistoryStore,
    private val lockedSelectedIds: Set<String>,
) : ViewModel() {

    private val keywordState = MutableStateFlow("")
    val keyword = keywordState.asStateFlow()

    private val resultState = MutableStateFlow<SearchState>(SearchState.History(historyStore.loadHistory()))
    val result = resultState.asStateFlow()

    private val selectedIdsState = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds = selectedIdsState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()

    /**
     * The extra buffer of four lets the fire-and-forget emits below complete without waiting on a
     * slow collector.
     */
    private val events = MutableSharedFlow<PickerState>(extraBufferCapacity = 4)
    val eventFlow = events.asSharedFlow()

    /**
     * Single-select is capped at one, whatever maxSelectCount says.
     */
    private val maxSelection: Int =
        if (config.multiSelect) config.maxSelectCount else 1

    init {
        viewModelScope.launch {
            // Typing pauses for 500 ms before searching, and whitespace-only input is skipped.
            // mapLatest cancels a running search when a newer keyword arrives.
            keywordState
                .debounce(500)
                .filter { it.trim().isNotEmpty() }
                .mapLatest { keyword ->
                    search(keyword.trim())
                }
                .collect {}
        }
    }

    fun submitKeyword(keyword: String) {
        // Unlike searchQuery, the keyword is stored and searched untrimmed.
        if (keyword.isBlank()) return
        keywordState.value = keyword
        viewModelScope.launch { search(keyword) }
    }

    fun searchQuery(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return
        keywordState.value = trimmed
        viewModelScope.launch { search(trimmed) }
    }

    fun updateQuery(query: String) {
        keywordState.value = query
        // Non-blank text only updates the keyword and leaves searching to the debounced collector
        // in init.
        if (query.isBlank()) {
            resultState.value = SearchState.History(historyStore.loadHistory())
        }
    }

    fun submitSelected() {
        val ids = selectedIdsState.value
        if (ids.isEmpty()) return
        val state = resultState.value
        if (state !is SearchState.Result) return

        // Only files present in the currently shown Result tree are emitted. Selected ids missing
        // from it are silently left out.
        val selected = state.tree.privateList
            .flatMap { it.fileList }
            .filter { it.fileId in ids }

        viewModelScope.launch {
            events.emit(PickerState.Picked(selected))
        }
    }

    fun reset() {
        historyStore.clearHistory()
        loadingState.value = false
        // Shows an empty list instead of reloading, since the store was just cleared.
        resultState.value = SearchState.History(emptyList())
    }

    fun deleteHistoryItem(keyword: String) {
        historyStore.removeKeyword(keyword)
        // History is refreshed only while it is on screen, so shown results are not replaced.
        if (resultState.value is SearchState.History) {
            resultState.value = SearchState.History(historyStore.loadHistory())
        }
    }

    fun toggleSelection(fileId: String) {
        // Ids preselected in config or locked cannot be added or removed.
        if (fileId in config.selectedIds || fileId in lockedSelectedIds) return
        val current = selectedIdsState.value
        if (current.contains(fileId)) {
            selectedIdsState.value = current - fileId
        } else {
            // A file over the size limit is not added, and Idle is emitted as the signal.
            if (!isFileSizeAllowed(fileId)) {
                viewModelScope.launch { events.emit(PickerState.Idle) }
                return
            }
            if (!config.multiSelect) {
                selectedIdsState.value = setOf(fileId)
                return
            }
            // Example: with max 5, one config id, one locked id and two current, remaining is 1
            // and the file is added. With three current, remaining is 0 and Cleared is emitted
            // instead.
            val remaining = maxSelection - config.selectedIds.size - lockedSelectedIds.size - current.size
            if (remaining <= 0) {
                viewModelScope.launch { events.emit(PickerState.Cleared) }
                return
            }
            selectedIdsState.value = current + fileId
        }
    }

    fun toggleLoading() {
        loadingState.value = !loadingState.value
    }

    fun hideLoading() {
        loadingState.value = false
    }

    private suspend fun search(keyword: String) {
        // Progress is shown through SearchState.Loading, so the separate loading flag is reset
        // here.
        loadingState.value = false
        resultState.value = SearchState.Loading(keyword)
        historyStore.addKeyword(keyword)
        runCatching {
            repository.searchMulit(keyword, config.projectId ?: "")
        }.onSuccess { tree ->
            if (keywordState.value.isBlank()) return@onSuccess
            resultState.value = filterTree(keyword, tree)
        }.onFailure { throwable ->
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "search failed for query=$keyword"
                LogRegistry.loggers().forEach { logger ->
                    logger.w("SearchVM", message, throwable)
                }
            }
            if (keywordState.value.isNotBlank()) resultState.value = SearchState.Error(keyword)
        }
    }

    private fun filterTree(query: String, tree: ResourceTree): SearchState.Result {
        // Nodes left with no allowed files are removed entirely.
        val filteredNodes = tree.privateList
            .map { node ->
                node.copy(
                    fileList = node.fileList.filter(::matchesFileType),
                )
            }
            .filter { it.fileList.isNotEmpty() }
        return SearchState.Result(
            query = query,
            tree = ResourceTree(filteredNodes),
        )
    }

    private fun matchesFileType(resource: ResourceInfo): Boolean {
        // An empty allow-list accepts every type. The comparison ignores case, so "PDF" matches
        // "pdf".
        if (config.allowedFileTypes.isEmpty()) return true
        return config.allowedFileTypes.any { type ->
            type.equals(resource.fileType, ignoreCase = true)
        }
    }

    private fun isFileSizeAllowed(fileId: String): Boolean {
        val result = resultState.value
        // When no Result is shown, or the id is not found, the size check passes.
        if (result !is SearchState.Result) return true
        val resource = result.tree.privateList
            .asSequence()
            .flatMap { it.childrenSequence() }
            .firstOrNull { it.fileId == fileId }
            ?: return true
        return resource.isSizeWithinLimit()
    }

    private fun ResourceInfo.isSizeWithinLimit(): Boolean {
        // A limit of zero or less means there is no size limit.
        return config.maxFileSizeBytes <= 0L || fileSize <= config.maxFileSizeBytes
    }

    private fun ResourceTreeNode.childrenSequence(): Sequence<ResourceInfo> {
        return fileList.asSequence()
    }

    companion object
}
