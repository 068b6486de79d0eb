/*
 * Shows the skills of one marketplace category in a paged list and passes the list's taps on to
 * SkillMarketplaceViewModel. onViewCreated wires the list, loading and message views, then
 * collects the view model's state and action flows while the view is at least STARTED, and last
 * selects the category from the arguments. Each state goes through render, which fills the
 * adapter, switches the loading and message views, and reports new category stats to the host
 * activity. Each action goes through handleAction, which shows a toast, opens a detail page or
 * hands a request to SkillRouteDispatcher. onDestroyView clears the view references, so render
 * reaches them only through null-safe calls.
 */
package com.altavik.feature.skill.ui.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.marketplace.injection.MarketplaceFragmentBase
import app.marketplace.injection.SkillMarketplaceViewModel
import app.skill5.SkillRouteDispatcher
import com.altavik.feature.skill.R
import com.altavik.feature.skill.ui.list.SkillListAction
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillTagStat
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import skill.list.LoadStatus
import skill.list.SkillsUiState

/**
 * The skills of one marketplace category ([ARG_TAG], null for all). Pages load as the list nears
 * its end; the category stats of each loaded page go to the host through [OnSkillsLoadedListener].
 */
@AndroidEntryPoint
class SkillMarketplaceListFragment : MarketplaceFragmentBase(), SkillAdapter.SkillActionListener {

    /** The host that builds its category tabs from the loaded stats. */
    interface OnSkillsLoadedListener {
        fun onSkillsLoaded(stats: List<SkillTagStat>)
    }

    /**
     * Scoped to this fragment, so each category fragment has its own view model and its own paging
     * state.
     */
    private val viewModel: SkillMarketplaceViewModel by viewModels()
    private lateinit var adapter: SkillAdapter
    private var listView: RecyclerView? = null
    private var loadingView: View? = null
    private var messageView: TextView? = null
    /**
     * The last stats handed to the host, so that render does not report the same list again on
     * every state it receives.
     */
    private var reportedStats: List<SkillTagStat>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_skill_marketplace_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SkillAdapter(this)
        listView = view.requireViewById<RecyclerView>(R.id.skill_marketplace_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SkillMarketplaceListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // Only downward scrolls count. With 20 items, a last visible position of 17 or
                    // more (20 - 3) asks for the next page, and each further scroll step near the
                    // end asks again.
                    if (dy > 0 && manager.findLastVisibleItemPosition() >= this@SkillMarketplaceListFragment.adapter.itemCount - 3) {
                        viewModel.loadNextPage()
                    }
                }
            })
        }
        loadingView = view.findViewById(R.id.skill_marketplace_loading)
        messageView = view.requireViewById<TextView>(R.id.skill_marketplace_message).apply {
            // A tap on the empty or error message reloads the list.
            setOnClickListener { viewModel.reload() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so no state is rendered into
            // a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiStateFlow.collect(::render) }
                launch { viewModel.eventFlow.collect(::handleAction) }
            }
        }
        // Runs after the collectors are launched and on every view creation, including after
        // recreation; the tag comes from newInstance's argument.
        viewModel.selectTag(arguments?.getString(ARG_TAG))
    }

    override fun onDestroyView() {
        listView = null
        loadingView = null
        messageView = null
        super.onDestroyView()
    }

    private fun render(state: SkillsUiState) {
        adapter.submitList(state.items)
        val empty = state.items.isEmpty()
        // The spinner shows only while nothing is listed yet; once items exist, loading further
        // pages leaves it hidden.
        loadingView?.isVisible = state.loadStatus == LoadStatus.Loading && empty
        // The message shows when the list is empty and no load is running. Its text is the
        // failed-load text after Error and the empty text for any other status, e.g. zero items
        // with a finished load show the empty text.
        messageView?.isVisible = empty && state.loadStatus != LoadStatus.Loading
        messageView?.setText(
            if (state.loadStatus == LoadStatus.Error) R.string.skill_marketplace_load_failed else R.string.skill_marketplace_empty
        )
        // Empty stats are never reported, and a list equal to the last reported one is skipped, so
        // the host hears only of changes. A host activity without OnSkillsLoadedListener gets
        // nothing.
        if (state.tagStats.isNotEmpty() && state.tagStats != reportedStats) {
            reportedStats = state.tagStats
            (activity as? OnSkillsLoadedListener)?.onSkillsLoaded(state.tagStats)
        }
    }

    private fun handleAction(action: SkillListAction) {
        // Without an attached context the action is dropped.
        val context = context ?: return
        when (action) {
            is SkillListAction.ShowToast -> android.widget.Toast.makeText(context, action.message, android.widget.Toast.LENGTH_SHORT).show()
            is SkillListAction.ShowToastRes -> android.widget.Toast.makeText(context, action.resId, android.widget.Toast.LENGTH_SHORT).show()
            is SkillListAction.NavigateToDetail -> startActivity(
                TheRouter.build(action.route).createIntent(context).putExtra("skill_detail", action.skill)
            )
            is SkillListAction.OpenHomeInput -> SkillRouteDispatcher.dispatchRequest(requireActivity(), action.request)
            else -> Unit
        }
    }

    /**
     * The item callbacks only relay to the view model; the position is passed on only when a
     * relation is added.
     */
    override fun onItemClick(position: Int, skill: SkillDetail) = viewModel.openSkillDetail(skill)

    override fun onRemoveClick(position: Int, skill: SkillDetail) = viewModel.selectOnlySkill(skill)

    override fun onAddClick(position: Int, skill: SkillDetail) = viewModel.addSkillRelation(position)

    override fun onDetailsClick(position: Int, skill: SkillDetail) = viewModel.showSkillPreview(skill)

    companion object {
        private const val ARG_TAG = "skill_marketplace_tag"

        // The tag is stored even when null, so the argument key is always present in the bundle.
        fun newInstance(tag: String?): SkillMarketplaceListFragment =
            SkillMarketplaceListFragment().apply {
                arguments = Bundle().apply { putString(ARG_TAG, tag) }
            }
    }
}
