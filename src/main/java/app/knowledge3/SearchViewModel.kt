/*
 * Turns typed search text into a stream of paged results. Input is debounced for 300 ms, trimmed
 * and deduplicated, and each new non-empty query replaces the previous Pager, whose flow
 * flatMapLatest cancels. Blank text yields empty paging data, and cachedIn keeps the latest pages
 * alive in viewModelScope so that collecting again does not reload them.
 */
package app.knowledge3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.resource.api.MaterialApi
import knowledge2.KnowledgeListItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class SearchViewModel(
    private val repository: MaterialApi
) : ViewModel() {
    private val query = MutableStateFlow("")

    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    val results: Flow<PagingData<KnowledgeListItem>> = TrimmingFlow(query.debounce(300))
        .distinctUntilChanged()
        .flatMapLatest { text ->
            if (text.isEmpty()) {
                flowOf(PagingData.empty())
            } else {
                // The limit passed to SearchPagingSource is set apart from PagingConfig's
                // pageSize, and both are 20 here.
                Pager(PagingConfig(pageSize = 20, enablePlaceholders = false), pagingSourceFactory = {
                    SearchPagingSource(repository, text, 20)
                }).flow
            }
        }
        .cachedIn(viewModelScope)

    fun setQuery(value: String) {
        query.value = value
    }

    private class TrimmingFlow(private val upstream: Flow<String>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            upstream.collect { value -> collector.emit(value.trim()) }
        }
    }
}
