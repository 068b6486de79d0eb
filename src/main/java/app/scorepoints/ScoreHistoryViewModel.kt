package app.scorepoints

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.credits2.ScoreRepository

/**
 * ViewModel for the score record list. Reads the record type from SavedStateHandle and exposes
 * a cached PagingData flow backed by [ScoreRecordPagingSource].
 */
class ScoreHistoryViewModel(
    savedStateHandle: SavedStateHandle,
    repository: ScoreRepository,
) : ViewModel() {

    /**
     * Falls back to type 0 when saved state has no "record_type" entry.
     */
    private val recordType: Int = savedStateHandle["record_type"] ?: 0

    /**
     * cachedIn keeps loaded pages across collectors while the ViewModel lives; each invalidation
     * gets a fresh source from the factory.
     */
    val pagingFlow = Pager(
        config = PagingConfig(
            pageSize = PAGE_SIZE,
            enablePlaceholders = false,
            initialLoadSize = PAGE_SIZE,
        ),
        pagingSourceFactory = {
            ScoreRecordPagingSource(
                repository = repository,
                recordType = recordType,
                pageSize = PAGE_SIZE,
            )
        },
    ).flow.cachedIn(viewModelScope)

    companion object {
        private const val PAGE_SIZE = 20
    }
}
