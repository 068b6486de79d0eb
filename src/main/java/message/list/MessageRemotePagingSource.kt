package message.list

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.chat.data.ChatDataSource
import com.altavik.feature.message.data.model.MessageList

/**
 * Pages the message list from the server. The key is the server's offset string; the first page
 * starts at "". A page with has_more false ends the list.
 */
class MessageRemotePagingSource(
    private val repository: ChatDataSource,
    private val pageSize: Int,
) : PagingSource<String, MessageListItem>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, MessageListItem> {
        val offset = params.key.orEmpty()
        return try {
            val page = repository.loadMessages(pageSize, offset) as MessageList
            val items = page.list.map { MessageListItem(it) }
            val next = page.offset?.takeIf { page.hasMore && it.isNotBlank() && it != offset }
            LoadResult.Page(data = items, prevKey = null, nextKey = next)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /** A refresh always starts again from the first page. */
    override fun getRefreshKey(state: PagingState<String, MessageListItem>): String? = null
}
