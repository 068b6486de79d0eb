/*
 * Keeps the state behind the my-works screen: a StateFlow of ChatV2MyWorksUiState that starts from
 * defaults, and a SharedFlow of one-off MyWorksAction events. It holds two repositories, the
 * loaded items with an id-keyed map, a set of pending ids, and replaceable providers that look up
 * ArtifactActions and ProjectDetailFetcher through TheRouter.
 */
package app.feature

import androidx.lifecycle.ViewModel
import app.artifact2.ArtifactActions
import app.artifact9.ChatRowClassifier
import app.chat.artifact.ArtifactRepository
import app.navigation.ProjectDetailFetcher
import app.projectdetail.sharefeed.ShareRemoteSource
import app.projectdetail3.MyWorksAction
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import com.therouter.TheRouter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class MyWorksViewModel(
    private val repository: ArtifactRepository,
    private val sharedArtifactsRepository: ShareRemoteSource,
) : ViewModel() {
    private val resolverConfig: RequestRoutingConfig = RequestRoutingConfig()
    private val openRequestMapper: ChatRowClassifier = ChatRowClassifier()

    private var items: List<ProjectDetailFeedItem> = emptyList()
    private var itemMap: Map<String, ProjectDetailFeedItem> = emptyMap()
    private val pendingIds: MutableSet<String> = mutableSetOf()
    /**
     * The lookup runs each time the lambda is invoked, not at construction, and because this is a
     * var the provider can be swapped out.
     */
    private var routeProvider: () -> ArtifactActions? = { resolveSharedArtifacts(routeApiClass = ArtifactActions::class.java) }
    private var enabledProvider: () -> Boolean = { true }
    private var artifactProvider: () -> ProjectDetailFetcher? = { resolveRouter(routeApiClass = ProjectDetailFetcher::class.java) }

    private val uiStateFlow: MutableStateFlow<ChatV2MyWorksUiState> = MutableStateFlow(ChatV2MyWorksUiState())
    val uiState: StateFlow<ChatV2MyWorksUiState> = uiStateFlow.asStateFlow()

    /**
     * Up to eight events can wait for slow collectors without the emitter suspending; with no
     * collector, events are lost because nothing is replayed.
     */
    private val eventFlow: MutableSharedFlow<MyWorksAction> = MutableSharedFlow(extraBufferCapacity = 8)
    val events: SharedFlow<MyWorksAction> = eventFlow.asSharedFlow()

    companion object {
        // Service lookups yield null when TheRouter cannot provide the implementation.
        private fun <T> resolveSharedArtifacts(
            routeApiClass: Class<T>,
        ): T? {
            // Any Throwable from the lookup, not just a missing implementation, ends up as null.
            return runCatching {
                TheRouter.get(routeApiClass)
            }.getOrNull()
        }

        private fun <T> resolveRouter(
            routeApiClass: Class<T>,
        ): T? {
            // Behaves the same as resolveSharedArtifacts.
            return runCatching { TheRouter.get(routeApiClass) }.getOrNull()
        }
    }
}
