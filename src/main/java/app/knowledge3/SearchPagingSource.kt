/*
 * Pages cloud search results for a single query, sending it as a one-element names list with a
 * fixed limit. Keys are offsets starting at 0. While hasMore is true, the next key is the offset
 * the server returns, and paging only moves forward.
 */
package app.knowledge3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.resource.api.MaterialApi
import knowledge2.KnowledgeListItem

class SearchPagingSource(
    private val repository: MaterialApi,
    private val query: String,
    private val pageSize: Int
) : PagingSource<Int, KnowledgeListItem>() {

    /**
     * Refresh always restarts at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, KnowledgeListItem>): Int? = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, KnowledgeListItem> {
        return try {
            val offset = params.key ?: 0
            val result = repository.searchCloud(
                names = listOf(query),
                limit = pageSize,
                offset = offset
            )
            LoadResult.Page(
                data = result.resources.map { KnowledgeListItem(it) },
                prevKey = null,
                nextKey = if (result.hasMore) result.offset else null
            )
        } catch (throwable: Throwable) {
            LoadResult.Error(throwable)
        }
    }
}
