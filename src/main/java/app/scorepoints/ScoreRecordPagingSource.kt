/*
 * Loads score records page by page for the Paging library. Each repository response becomes list
 * items with ids that stay stable across pages, and the next page key is worked out from the total
 * the server reports.
 */
package app.scorepoints

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.credits2.ScoreRepository

/**
 * [PagingSource] for score records. Keys are 1-based page numbers; each record becomes a
 * [ScoreRecordListItem] keyed by "recordType-absoluteIndex".
 */
class ScoreRecordPagingSource(
    private val repository: ScoreRepository,
    private val recordType: Int,
    private val pageSize: Int,
) : PagingSource<Int, ScoreRecordListItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ScoreRecordListItem> {
        return try {
            val page = params.key ?: 1
            val response = repository.markRecord(
                pageNum = page,
                recordType = recordType,
                pageSize = pageSize,
            )
            // This is the absolute offset of the page's first record, e.g. page 3 with pageSize 20
            // gives 40, so its ids run from "type-40" upward.
            val startIndex = (page - 1) * pageSize
            val items = response.recordList.mapIndexed { index, record ->
                ScoreRecordListItem(
                    record = record,
                    itemId = "$recordType-${startIndex + index}",
                )
            }
            // Paging stops on an empty page or once the loaded count reaches the total, e.g. page
            // 3 holding 15 items with total 55 gives 40 + 15 = 55, so nextKey is null.
            val nextKey = if (items.isNotEmpty() && (startIndex + items.size) < response.total) {
                page + 1
            } else {
                null
            }
            // prevKey stays null because loading only moves forward from page 1.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = nextKey,
            )
        } catch (e: Throwable) {
            // Any failure is returned as an error result instead of propagating out of load.
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh always restarts from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, ScoreRecordListItem>): Int? = 1
}
