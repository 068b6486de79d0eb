package app.landemex.render

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timeline.ProjectDetailTimelineAdapter
import app.ui.binding8.ListHeaderBinding

/**
 * Keeps the code-native timeline list in step with the content state: submits the rows, decides
 * after each render whether and where to scroll (RefreshDecider), carries the scroll out
 * (ScrollAnchorController) and asks for older history when the user reaches the top
 * (TimelineLimiter gates how often). LandeMexContentBinder calls it only between attach and
 * detach.
 */
internal class ViewportCoordinator(
    private val binding: ListHeaderBinding,
    private val session: ProjectDetailTimelineAdapter,
    private val layoutManagerProvider: () -> LinearLayoutManager,
    private val intentSink: (ChatAction) -> Unit,
) {
    private var state = LandeMexContentState()
    private val decider = RefreshDecider(anchorIndex = NEAR_END_ROWS)
    private val limiter = TimelineLimiter()
    private var scroller: ScrollAnchorController? = null
    private var pagingEnabled = false

    // Rows are shown newest last, so reaching the top (no upward scroll left) asks for older rows.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy < 0) scroller?.clearAutoCancelable()
            maybeLoadOlder()
        }
    }

    fun attach() {
        scroller = ScrollAnchorController(
            rootView = binding.root,
            recyclerView = binding.listView,
            layoutManager = layoutManagerProvider(),
            adapterItemCount = { session.itemCount },
            adapterItems = { state.rows },
            stateProvider = { state },
            autoFollowAllowed = { pagingEnabled },
            onBottomScrollAccepted = {},
        )
        binding.listView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        binding.listView.removeOnScrollListener(scrollListener)
        scroller?.reset()
        scroller = null
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
        scroller?.setShellContentVisible(enabled)
    }

    fun refreshViewport() {
        val controller = scroller ?: return
        if (!controller.applyPendingScroll()) {
            val intent = decider.decideForCurrent(state, controller.buildSnapshot(), pagingEnabled)
            controller.dispatchIntent(controller.currentGeneration(), intent)
        }
    }

    fun render(newState: LandeMexContentState) {
        val previous = state
        state = newState
        limiter.refresh(newState)
        val generation = scroller?.advanceGeneration() ?: return
        // "Near the end" is where the user was before the new rows; the scroll waits for the list
        // to hold them, so the bottom anchor's position matches.
        val viewport = scroller?.buildSnapshot() ?: return
        session.submitList(newState.rows) {
            val controller = scroller ?: return@submitList
            val intent = decider.decideExplicit(previous, newState, viewport, pagingEnabled)
            controller.dispatchIntent(generation, intent)
        }
    }

    fun requestScroll(reason: ContentUpdateMode) {
        val controller = scroller ?: return
        controller.requestScroll(RefreshDecision.ReplaceCache(reason))
    }

    fun toggleExpansion(stableId: String) {
        val index = state.rows.indexOfFirst { it.id == stableId }
        if (index >= 0) session.notifyItemChanged(index)
    }

    private fun maybeLoadOlder() {
        if (!pagingEnabled || !state.hasOlder || state.isLoadingOlder) return
        if (binding.listView.canScrollVertically(-1)) return
        if (limiter.tryAcquire(state)) intentSink(ChatAction.LoadOlderRequested)
    }

    private companion object {
        // Rows from the end that still count as "near the end" for bottom following.
        const val NEAR_END_ROWS = 2
    }
}
