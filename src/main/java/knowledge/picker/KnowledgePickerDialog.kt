/*
 * Shows a bottom sheet where the user picks knowledge files from a folder tree and hands the
 * chosen resources to a caller callback. `show` builds one PickerViewModel and a bottom sheet
 * whose content view wires a list adapter, a browse button and a confirm button to that model.
 * Three lifecycle-bound collectors keep the view in step with the model: the load state, the
 * selected IDs and one-off pick events. A shared `confirmed` flag, flipped on confirm or on the
 * first tertiary click, keeps the cancel event from being tracked after the sheet has already been
 * settled.
 */
package knowledge.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetConfig
import app.bottomsheet.SkyBottomSheetLayout
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceSizeFormatter
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import databinding.DialogKnowledgePickerBinding
import app.common.ids.ResourceIds
import app.knowledge4.KnowledgePickerConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.resource.api.MaterialApi
import app.ui.view.showTextToast

object KnowledgePickerDialog {

    // Matches the first "%s" / "%d" / "%1$s" / "%1$d" placeholder of the size-limit text.
    private val sizePlaceholderRegex = Regex("%(?:1\\$)?[ds]")

    /**
     * The sheet reference and the confirmed flag are captured by lambdas, not passed as values. So
     * later callbacks read whatever value they hold at call time; `sheetRef` holds the fragment
     * only once `SkyBottomSheet.show` has returned it.
     */
    fun show(
        fragmentManager: FragmentManager,
        config: KnowledgePickerConfig,
        repository: MaterialApi,
        searchHistoryStore: SearchHistoryStore,
        maxSheetHeightPx: Int,
        onPicked: (List<ResourceInfo>) -> Unit,
    ) {
        KnowledgePickerTracker.trackSearchQuery(config)
        val viewModel = PickerViewModel(repository = repository, config = config)
        var sheetRef: SkyBottomSheetDialogFragment? = null
        // Starts false and only ever becomes true, through the `onDismiss` lambda, which both the
        // confirm paths and the tertiary click call.
        var confirmed = false
        sheetRef = SkyBottomSheet.show(fragmentManager) {
            configureSheet(
                config = config,
                maxSheetHeightPx = maxSheetHeightPx,
                isConfirmed = { confirmed },
                sheetRef = { sheetRef },
                viewModel = viewModel,
                fragmentManager = fragmentManager,
                repository = repository,
                searchHistoryStore = searchHistoryStore,
                onPicked = onPicked,
                sheet = this,
                onDismiss = { confirmed = true },
            )
        }
        // Logging runs only when the registry is enabled or forced and has at least one sink; each
        // sink then gets the same debug line under the "KnowledgePicker" tag.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "KnowledgePickerDialog.show invoked, title=${config.title}, maxSelectCount=${config.maxSelectCount}"
            for (sink in LogRegistry.sinks()) {
                sink.d("KnowledgePicker", message, null)
            }
        }
    }

    private fun configureSheet(
        config: KnowledgePickerConfig,
        maxSheetHeightPx: Int,
        isConfirmed: () -> Boolean,
        sheetRef: () -> SkyBottomSheetDialogFragment?,
        viewModel: PickerViewModel,
        fragmentManager: FragmentManager,
        repository: MaterialApi,
        searchHistoryStore: SearchHistoryStore,
        onPicked: (List<ResourceInfo>) -> Unit,
        sheet: SkyBottomSheetConfig,
        onDismiss: () -> Unit,
    ) {
        sheet.title = config.title
        sheet.draggable = true
        sheet.autoExpand = true
        sheet.peekHeight = maxSheetHeightPx
        sheet.fillWidth = true
        // The cancel event is tracked at most once. The first tertiary click sets `confirmed`, and
        // a prior confirm has already set it, so later clicks track nothing.
        sheet.onTertiaryClick = {
            if (!isConfirmed()) {
                KnowledgePickerTracker.trackCancel(config)
                onDismiss()
            }
        }
        sheet.setContent { context, container ->
            createContentView(
                context = context,
                container = container,
                sheetRef = sheetRef,
                viewModel = viewModel,
                config = config,
                fragmentManager = fragmentManager,
                repository = repository,
                searchHistoryStore = searchHistoryStore,
                maxSheetHeightPx = maxSheetHeightPx,
                onPicked = onPicked,
                onConfirm = { onDismiss() },
            )
        }
    }

    /**
     * Returns the inflated root as the sheet body. The button, adapter and collector wiring needs
     * the sheet fragment for its lifecycle scope.
     */
    private fun createContentView(
        context: Context,
        container: SkyBottomSheetLayout,
        sheetRef: () -> SkyBottomSheetDialogFragment?,
        viewModel: PickerViewModel,
        config: KnowledgePickerConfig,
        fragmentManager: FragmentManager,
        repository: MaterialApi,
        searchHistoryStore: SearchHistoryStore,
        maxSheetHeightPx: Int,
        onPicked: (List<ResourceInfo>) -> Unit,
        onConfirm: () -> Unit,
    ): View {
        val binding = DialogKnowledgePickerBinding.inflate(LayoutInflater.from(context))
        // With no sheet reference available, the bare layout is returned with no adapter,
        // listeners or collectors attached.
        val sheet = sheetRef() ?: return binding.root

        // The adapter asks the view model's current selection each time it binds a row, so it
        // holds no selection state of its own. No file is ever shown as disabled.
        val adapter = KnowledgePickerAdapter(
            isFileSelected = { fileId -> isFileSelected(viewModel, fileId) },
            isFileDisabled = { false },
            onFileClick = { file -> toggleFile(viewModel, file) },
            onFolderAllSelectClick = { folderId -> onFolderClicked(viewModel, folderId) },
            isFolderAllSelected = { folderId -> isFolderFullySelected(viewModel, folderId) },
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        binding.browseButton.setOnClickListener {
            onBrowseClicked(
                config = config,
                fragmentManager = fragmentManager,
                repository = repository,
                searchHistoryStore = searchHistoryStore,
                viewModel = viewModel,
                maxSheetHeightPx = maxSheetHeightPx,
                onPicked = onPicked,
                sheetRef = sheetRef,
                onConfirm = onConfirm,
            )
        }

        binding.confirmButton.setOnClickListener {
            onConfirmClicked(binding, viewModel)
        }

        // Collectors run only while the sheet is at least STARTED and are cancelled and restarted
        // as it leaves and re-enters that state.
        sheet.lifecycleScope.launch {
            sheet.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // `collectLatest` drops an unfinished render when a newer state arrives, so
                    // only the latest tree reaches the adapter.
                    viewModel.uiStateFlow.collectLatest { state -> renderState(binding, adapter, state) }
                }
                launch {
                    // Runs on every selection change: enables the confirm button only for a
                    // non-empty selection, dims it to 0.4 when empty, and refreshes the rows so
                    // their checkmarks match the new set.
                    viewModel.selectedFileIdsFlow.collectLatest { selectedIds ->
                        val hasSelection = selectedIds.isNotEmpty()
                        binding.confirmButton.isEnabled = hasSelection
                        binding.confirmButton.alpha = if (hasSelection) 1.0f else 0.4f
                        adapter.refresh()
                    }
                }
                launch {
                    // Uses plain `collect` rather than `collectLatest`, so each event is handled
                    // to the end even if another arrives meanwhile.
                    viewModel.eventFlow.collect { event ->
                        handleEvent(context, sheetRef, config, onPicked, onConfirm, event)
                    }
                }
            }
        }
        return binding.root
    }

    private fun renderState(
        binding: DialogKnowledgePickerBinding,
        adapter: KnowledgePickerAdapter,
        state: LoadState,
    ) {
        // Empty, Error and Failed all show the same error view. Success carries a tree and is
        // drawn exactly as Loaded.
        when (state) {
            is LoadState.Loading -> {
                binding.loadingView.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            }
            LoadState.Empty, LoadState.Error, LoadState.Failed -> {
                binding.errorView.visibility = View.VISIBLE
                binding.loadingView.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            }
            is LoadState.Loaded -> {
                binding.loadingView.visibility = View.GONE
                binding.errorView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                adapter.setTree(state.resourceTree)
            }
            is LoadState.Success -> renderState(binding, adapter, LoadState.Loaded(state.resourceTree))
        }
    }

    private fun onBrowseClicked(
        config: KnowledgePickerConfig,
        fragmentManager: FragmentManager,
        repository: MaterialApi,
        searchHistoryStore: SearchHistoryStore,
        viewModel: PickerViewModel,
        maxSheetHeightPx: Int,
        onPicked: (List<ResourceInfo>) -> Unit,
        sheetRef: () -> SkyBottomSheetDialogFragment?,
        onConfirm: () -> Unit,
    ) {
        KnowledgePickerTracker.trackSearchClick(config)
        // The current selection is passed as locked IDs to the search dialog. When it returns
        // picks, they are written back into the view model's selection.
        KnowledgeSearchDialog.show(
            fragmentManager = fragmentManager,
            config = config,
            repository = repository,
            searchHistoryStore = searchHistoryStore,
            lockedSelectedIds = viewModel.selectedFileIdsFlow.value,
            peekHeight = maxSheetHeightPx,
            onPicked = { picked ->
                onConfirm()
                viewModel.fillSelection(picked.map { it.fileId }.toSet())
                onPicked(picked)
                sheetRef()?.dismiss()
            },
        )
    }

    private fun onConfirmClicked(
        binding: DialogKnowledgePickerBinding,
        viewModel: PickerViewModel,
    ) {
        // The button is disabled while nothing is selected, so an empty submit is ignored. A
        // successful submit comes back as `PickState.Confirmed` through `eventFlow`, not from this
        // call.
        if (!binding.confirmButton.isEnabled) return
        viewModel.submitSelected()
    }

    private fun handleEvent(
        context: Context,
        sheetRef: () -> SkyBottomSheetDialogFragment?,
        config: KnowledgePickerConfig,
        onPicked: (List<ResourceInfo>) -> Unit,
        onConfirm: () -> Unit,
        event: PickState,
    ) {
        when (event) {
            is PickState.Confirmed -> {
                onConfirm()
                KnowledgePickerTracker.trackConfirm(config, event.resources)
                KnowledgePickerTracker.trackConfirmClick(config, event.resources)
                onPicked(event.resources)
                sheetRef()?.dismiss()
            }
            // Shows the configured maximum file size. The count-limit toast below instead passes
            // `maxSelectCount` as a format argument to the string resource.
            PickState.NotAllowed -> {
                context.showTextToast(
                    text = formatSizeText(context, config.maxFileSizeBytes),
                )
            }
            PickState.LimitReached -> {
                context.showTextToast(
                    text = context.getString(ResourceIds.selectCountLimitHint, config.maxSelectCount),
                )
            }
            else -> Unit
        }
    }

    private fun onFolderClicked(viewModel: PickerViewModel, folderId: String) {
        viewModel.selectFolder(folderId)
    }

    private fun toggleFile(viewModel: PickerViewModel, file: ResourceInfo) {
        viewModel.toggleFile(file.fileId)
    }

    private fun isFileSelected(viewModel: PickerViewModel, fileId: String): Boolean =
        fileId in viewModel.selectedFileIdsFlow.value

    /**
     * True only when the state is Loaded, the folder is found in `privateList` and every file in
     * it is selected. For example, folder files {a, b} give false for selection {a} and true for
     * {a, b, c}. An empty folder, an unknown ID or a non-Loaded state gives false.
     */
    private fun isFolderFullySelected(viewModel: PickerViewModel, folderId: String): Boolean {
        val state = viewModel.uiStateFlow.value
        val tree = (state as? LoadState.Loaded)?.resourceTree ?: return false
        val folder = tree.privateList.firstOrNull { it.folderId == folderId } ?: return false
        val files = folder.fileList
        if (files.isEmpty()) return false
        return files.all { it.fileId in viewModel.selectedFileIdsFlow.value }
    }

    /**
     * Turns the byte limit into text, falling back to "0B" when the formatter returns blank. It
     * substitutes that text for only the first placeholder of the hint. For example, a hint "Max
     * %1$s" with formatted "20MB" becomes "Max 20MB".
     */
    private fun formatSizeText(context: Context, sizeBytes: Long): String {
        val formatted = ResourceSizeFormatter.format(sizeBytes, 0).ifBlank { "0B" }
        return context.getString(ResourceIds.fileSizeLimitHint).replaceFirst(
            sizePlaceholderRegex, formatted,
        )
    }
}
