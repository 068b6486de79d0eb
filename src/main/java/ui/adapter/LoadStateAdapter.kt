/*
 * Paging footer adapter that renders one load-state row: a spinner while loading, a tappable error
 * view that calls retry, or an end marker once pagination is complete and showEndState() allows
 * it. The adapter decides whether the row exists, and the holder decides which view inside it is
 * visible, using the same conditions.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import databinding.LoadStateBinding

class LoadStateAdapter(
    private val showEndState: () -> Boolean = { true },
    private val retry: () -> Unit,
) : androidx.paging.LoadStateAdapter<LoadStateAdapter.LoadStateViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        val binding = LoadStateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadStateViewHolder(binding, retry, showEndState)
    }

    // NotLoading without endOfPaginationReached yields no row. When the end has been reached, the
    // caller's showEndState() can still suppress the row.
    private fun shouldShowEndItem(loadState: LoadState): Boolean =
        loadState is LoadState.NotLoading && loadState.endOfPaginationReached && showEndState()

    // Returning false removes the footer row entirely, for example while idle with more pages
    // still available.
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return loadState is LoadState.Loading ||
            loadState is LoadState.Error ||
            shouldShowEndItem(loadState)
    }

    public override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    class LoadStateViewHolder(
        private val binding: LoadStateBinding,
        retry: () -> Unit,
        private val showEndState: () -> Boolean,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Registered once per holder, so rebinding never stacks listeners, and retry is
            // reachable only through the error view.
            binding.loadStateError.setOnClickListener { retry() }
        }

        fun bind(loadState: LoadState) {
            binding.loadStateLoading.isVisible = loadState is LoadState.Loading
            binding.loadStateError.isVisible = loadState is LoadState.Error
            // Same condition as shouldShowEndItem, so the end marker shows only in rows the
            // adapter kept for that reason.
            binding.loadStateEnd.isVisible =
                loadState is LoadState.NotLoading && loadState.endOfPaginationReached && showEndState()
        }
    }
}
