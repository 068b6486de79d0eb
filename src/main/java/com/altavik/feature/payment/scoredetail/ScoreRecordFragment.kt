/*
 * Shows a paged list of score records with pull-to-refresh and retry on load errors. onCreateView
 * inflates the binding, then onViewCreated wires the adapter and state views and collects the view
 * model's paging flow while the view is started. The binding and adapter are shared by the setup
 * methods, so setupRecyclerView must run before setupStateContainer and before collection starts,
 * since both use the adapter.
 */
package com.altavik.feature.payment.scoredetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding9.ListStateBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.adapter.LoadStateAdapter
import refresh.RefreshHeaderFactory
import androidx.paging.map
import app.binding.BindingItem
import app.scorepoints.ScoreRecordListItem
import paging.state.PagingStateController
import app.refresh.RefreshLifecycleBinder
import app.common.ids.ResourceIds
import app.scorepoints.ScoreHistoryViewModel
import app.scorepoints.ScoreRecordAdapter

@AndroidEntryPoint
class ScoreRecordFragment : Hilt_ScoreRecordFragment() {

    companion object {
        /**
         * The type is stored in the arguments under the key "record_type".
         */
        fun newInstance(recordType: Int): ScoreRecordFragment {
            return ScoreRecordFragment().apply {
                arguments = bundleOf("record_type" to recordType)
            }
        }
    }

    private val viewModel: ScoreHistoryViewModel by viewModels()

    // Only valid between onCreateView and onDestroyView.
    private var _binding: ListStateBinding? = null
    /**
     * Reading this outside the view's lifetime throws a NullPointerException.
     */
    private val binding: ListStateBinding
        get() = _binding!!
    /**
     * Assigned in setupRecyclerView; the retry listeners and the collector read it afterwards.
     */
    private lateinit var adapter: ScoreRecordAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListStateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here stops it from holding
        // the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupStateContainer()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the flow when
            // it returns; collectLatest cancels a pending submitData once newer paging data
            // arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pagingFlow.collectLatest {
                    // The identity map only widens each item to BindingItem so the paging data
                    // matches the adapter's item type.
                    adapter.submitData(it.map<ScoreRecordListItem, BindingItem> { item -> item })
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = ScoreRecordAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The footer shows the append load state, and its retry re-requests the failed page.
        binding.recyclerView.adapter = adapter.withLoadStateFooter(
            footer = LoadStateAdapter(retry = { adapter.retry() })
        )
        binding.listAdapter.setRefreshHeader(
            RefreshHeaderFactory.create(binding.stateContainer)
        )
        // Refresh stays enabled while load-more is off; further pages arrive through the paging
        // adapter.
        binding.listAdapter.setEnableLoadMore(false)
        binding.listAdapter.setEnableRefresh(true)
        RefreshLifecycleBinder(viewLifecycleOwner, binding.listAdapter, adapter).bindObservers()
    }

    private fun setupStateContainer() {
        binding.footerBinding.root.apply {
            setTitle(getString(ResourceIds.errorTitle))
            setOnClickListener { adapter.retry() }
        }
        binding.stateContainer.setStateViews(
            binding.emptyBinding.root,
            binding.headerBinding.root,
            binding.footerBinding.root
        )
        PagingStateController(
            viewLifecycleOwner,
            adapter,
            binding.stateContainer,
            "ScoreRecord"
        ).createSnapshot()
    }
}
