/*
 * Shows a bottom sheet that lists the files downloaded for a project and lets the user share any
 * file that has a local copy. Callers open it through the companion's show or showInManager, which
 * store the project id and entry source as fragment arguments under a fixed tag. onCreateDialog
 * sizes the sheet, and createContent builds the binding, view model and adapter. onViewCreated
 * then collects the view model's UI state into renderState, reloads whenever the navigator's
 * openState emits, and starts the first load. Rows in FileListAdapter send share taps back to
 * shareItem.
 */
package com.altavik.shared.artifact.internal.download

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact.ArtifactDimenIds
import app.artifact.download2.ArtifactDownloadAnalytics
import app.artifact.download2.ArtifactDownloadListBuilder
import app.artifact.download2.ArtifactDownloadViewModel
import app.artifact.download2.ArtifactDownloadedFileUiModel
import app.artifact.download2.ArtifactDownloadedFilesUiState
import app.artifact.download2.ArtifactItemType
import app.artifact.download2.LoadState
import app.artifact.download2.loadFileIcon
import app.artifact2.ArtifactNavigator
import app.binding.BindingAdapter
import app.binding.BindingItem
import app.bottomsheet.SkyBottomSheetLayout
import app.common.ids.ResourceIds
import theme.ColorRes
import app.ui.view.showToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.shared.artifact.databinding.ItemArtifactDownloadedFileBinding
import com.altavik.shared.artifact.databinding.ArtifactDownloadedFilesBinding
import com.therouter.TheRouter
import kotlinx.coroutines.launch
import ui.decor.SpacingItemDecoration

internal class ArtifactDownloadedFilesBottomSheet : SkyBottomSheetDialogFragment() {

    /**
     * Backing field for the view binding, set in createContent and cleared in onDestroyView; read
     * it through binding, which fails outside that window.
     */
    private var _binding: ArtifactDownloadedFilesBinding? = null

    /**
     * Assigned in createContent, which runs before onViewCreated reads it.
     */
    private lateinit var viewModel: ArtifactDownloadViewModel

    private lateinit var adapter: FileListAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
            // The sheet opens fully expanded; the peek height is 80% of the screen height, so a
            // 2400 px screen gives 1920 px.
            peekHeight = (resources.displayMetrics.heightPixels * 0.8f).toInt()
        }
        return dialog
    }

    /**
     * Sets the title, the close button and the title bar size from dimension resources.
     */
    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(ResourceIds.downloadedFilesTitle)
        container.showClose = true
        container.setTitleBarSize(
            container.resources.getDimensionPixelSize(ArtifactDimenIds.titleBarWidth),
            container.resources.getDimensionPixelSize(ArtifactDimenIds.titleBarHeight),
        )
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ArtifactDownloadedFilesBinding.inflate(inflater, container, false)
        // Scoped to the fragment rather than its view, so the same view model and its state
        // survive when the view is rebuilt.
        viewModel = ViewModelProvider(this)[ArtifactDownloadViewModel::class.java]
        adapter = FileListAdapter(::shareItem)
        binding.artifactDownloadedFilesRecycler.layoutManager = LinearLayoutManager(binding.root.context)
        binding.artifactDownloadedFilesRecycler.adapter = adapter
        binding.artifactDownloadedFilesRecycler.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(ArtifactDimenIds.listItemSpacing),
            )
        )

        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // view goes; the binding is nulled only after super has run.
        binding.artifactDownloadedFilesRecycler.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val projectId = arguments?.getString(KEY_PROJECT_ID)
        // projectId may stay null, while a missing entry source becomes an empty string.
        val entrySource = arguments?.getString(KEY_ENTRY_SOURCE).orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED, stops on stop, restarts on the
            // next start and ends with the view lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state -> renderState(state) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // If the router lookup throws, returns null or has no openState, this coroutine ends
            // and no automatic reloads happen.
            val openState = runCatching {
                TheRouter.get(ArtifactNavigator::class.java)?.openState
            }.getOrNull() ?: return@launch
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                openState.collect {
                    // Every openState emission triggers a reload, but only while the view is
                    // STARTED.
                    viewModel.reload()
                }
            }
        }
        // Starts the first load with the arguments; later loads come only from the openState
        // collector.
        viewModel.load(projectId = projectId, entrySource = entrySource)
    }

    /**
     * Throws NullPointerException if read before createContent or after onDestroyView.
     */
    private val binding: ArtifactDownloadedFilesBinding get() = _binding!!

    /**
     * With SUCCESS and no items only the empty view shows; with SUCCESS and three items only the
     * list shows; LOADING and ERROR each show their own view and hide the list.
     */
    private fun renderState(state: ArtifactDownloadedFilesUiState) {
        binding.artifactDownloadedFilesLoading.visibility =
            if (state.status == LoadState.LOADING) View.VISIBLE else View.GONE
        binding.artifactDownloadedFilesError.visibility =
            if (state.status == LoadState.ERROR) View.VISIBLE else View.GONE
        binding.artifactDownloadedFilesEmpty.visibility =
            if (state.status == LoadState.SUCCESS && state.items.isEmpty()) View.VISIBLE else View.GONE
        binding.artifactDownloadedFilesRecycler.visibility =
            if (state.status == LoadState.SUCCESS && state.items.isNotEmpty()) View.VISIBLE else View.GONE

        // Rows are submitted only on SUCCESS, so during loading or error the adapter keeps its
        // previous rows while the list is hidden.
        if (state.status == LoadState.SUCCESS) {
            adapter.submitList(state.items.map { DownloadedFileListItem(it) })
        }
    }

    private fun shareItem(item: ArtifactDownloadedFileUiModel) {
        // A successful write logs a "share" click; the other three results all show the same
        // failure toast.
        when (ArtifactFileWriter.writeFile(requireContext(), item.filePath, item.name)) {
            ArtifactFileWriter.WriteResult.SUCCESS -> ArtifactDownloadAnalytics.logFileClick(item, "share")
            ArtifactFileWriter.WriteResult.FILE_UNAVAILABLE,
            ArtifactFileWriter.WriteResult.NO_APP,
            ArtifactFileWriter.WriteResult.ERROR -> requireContext().showToast(ResourceIds.downloadedFileShareFailed)
        }
    }

    internal data class DownloadedFileListItem(
        val file: ArtifactDownloadedFileUiModel,
    ) : BindingItem {
        /**
         * The row's itemId is the file's id.
         */
        override val itemId: String = file.id
    }

    internal class FileListAdapter(
        private val onShare: (ArtifactDownloadedFileUiModel) -> Unit,
    ) : BindingAdapter() {

        init {
            // Registers the single row type: the inflater creates the item binding, and the binder
            // fills it from the wrapped file.
            register(
                DownloadedFileListItem::class.java,
                inflater = { layoutInflater, parent, attach ->
                    ItemArtifactDownloadedFileBinding.inflate(layoutInflater, parent, attach)
                },
            ) { item, _ ->
                bindItem(item.file, onShare)
            }
        }

        /**
         * Views are recycled, so every property is set on each bind, including the cleared states,
         * so that nothing carries over from an earlier file.
         */
        private fun ItemArtifactDownloadedFileBinding.bindItem(
            file: ArtifactDownloadedFileUiModel,
            onShare: (ArtifactDownloadedFileUiModel) -> Unit,
        ) {
            val context = root.context

            artifactDownloadedFileIcon.loadFileIcon(file.fileType)

            subtitle.text = file.name
            // The status line is the title and the file name is the subtitle; describeStatus picks
            // one of the three status strings for the file.
            title.text = ArtifactDownloadListBuilder.describeStatus(
                item = file,
                completedText = context.getString(ResourceIds.downloadedFileStatusSuccess),
                downloadingText = context.getString(ResourceIds.downloadedFileStatusProcessing),
                failedText = context.getString(ResourceIds.downloadedFileStatusFailure),
            )
            // Only FAILED files get the error text colour; all other statuses use the default
            // colour.
            title.setTextColor(
                context.getColor(
                    if (file.status == ArtifactItemType.FAILED) ColorRes.errorText else ColorRes.defaultText,
                )
            )

            artifactDownloadedFileProgress.isVisible = file.status == ArtifactItemType.DOWNLOADING
            artifactDownloadedFileShare.isVisible = file.hasLocalFile
            // The spacer fills the action slot when there is no share button and the file is not
            // downloading.
            artifactDownloadedFileActionSpacer.isVisible =
                file.hasLocalFile.not() && file.status != ArtifactItemType.DOWNLOADING
            root.isClickable = file.hasLocalFile
            root.isFocusable = file.hasLocalFile
            // A null listener clears any listener left by an earlier file; a file with a local
            // copy can be shared from both the row and the share button.
            root.setOnClickListener(if (file.hasLocalFile) View.OnClickListener { onShare(file) } else null)
            artifactDownloadedFileShare.setOnClickListener(
                if (file.hasLocalFile) View.OnClickListener { onShare(file) } else null
            )

        }
    }

    companion object {
        private const val TAG = "artifact_downloaded_files"
        private const val KEY_PROJECT_ID = "artifact.downloaded.project_id"
        private const val KEY_ENTRY_SOURCE = "artifact.downloaded.entry_source"

        /**
         * True only when the tagged fragment is added and its dialog is currently showing.
         */
        fun isShowing(fragmentManager: FragmentManager): Boolean {
            val fragment = fragmentManager.findFragmentByTag(TAG) as? ArtifactDownloadedFilesBottomSheet
            return fragment?.isAdded == true && fragment.dialog?.isShowing == true
        }

        fun show(hostActivity: FragmentActivity, projectId: String?, entrySource: String) {
            showInManager(hostActivity.supportFragmentManager, projectId, entrySource)
        }

        fun showInManager(fragmentManager: FragmentManager, projectId: String?, entrySource: String) {
            // If a sheet with the tag is already added, the call does nothing, so repeated calls
            // do not stack sheets.
            val existing = fragmentManager.findFragmentByTag(TAG) as? ArtifactDownloadedFilesBottomSheet
            if (existing?.isAdded == true){
                return
            }
            ArtifactDownloadedFilesBottomSheet().apply {
                // Arguments survive fragment recreation and are read back in onViewCreated.
                arguments = Bundle().apply {
                    putString(KEY_PROJECT_ID, projectId)
                    putString(KEY_ENTRY_SOURCE, entrySource)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
