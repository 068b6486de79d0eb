/*
 * Loads a folder's resources, or the tab-filtered root listing when no folder id is given, one
 * forward-only page at a time for Paging 3. Each loaded page goes to onPageLoaded with the folder
 * id, the raw resources and the folder info before it is wrapped as KnowledgeListItem rows.
 */
package app.knowledge3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.resource.api.MaterialApi
import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.ResourceInfo
import knowledge2.KnowledgeListItem
import tabs.KnowledgeListTab

class FolderResourcePagingSource(
    private val repository: MaterialApi,
    private val sort: Int,
    private val folderId: String,
    private val tab: KnowledgeListTab = KnowledgeListTab.ALL,
    private val onPageLoaded: Function3<String, List<ResourceInfo>, FolderInfo?, Unit> = { _, _, _ -> }
) : PagingSource<Int, KnowledgeListItem>() {

    // Refresh always restarts from key 0 rather than from the current scroll position.
    override fun getRefreshKey(state: PagingState<Int, KnowledgeListItem>): Int? = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, KnowledgeListItem> {
        return try {
            loadPage(params.key ?: 0)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    private suspend fun loadPage(key: Int): LoadResult<Int, KnowledgeListItem> {
        // Without a folder the root listing is filtered by the selected tab.
        val list = if (folderId.isEmpty()) {
            repository.listByStatus(key, sort, tab.status())
        } else {
            repository.fetchPage(folderId, key, sort)
        }
        // Runs for every page, appends included, and anything it throws becomes LoadResult.Error
        // through load.
        onPageLoaded(folderId, list.kList, list.kFolder)
        return LoadResult.Page(
            data = list.kList.map { KnowledgeListItem(it) },
            prevKey = null,
            nextKey = if (list.hasMore) list.offset else null
        )
    }
}
