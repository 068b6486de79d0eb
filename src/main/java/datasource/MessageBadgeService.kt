package datasource

import app.chat.data.ChatDataSource
import app.result.SdkApi
import com.altavik.feature.message.data.model.MessageCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The message centre's badge: the count the message count endpoint gives, fetched again on each
 * refresh; 0 while signed out. A failed fetch keeps the last count.
 */
class MessageBadgeService(
    private val repository: ChatDataSource,
    private val account: SdkApi,
) : DataSourceProvider {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val count = MutableStateFlow(0)

    override fun refresh() {
        if (!account.isReady) {
            count.value = 0
            return
        }
        scope.launch {
            runCatching { repository.quiteGroupChat() as MessageCount }
                .onSuccess { count.value = it.messageCount }
        }
    }

    override fun getDataSource(): StateFlow<Int> = count
}
