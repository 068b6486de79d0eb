/*
 * Shows a full-screen search bottom sheet for picking knowledge resources and reports the chosen
 * resources through a callback. `show` builds a `SearchViewModel` and a content builder that wires
 * the inflated views to it. While the sheet is started, four collectors redraw the views: the
 * search state picks which panel is visible, the `loading` flag switches the history rows between
 * normal and delete behaviour, the selection enables the confirm button, and one-shot events show
 * toasts or finish the pick. Once the sheet's view exists, the window is set up so the keyboard
 * opens on the search field.
 */
package knowledge.picker

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.bottomsheet.SkyBottomSheet
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.knowledge4.KnowledgePickerConfig
import app.resource.api.MaterialApi
import app.tracking3.IdResources
import app.ui.binding7.DialogKnowledgeSearchBinding
import app.ui.binding7.IconLabelBinding
import app.ui.view.showTextToast
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceSizeFormatter
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Search panel hosted in its own [SkyBottomSheetDialogFragment].
 *
 * Each invocation of [show] creates a fresh sheet instance with its own [SearchViewModel];
 * confirming a selection dismisses the sheet.
 *
 * The content builder wires the [DialogKnowledgeSearchBinding] views to [SearchViewModel]'s flows.
 */
object KnowledgeSearchDialog {

    /**
     * `onPicked` gets the resources from a `PickerState.Picked` event, and the sheet is dismissed
     * right after it returns. IDs in `config.selectedIds` or `lockedSelectedIds` appear selected
     * but cannot be toggled.
     */
    fun show(
        fragmentManager: FragmentManager,
        config: KnowledgePickerConfig,
        repository: MaterialApi,
        searchHistoryStore: SearchHistoryStore,
        lockedSelectedIds: Set<String>,
        peekHeight: Int,
        onPicked: (List<ResourceInfo>) -> Unit,
    ) {
        // Stays null until `SkyBottomSheet.show` returns, then holds the fragment. The content
        // builder and the dismiss call read it later through this captured variable.
        var sheet: SkyBottomSheetDialogFragment? = null
        // One ViewModel per sheet instance, captured by the content builder.
        val vm = SearchViewModel(repository, config, searchHistoryStore, lockedSelectedIds)

        val fragment = SkyBottomSheet.show(
            fragmentManager = fragmentManager,
        ) {
            // Full screen, no dragging, opened expanded and filling the width, so the sheet
            // behaves like a page.
            fullScreen = true
            draggable = false
            autoExpand = true
            this.peekHeight = peekHeight
            fillWidth = true

            contentBuilder = contentBuilder@{ context, container ->
                container.title = context.getString(ResourceIds.knowledgeSearchTitle)
                val binding = DialogKnowledgeSearchBinding.inflate(LayoutInflater.from(context))
                // If the builder runs while `sheet` is still null, there is no lifecycle to
                // collect on, so the bare view is returned with no listeners or collectors.
                val createdSheet = sheet ?: return@contentBuilder binding.root

                // A file counts as selected if it is in the ViewModel's selection, the config's
                // preselection or the locked set. Only the last two are disabled, so preselected
                // files show as checked but clicks only toggle new choices. Folder select-all is
                // turned off.
                val adapter = KnowledgePickerAdapter(
                    onFileClick = { file -> vm.toggleSelection(file.fileId) },
                    onFolderAllSelectClick = {},
                    isFileSelected = { vm.selectedIds.value.contains(it) || config.selectedIds.contains(it) || lockedSelectedIds.contains(it) },
                    isFileDisabled = { config.selectedIds.contains(it) || lockedSelectedIds.contains(it) },
                    isFolderAllSelected = { false },
                )
                binding.treeRecycler.layoutManager = LinearLayoutManager(context)
                binding.treeRecycler.adapter = adapter

                // Search input — IME search submit triggers query; TextWatcher syncs ViewModel.query.
                binding.searchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
                binding.searchInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        // Every edit updates the query, but a search runs only on the IME action
                        // below.
                        vm.updateQuery(s?.toString().orEmpty())
                    }
                })
                binding.searchInput.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Submits the whole current text, and returning true consumes the action.
                        // Other IME actions fall through to default handling.
                        vm.searchQuery(binding.searchInput.text?.toString().orEmpty())
                        true
                    } else {
                        false
                    }
                }

                // Buttons.
                binding.backButton.setOnClickListener { vm.toggleLoading() }
                // The clear and retry buttons are visible only while `loading` is true (see
                // `updateModeVisibility`). The back button is visible only while it is false.
                binding.clearButton.setOnClickListener { vm.reset() }
                binding.retryButton.setOnClickListener { vm.hideLoading() }
                binding.confirmButton.setOnClickListener {
                    // Relies on the `selectedIds` collector, which turns the button off whenever
                    // the selection is empty.
                    if (binding.confirmButton.isEnabled) {
                        vm.submitSelected()
                    }
                }

                // State collection while the sheet is at least started.
                createdSheet.lifecycleScope.launch {
                    // The collectors are cancelled when the sheet stops and restarted when it
                    // starts again. On restart, the current state flows re-emit, so the views are
                    // redrawn.
                    createdSheet.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        launch {
                            vm.result.collectLatest { state ->
                                applyState(binding, adapter, state, vm)
                            }
                        }
                        launch {
                            vm.loading.collectLatest { isLoading ->
                                updateModeVisibility(binding, isLoading)
                                // `loading` changes the history rows, so they are rebuilt here
                                // too. This happens only when the current state is `History`, the
                                // only state that shows them.
                                val current = vm.result.value
                                if (current is SearchState.History) {
                                    renderResultItems(binding, current.items, isLoading, vm)
                                }
                            }
                        }
                        launch {
                            vm.selectedIds.collectLatest { selected ->
                                binding.confirmButton.isEnabled = selected.isNotEmpty()
                                // A dimmed button shows an empty selection. `adapter.refresh()`
                                // then redraws the checkmarks from the new set.
                                binding.confirmButton.alpha = if (selected.isNotEmpty()) 1f else 0.4f
                                adapter.refresh()
                            }
                        }
                        launch {
                            // Uses `collect` rather than `collectLatest`, so each event is handled
                            // in full even if another arrives at once.
                            vm.eventFlow.collect { event ->
                                when (event) {
                                    is PickerState.Cleared -> {
                                        // The `Cleared` event shows the selection-count limit,
                                        // filled with `config.maxSelectCount`. The `Idle` event
                                        // shows the file-size limit.
                                        context.showTextToast(context.getString(ResourceIds.selectCountLimitHint, config.maxSelectCount))
                                    }
                                    is PickerState.Idle -> {
                                        context.showTextToast(formatSize(context, config.maxFileSizeBytes))
                                    }
                                    is PickerState.Picked -> {
                                        KnowledgePickerTracker.trackConfirm(config, event.resources)
                                        KnowledgePickerTracker.trackConfirmClick(config, event.resources)
                                        // The callback runs before `dismiss`, while the sheet is
                                        // still attached. The dismiss goes through the captured
                                        // `sheet`.
                                        onPicked(event.resources)
                                        sheet?.dismiss()
                                    }
                                }
                            }
                        }
                    }
                }

                return@contentBuilder binding.root
            }
        }
        sheet = fragment
        if (fragment != null) {
            // Focus the search input and show the keyboard once the sheet's view is laid out.
            fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
                if (owner != null) {
                    // This fires each time a new view lifecycle owner appears. Posting waits until
                    // the view is attached, so the dialog window and the input exist.
                    fragment.view?.post {
                        configureWindow(fragment)
                    }
                }
            }
        }
        // Debug log to every registered logger.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers().isNotEmpty()) {
            for (logger in LogRegistry.loggers()) {
                logger.d("KnowledgeSearch", "KnowledgeSearchDialog.show invoked", null)
            }
        }
    }

    private fun configureWindow(fragment: SkyBottomSheetDialogFragment) {
        // Without a dialog window there is nothing to configure, so the method returns early.
        val window = fragment.dialog?.window ?: return
        window.setDimAmount(0f)
        // `ALWAYS_VISIBLE` requests the keyboard on entry. `ADJUST_RESIZE` shrinks the window so
        // the results stay above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        fragment.view?.findViewById<View>(IdResources.knowledgeSearchInput)?.apply {
            // The field takes focus first, so the IME shown through the insets controller attaches
            // to it.
            requestFocus()
            val controller = WindowInsetsControllerCompat(window, this)
            controller.show(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Matches `%d`, `%s`, `%1$d` and `%1$s`. For example, both "Max %s" and "Max %1$d" get the
     * same string inserted.
     */
    private val FORMAT_PLACEHOLDER = Regex("%(?:1\\$)?[ds]")

    /**
     * Builds the file-size limit message. The size is substituted as plain text, so a `%d`
     * placeholder works with a string value, which `String.format` would reject.
     */
    private fun formatSize(context: Context, maxBytes: Long): String {
        // If the formatter returns a blank string, "0B" is used instead.
        val value = ResourceSizeFormatter.format(maxBytes, 0).ifBlank { "0B" }
        val template = context.getString(ResourceIds.fileSizeLimitHint)
        // `Regex.replace` replaces every match, so a template with the placeholder twice gets the
        // size in both places.
        return KnowledgeSearchDialog.FORMAT_PLACEHOLDER.replace(template, value)
    }


    /**
     * Each state shows one main area and hides the others. `Error` shows the empty view, and
     * `Result` shows either the tree or the empty view.
     */
    private fun applyState(
        binding: DialogKnowledgeSearchBinding,
        adapter: KnowledgePickerAdapter,
        state: SearchState,
        vm: SearchViewModel,
    ) {
        when (state) {
            is SearchState.Error -> {
                binding.resultsPanel.visibility = View.GONE
                binding.treeRecycler.visibility = View.GONE
                binding.loadingView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            }

            is SearchState.Loading -> {
                binding.resultsPanel.visibility = View.GONE
                binding.treeRecycler.visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }

            is SearchState.History -> {
                binding.resultsPanel.visibility = View.VISIBLE
                binding.treeRecycler.visibility = View.GONE
                binding.loadingView.visibility = View.GONE
                binding.emptyView.visibility = View.GONE
                // Uses the current `loading` value, so rows come back in the right mode when the
                // state returns to `History`.
                renderResultItems(binding, state.items, vm.loading.value, vm)
            }

            is SearchState.Result -> {
                binding.resultsPanel.visibility = View.GONE
                binding.loadingView.visibility = View.GONE
                val tree = state.tree
                // A tree whose `privateList` is empty counts as no results, even if other parts
                // hold data.
                if (tree.privateList.isEmpty()) {
                    binding.treeRecycler.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                } else {
                    binding.treeRecycler.visibility = View.VISIBLE
                    binding.emptyView.visibility = View.GONE
                    // The keyword is trimmed, and a blank one becomes null before it is passed to
                    // `setTree`.
                    adapter.setTree(tree, vm.keyword.value.trim().ifEmpty { null })
                }
            }
        }
    }

    /**
     * Rebuilds the history rows from scratch. Clearing the container first keeps repeated calls
     * from both collectors from adding duplicate rows.
     */
    private fun renderResultItems(
        binding: DialogKnowledgeSearchBinding,
        items: List<String>,
        loading: Boolean,
        vm: SearchViewModel,
    ) {
        val inflater = LayoutInflater.from(binding.root.context)
        binding.chipContainer.removeAllViews()
        if (items.isEmpty()) {
            // No entries — hide the chip header and footer and show the no-results view.
            binding.resultsHeader.visibility = View.GONE
            binding.resultsFooter.visibility = View.GONE
            binding.noResultsView.visibility = View.VISIBLE
            binding.chipContainer.visibility = View.GONE
            // This also hides the back button that `updateModeVisibility` may have shown, since
            // there is nothing to act on.
            binding.backButton.visibility = View.GONE
            return
        }
        binding.resultsHeader.visibility = View.VISIBLE
        binding.resultsFooter.visibility = View.VISIBLE
        binding.noResultsView.visibility = View.GONE
        binding.chipContainer.visibility = View.VISIBLE
        // Called only after the empty check, so a non-empty list restores the buttons for the
        // current mode.
        updateModeVisibility(binding, loading)

        for (item in items) {
            val row = IconLabelBinding.inflate(inflater, binding.chipContainer, false)
            row.text.text = item
            // The trailing icon deletes the entry and is only shown in delete mode.
            row.icon.visibility = if (loading) View.VISIBLE else View.GONE
            // Row tap: delete in delete mode, otherwise fill the input with this keyword and submit it.
            row.root.setOnClickListener {
                // `loading` is captured when the row is built. It stays current because every
                // change to `loading` in `History` state rebuilds the rows.
                if (loading) {
                    vm.deleteHistoryItem(item)
                } else {
                    binding.searchInput.setText(item)
                    // Puts the cursor at the end of the filled-in keyword before submitting it.
                    binding.searchInput.setSelection(item.length)
                    vm.submitKeyword(item)
                }
            }
            // The icon deletes in either mode. It is only visible while `loading` is true.
            row.icon.setOnClickListener { vm.deleteHistoryItem(item) }
            binding.chipContainer.addView(row.root)
        }
    }

    /**
     * The back button and the clear/retry pair are never visible together. For example, `loading =
     * true` hides back and shows clear and retry.
     */
    private fun updateModeVisibility(binding: DialogKnowledgeSearchBinding, loading: Boolean) {
        binding.backButton.visibility = if (loading) View.GONE else View.VISIBLE
        binding.clearButton.visibility = if (loading) View.VISIBLE else View.GONE
        binding.retryButton.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
