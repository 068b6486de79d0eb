/*
 * Runs search over the knowledge base. Text typed in the query box goes to
 * SearchViewModel.setQuery, and the view model's paged results are fed into a paging adapter whose
 * rows show each resource's name and lowercased type. The adapter's load states drive the empty
 * text. Tapping a folder row asks the hosting KnowledgeStandaloneActivity to open that folder. As
 * a SelectionHost, it reports no selection and ignores the cancel and menu calls.
 */
package com.altavik.feature.knowledge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.map
import app.binding.BindingItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BindingPagingAdapter
import app.knowledge3.SearchViewModel
import com.altavik.feature.knowledge.KnowledgeStandaloneActivity
import com.altavik.feature.knowledge.databinding.ItemKnowledgeSearchResultBinding
import com.altavik.feature.knowledge.databinding.KnowledgeSearchPageBinding
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceType
import knowledge2.KnowledgeListItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The knowledge search page of the standalone screen: a query box over [SearchViewModel]'s paged
 * results. A folder hit opens that folder; the page holds no selection of its own.
 */
class KnowledgeSearchPageFragment : Hilt_KnowledgeSearchPageFragment(), KnowledgeStandaloneActivity.SelectionHost {

    /**
     * Scoped to this fragment with viewModels(), unlike the list pages' activityViewModels(), so
     * the query and results belong to this page alone and end with it.
     */
    private val viewModel: SearchViewModel by viewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; null outside that span.
     */
    private var binding: KnowledgeSearchPageBinding? = null

    /**
     * Created once per fragment rather than once per view, so it outlives view rebuilds;
     * onDestroyView detaches it from the old RecyclerView.
     */
    private val adapter = BindingPagingAdapter().apply {
        register<KnowledgeListItem, ItemKnowledgeSearchResultBinding>(ItemKnowledgeSearchResultBinding::inflate) { item, _ ->
            knowledgeSearchItemName.text = item.resource.name
            // Shows the enum constant's name in lower case, for example FOLDER becomes folder.
            knowledgeSearchItemType.text = item.resource.type.name.lowercase()
            root.setOnClickListener { onItemClick(item.resource) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        KnowledgeSearchPageBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.knowledgeSearchRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.knowledgeSearchRecyclerView.adapter = adapter
        // Each edit sends the whole current text, and an empty string when the text is null.
        b.knowledgeSearchInput.doAfterTextChanged { viewModel.setQuery(it?.toString().orEmpty()) }
        b.knowledgeSearchInput.requestFocus()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a still-running submitData when newer PagingData arrives;
                // each item is upcast to BindingItem, the type the adapter takes.
                launch { viewModel.results.collectLatest { page -> adapter.submitData(page.map { it as BindingItem }) } }
                launch {
                    adapter.loadStateFlow.collect { states ->
                        // Empty only once a query has been answered with no rows.
                        val empty = states.refresh is LoadState.NotLoading && adapter.itemCount == 0 &&
                            b.knowledgeSearchInput.text.isNotBlank()
                        b.knowledgeSearchEmpty.visibility = if (empty) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        binding?.knowledgeSearchRecyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private fun onItemClick(resource: ResourceInfo) {
        // Only folder hits act. A tap on any other row does nothing, as does a folder tap when the
        // host is not the standalone activity.
        if (resource.type == ResourceType.FOLDER) {
            (activity as? KnowledgeStandaloneActivity)?.openFolder(resource.id, resource.name)
        }
    }

    /**
     * This page holds no selection, so the app bar's cancel, selected-items and menu calls do
     * nothing here.
     */
    override fun cancelSelection() {}

    override fun getSelectedItems(): List<ResourceInfo> = emptyList()

    override fun showMoreMenu(anchor: View) {}
}
