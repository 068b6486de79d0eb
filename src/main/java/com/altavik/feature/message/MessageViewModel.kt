/*
 * Exposes a cached, paged stream of message list items and tracks which messages were marked read
 * in this ViewModel. Both marking paths call repository.sendMessages: null ids for the bulk
 * visible mark, or explicit ids for single items. When the result's updateFlag is true, the ids
 * are merged into UiState.readIds, a MarkReadSucceeded event goes out on refreshFlow, and the
 * badge provider is refreshed. isItemRead combines the message's own flag with these local ids, so
 * read state shows without reloading pages.
 */
package com.altavik.feature.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import datasource.DataSourceProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import message.list.MessageListItem
import message.list.MessageRemotePagingSource
import app.chat.data.ChatDataSource
import com.altavik.feature.message.data.model.MessageUpdateResult

class MessageViewModel(
    private val repository: ChatDataSource,
    private val messageBadgeService: DataSourceProvider
) : ViewModel() {

    data class UiState(
        val readIds: Set<String> = emptySet(),
        val allReadSubmitting: Boolean = false
    )

    /**
     * The page size of 20 matches the size passed to the paging source, and cachedIn keeps loaded
     * pages for the ViewModel's lifetime.
     */
    val pagingData: Flow<PagingData<MessageListItem>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { MessageRemotePagingSource(repository, 20) }
    ).flow.cachedIn(viewModelScope)

    private val _uiState = MutableStateFlow(UiState())
    val uiState = _uiState.asStateFlow()

    /**
     * With the extra buffer, emit returns without suspending while up to eight events wait for
     * collectors; events emitted with no collector are dropped.
     */
    private val _refreshFlow = MutableSharedFlow<MarkReadResult>(extraBufferCapacity = 8)
    val refreshFlow: SharedFlow<MarkReadResult> = _refreshFlow



    sealed class MarkReadResult {
        data class MarkReadSucceeded(val ids: List<String>?) : MarkReadResult()
    }

    fun markVisibleRead(visibleItems: List<MessageListItem>) {
        // Ignores calls while a bulk request is still marked as in flight.
        if (_uiState.value.allReadSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(allReadSubmitting = true) }
            // A thrown exception or a failed cast becomes null, which counts as failure.
            val response = runCatching { repository.sendMessages(null) as MessageUpdateResult }.getOrNull()
            if (response?.updateFlag == true) {
                val visibleIds = visibleItems.map { item ->  item.message.messageId }
                _uiState.update {
                    it.copy(
                        allReadSubmitting = false,
                        readIds = it.readIds + visibleIds
                    )
                }
                // Null ids in the event mark a bulk update rather than specific items.
                _refreshFlow.emit(MarkReadResult.MarkReadSucceeded(null))
                messageBadgeService.refresh()
            } else {
                _uiState.update { it.copy(allReadSubmitting = false) }
            }
        }
    }

    fun isItemRead(item: MessageListItem): Boolean {
        // Local readIds cover messages marked read after their page was loaded.
        return item.message.isSuccess || _uiState.value.readIds.contains(item.message.messageId)
    }

    fun markItemRead(item: MessageListItem) {
        val id = item.message.messageId
        // Skips blank ids and already-read items, so no request is sent for them.
        if (id.isBlank() || isItemRead(item)) return
        markIdsRead(listOf(id))
    }

    /**
     * On failure, state stays unchanged and no event is emitted.
     */
    fun markIdsRead(ids: List<String>) {
        viewModelScope.launch {
            val response = runCatching { repository.sendMessages(ids) as MessageUpdateResult }.getOrNull()
            if (response?.updateFlag == true) {
                _uiState.update { it.copy(readIds = it.readIds + ids) }
                _refreshFlow.emit(MarkReadResult.MarkReadSucceeded(ids))
                messageBadgeService.refresh()
            }
        }
    }

    companion object
}
