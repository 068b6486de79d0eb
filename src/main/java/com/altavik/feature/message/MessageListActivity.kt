/*
 * Shows a paged list of messages with pull-to-refresh, a load-state footer and a mark-all-read
 * button. The view model's pagingData flow feeds the MessageListAdapter, and its refreshFlow
 * pushes read ids back into that adapter. The adapter's load states drive the button state and the
 * error toasts. Item clicks go through a NotificationClickHandler, which sends deeplinks and
 * downloads to router-provided services and logs failures through LogRegistry loggers. onCreate
 * must build the adapter before the state container and the collectors, because both read the
 * lateinit adapter.
 */
package com.altavik.feature.message

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact2.ArtifactNavigator
import app.message.MessageListBaseActivity
import app.message.NotificationClickHandler
import app.message.NotificationTracking
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.therouter.TheRouter
import ui.listitem.FragmentListBinding
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.adapter.LoadStateAdapter
import refresh.RefreshHeaderFactory
import app.landemex.LogRegistry
import paging.state.PagingStateController
import app.refresh.RefreshLifecycleBinder
import app.common.ids.ResourceIds
import app.ui.view.showTextToast
import app.ui.view.showToast
import message.list.MessageListAdapter
import insets.EdgeToEdgeUtils
import com.altavik.core.ui.list.SkyErrorView
import java.time.Clock

class MessageListActivity(

) : MessageListBaseActivity() {

    private lateinit var binding: FragmentListBinding
    private lateinit var adapter: MessageListAdapter
    private val viewModel: MessageViewModel by viewModels()
    lateinit var clock: Clock
    /**
     * Created on first access, which is setupRecyclerView taking bound references to its methods.
     * NONE skips synchronization, so it must only be touched from the main thread. markRead goes
     * straight to the view model, and an unhandled deeplink is ignored.
     */
    private val presenter: NotificationClickHandler by lazy(LazyThreadSafetyMode.NONE) {
        NotificationClickHandler(
            openDeeplink = { redirectUrl, source ->
                handleRedirectUrl(redirectUrl, source)
            },
            downloadFile = { request ->
                handleDownloadClick(request)
            },
            markRead = viewModel::markItemRead,
            onDeeplinkUnhandled = {},
        )
    }

    override fun createContentView(): View {
        binding = FragmentListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding.root is read right after super.onCreate, so the binding must already be inflated
        // by createContentView here.
        EdgeToEdgeUtils.applySystemBarInsets(binding.root)
        binding.backButton.setOnClickListener { finish() }
        // Order matters: setupRecyclerView creates the adapter that setupStateContainer and
        // loadMessages both use, and running them first would hit an uninitialized lateinit.
        setupRecyclerView()
        setupStateContainer()
        loadMessages()
    }

    private fun setupRecyclerView() {
        // currentTimeMillis reads the clock field whenever the adapter calls it, so clock must be
        // assigned before rows need the time.
        adapter = MessageListAdapter(
            isItemRead = viewModel::isItemRead,
            onDraftClick = presenter::handleClick,
            onMessageVisible = viewModel::markItemRead,
            onMessageVisibleAndRead = presenter::markItemRead,
            currentTimeMillis = clock::millis,
        )
        binding.listView.layoutManager = LinearLayoutManager(this)
        // The footer's retry calls adapter.retry, which re-runs the failed Paging load.
        binding.listView.adapter = adapter.withLoadStateFooter(
            LoadStateAdapter(
                retry = { adapter.retry() },
            ),
        )
        binding.refreshLayout.setRefreshHeader(
            RefreshHeaderFactory.create(binding.stateContainer),
        )
        // Only pull-to-refresh is turned on; the refresh layout's own load-more stays off.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setEnableRefresh(true)
        RefreshLifecycleBinder(this, binding.refreshLayout, adapter).bindObservers()

        binding.menuButton.setOnClickListener {
            NotificationTracking.trackAllReadClick()
            // Marks only the items already loaded into the adapter snapshot, not pages that have
            // not been fetched.
            viewModel.markVisibleRead(adapter.snapshot().items)
        }
    }

    private fun loadMessages() {
        // repeatOnLifecycle cancels all three collectors when the activity drops below STARTED and
        // restarts them when it returns.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest abandons a submitData that is still suspended once a newer
                    // PagingData arrives.
                    viewModel.pagingData.collectLatest { pagingData ->
                        adapter.submitData(pagingData)
                    }
                }
                launch {
                    // Only successful mark-read results are handled; their ids are flagged read in
                    // the adapter, so rows update without a reload.
                    viewModel.refreshFlow.collect { result ->
                        when (result) {
                            is MessageViewModel.MarkReadResult.MarkReadSucceeded -> {
                                adapter.markItemsRead(result.ids)
                            }
                        }
                    }
                }
                launch {
                    // Each new load error is shown once; the marker resets when the error clears.
                    var lastErrorMessage: Throwable? = null
                    adapter.loadStateFlow.collect { trace: CombinedLoadStates ->
                        binding.menuButton.isEnabled = trace.refresh !is LoadState.Loading
                        // A refresh error takes precedence over an append error.
                        val error = (trace.refresh as? LoadState.Error)?.error
                            ?: (trace.append as? LoadState.Error)?.error
                        // Identity, not equality, decides whether an error is new. Example:
                        // refresh Error(e1) shows a toast for e1, and a following emission that
                        // still holds e1 is skipped. Once neither refresh nor append is an error,
                        // the marker clears, so a later e1 toasts again.
                        if (error != null && error !== lastErrorMessage) {
                            lastErrorMessage = error
                        } else {
                            if (error == null) {
                                lastErrorMessage = null
                            }
                            return@collect
                        }
                        // Errors with a null or blank message show no toast.
                        error.message
                            ?.takeIf { it.isNotBlank() }
                            ?.let { message ->
                                this@MessageListActivity.showTextToast(message)
                            }
                    }
                }
            }
        }
    }

    private fun handleRedirectUrl(
        redirectUrl: String,
        source: LinkSource,
    ): Boolean {
        // Returns false when no SkillHostBridge is registered, when it returns false, or when
        // anything inside throws; failures are logged, never rethrown.
        return runCatching {
            val uri = Uri.parse(redirectUrl)
            TheRouter
                .get(SkillHostBridge::class.java)
                ?.handleNavigation(
                    this,
                    DeeplinkRequest(
                        uri = uri,
                        source = source,
                    ),
                )
                ?: false
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                // Logging runs only when LogRegistry is enabled or forced and has at least one
                // logger; each logger gets the same warning with the URL.
                val message = "deeplink handle failed: $redirectUrl"
                for (logger in LogRegistry.loggers()) {
                    logger.w("MessageList", message, error)
                }
            }
        }.getOrDefault(false)
    }

    private fun handleDownloadClick(
        request: ArtifactDownloadRequest,
    ) {
        // downloadShown is false if no ArtifactNavigator is registered, if it returns false, or if
        // it throws; every one of these cases ends in the download-failed toast below.
        val downloadShown = runCatching {
            TheRouter
                .get(ArtifactNavigator::class.java)
                ?.showDownloadOptions(this, request, null, null)
                ?: false
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                // The warning carries the file id of the request that failed.
                val message = "artifact download failed: ${request.ref.fileId}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("MessageList", message, error)
                }
            }
        }.getOrDefault(false)
        if (!downloadShown) {
            showToast(ResourceIds.downloadFailed)
        }
    }

    private fun setupStateContainer() {
        // Clears the empty view's title. The footer root is cast to SkyErrorView, which throws if
        // it is another type, and its action retries through the adapter.
        binding.emptyState.root.setTitle("")
        (binding.footer.root as SkyErrorView).setTitle("")
        (binding.footer.root as SkyErrorView).setOnAction { adapter.retry() }
        binding.stateContainer.setStateViews(
            loading = binding.headerState.root,
            empty = binding.emptyState.root,
            error = binding.footer.root,
        )
        // Built after setStateViews, so the container already has its loading, empty and error
        // views when the controller receives it.
        PagingStateController(
            lifecycleOwner = this,
            adapter = adapter,
            stateContainer = binding.stateContainer,
            debugTag = "MessageList",
        ).createSnapshot()
    }

    companion object
}
