package com.altavik.feature.knowledge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BindingAdapter
import app.chat.source.ResourceMapper.toResourceStatus
import app.dialog.KnowledgeInputDialog
import app.common.ids.ResourceIds
import app.knowledge3.KnowledgeAnalysisOverride
import app.knowledge3.KnowledgeResourceDelegate
import app.knowledge3.ResourceNavigator
import app.knowledge3.getIconRes
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import app.resourceupload.ResourceUploadSheets
import app.resource.fileicon.loadSvgRaw
import app.tracking3.DrawableResources
import app.tracking3.KnowledgeTracker
import com.altavik.feature.knowledge.KnowledgeStandaloneActivity
import com.altavik.feature.knowledge.databinding.ItemKnowledgeResourceBinding
import com.altavik.feature.knowledge.databinding.KnowledgeListBinding
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.fenvetra.tiangong.R
import com.therouter.TheRouter
import java.io.File
import knowledge2.KnowledgeListItem
import kotlinx.coroutines.launch
import tabs.KnowledgeListTab
import upload2.UploadRequest
import upload2.UploadStatus

/**
 * One page of the knowledge list: a root tab (one file type) or one folder. The rows come pages at
 * a time from [KnowledgeViewModel]; the uploads started in this folder stand above them. The
 * selection lives in the shared view model, so the app bar and every page see the same one.
 */
class KnowledgeListFragment : Hilt_KnowledgeListFragment(), KnowledgeStandaloneActivity.SelectionHost {

    internal val viewModel: KnowledgeViewModel by activityViewModels()

    private var _binding: KnowledgeListBinding? = null

    /** Throws if read before onCreateView or after onDestroyView. */
    internal val binding: KnowledgeListBinding get() = _binding!!

    /** The folder this page shows; empty for a root tab. */
    internal val folderId: String get() = arguments?.getString(ARG_FOLDER_ID).orEmpty()

    private val folderName: String get() = arguments?.getString(ARG_FOLDER_NAME).orEmpty()

    internal val rootTab: KnowledgeListTab
        get() = arguments?.getString(ARG_TAB)?.let { KnowledgeListTab.valueOf(it) } ?: KnowledgeListTab.ALL

    /** The upload tasks last seen, so the next list can be compared with it. */
    internal var uploadTasks: List<UploadItem> = emptyList()

    /** Set before a reload that should end at the top of the list. */
    internal var scrollToTopPending = false

    /** Whether this page is the one the root tabs show. */
    private var pageResumed = false

    internal val adapter = KnowledgeResourceDelegate(
        isSelectMode = { viewModel.flagFlow.value },
        isSelected = { id -> viewModel.selectionFlow.value.containsKey(id) },
        isDisabled = { resource -> viewModel.flagFlow.value && !viewModel.canSelect(resource) },
        analysisOverride = ::analysisOverride,
        onItemClick = ItemClickFunction(this),
        onRadioClick = RadioClickFunction(this),
        onRetryClick = RetryClickFunction(this),
    )

    internal val uploadingAdapter = BindingAdapter().apply {
        register<UploadItem, ItemKnowledgeResourceBinding>(ItemKnowledgeResourceBinding::inflate) { item, _ ->
            bindUpload(this, item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        KnowledgeListBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.headerText.isVisible = isSubFolderOf()
        binding.headerText.text = folderName
        binding.loadingState.root.setText(R.string.features_knowledge_loading)
        binding.emptyState.root.setText(R.string.features_knowledge_empty)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = ConcatAdapter(uploadingAdapter, adapter)
        binding.knowledgeUploadButton.setOnClickListener { openUploadSheet() }
        adapter.addLoadStateListener { states ->
            val b = _binding ?: return@addLoadStateListener
            val empty = adapter.itemCount == 0 && uploadingAdapter.itemCount == 0
            b.loadingState.root.isVisible = empty && states.refresh is LoadState.Loading
            b.emptyState.root.isVisible = empty && states.refresh is LoadState.NotLoading &&
                states.append.endOfPaginationReached
            if (scrollToTopPending && states.refresh is LoadState.NotLoading) {
                scrollToTopPending = false
                b.recyclerView.scrollToPosition(0)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                runInScope(this@KnowledgeListFragment)
            }
        }
    }

    /** The router's add-resource sheet; each picked file is uploaded into the folder shown. */
    private fun openUploadSheet() {
        val sheets = TheRouter.get(ResourceUploadSheets::class.java) ?: return
        val config = ResourceUploadConfig(menus = listOf(ResourceUploadMenu.CAMERA, ResourceUploadMenu.ALBUM, ResourceUploadMenu.LOCAL))
        sheets.showAddBottomSheet(
            childFragmentManager, config, ResourceTrackFrom.KNOWLEDGE,
            { files ->
                files.filterIsInstance<UploadFileInfo>().forEach { info ->
                    val name = info.displayName.ifBlank { File(info.localPath).name }
                    val request = UploadRequest(localFilePath = info.localPath, fileName = name.substringBeforeLast('.', name), fileType = name.substringAfterLast('.', ""), fileSize = info.sizeInBytes, spaceId = folderId.ifEmpty { null })
                    viewModel.startUpload(request, info.localPath, info)
                }
            },
            null, null, null, null, null, null, null,
        )
    }

    override fun onDestroyView() {
        _binding?.recyclerView?.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /** Called by the root tabs when this page is shown. */
    fun onPageResume() {
        pageResumed = true
    }

    /** Called by the root tabs before another page is shown. */
    fun onPagePause() {
        pageResumed = false
    }

    internal fun isSubFolderOf(): Boolean = folderId.isNotEmpty()

    /** A root tab page takes the screen's events only while it is the shown, resumed page. */
    internal fun mviResumedIsFiltered(): Boolean = pageResumed && isResumed

    /** Shows [error] in the error view, where a tap retries; false when there is none. */
    internal fun handleLoadError(error: Throwable?): Boolean {
        if (error == null) return false
        binding.errorState.root.setText(R.string.features_knowledge_load_error)
        binding.errorState.root.setOnClickListener { adapter.retry() }
        return true
    }

    /** The file ids whose upload task changed between [prev] and [tasks]. */
    internal fun diff(prev: List<UploadItem>, tasks: List<UploadItem>): Set<String> {
        val before = prev.associate { it.taskId to it.uploadState }
        return tasks.filter { before[it.taskId] != it.uploadState }
            .mapNotNull { it.uploadState?.fileId?.takeIf(String::isNotEmpty) }
            .toSet()
    }

    /** Redraws the rows of [fileIds]; a task that finished brings its file into the list. */
    internal fun onFileIdsChanged(fileIds: Set<String>) {
        adapter.snapshot().items.forEachIndexed { index, item ->
            if ((item as? KnowledgeListItem)?.resource?.fileId in fileIds) adapter.notifyItemChanged(index)
        }
        if (uploadTasks.any { it.uploadState?.fileId in fileIds && it.uploadState?.isSucceeded() == true }) {
            adapter.refresh()
        }
    }

    /** The status a row shows while its file's upload task is under way. */
    private fun analysisOverride(fileId: String): KnowledgeAnalysisOverride? {
        val state = uploadTasks.firstOrNull { it.uploadState?.fileId == fileId }?.uploadState ?: return null
        val status = when (state.status) {
            UploadStatus.CANCELED, UploadStatus.REMOVED -> return null
            else -> state.status.toResourceStatus(false, state.fileType)
        }
        return KnowledgeAnalysisOverride(status, state.progress)
    }

    private fun bindUpload(row: ItemKnowledgeResourceBinding, item: UploadItem) {
        val context = row.root.context
        val state = item.uploadState
        val failed = state?.status == UploadStatus.UPLOAD_FAILED || state?.status == UploadStatus.PARSE_FAILED
        row.knowledgeItemRadio.visibility = View.GONE
        row.knowledgeItemIcon.loadSvgRaw(ResourceFileType.parse(item.name.substringAfterLast('.', "")).getIconRes())
        row.sizeText.text = item.name
        row.knowledgeItemRetry.isVisible = failed
        row.knowledgeItemRetry.setOnClickListener { viewModel.retryUpload(item.taskId) }
        row.knowledgeItemProgress.isVisible = !failed
        row.knowledgeItemSubtitle.isVisible = failed
        if (failed) {
            row.knowledgeItemSubtitle.setText(ResourceIds.uploadFailed)
        } else {
            row.knowledgeItemProgress.updateProgress(state?.progress ?: 0, context.getString(ResourceIds.uploading))
        }
    }

    override fun cancelSelection() {
        viewModel.clearSelection()
    }

    /** The resources this page shows, from which the app bar picks the selectable ones. */
    override fun getSelectedItems(): List<ResourceInfo> =
        adapter.snapshot().items.mapNotNull { (it as? KnowledgeListItem)?.resource }

    /** The app bar's add button: a new folder here (a name, as the folder picker asks it), or the upload sheet. */
    override fun showMoreMenu(anchor: View) {
        SkyPopupMenu.show(anchor, listOf(
            SkyPopupMenuItem(DrawableResources.folderIcon, getString(ResourceIds.createFolderTitle)) {
                KnowledgeInputDialog.show(this, getString(ResourceIds.createFolderTitle), getString(ResourceIds.createFolderHint), onConfirm = CreateFolderFunction(viewModel))
            },
            SkyPopupMenuItem(DrawableResources.addIcon, getString(R.string.features_knowledge_upload)) { openUploadSheet() },
        ))
    }

    companion object {
        private const val ARG_TAB = "knowledge.list.tab"
        private const val ARG_FOLDER_ID = "knowledge.list.folder_id"
        private const val ARG_FOLDER_NAME = "knowledge.list.folder_name"

        /** A root page listing [tab]'s file type. */
        fun newInstance(tab: KnowledgeListTab) = KnowledgeListFragment().apply {
            arguments = bundleOf(ARG_TAB to tab.name)
        }

        /** A page listing one folder. */
        fun newInstance(folderId: String, folderName: String) = KnowledgeListFragment().apply {
            arguments = bundleOf(ARG_FOLDER_ID to folderId, ARG_FOLDER_NAME to folderName)
        }

        fun getViewModelOf(fragment: KnowledgeListFragment): KnowledgeViewModel = fragment.viewModel

        internal fun getAdapterOf(fragment: KnowledgeListFragment): KnowledgeResourceDelegate = fragment.adapter

        fun getUploadingAdapterOf(fragment: KnowledgeListFragment): BindingAdapter = fragment.uploadingAdapter

        /** In select mode a row tap selects; otherwise it opens the file or the folder. */
        fun onItemClick(fragment: KnowledgeListFragment, item: KnowledgeListItem) {
            if (fragment.viewModel.flagFlow.value) {
                onRadioClick(fragment, item)
                return
            }
            ResourceNavigator.openResource(fragment, item.resource) { folder ->
                (fragment.activity as? KnowledgeStandaloneActivity)?.openFolder(folder.id, folder.name)
            }
        }

        fun onRadioClick(fragment: KnowledgeListFragment, item: KnowledgeListItem) {
            val vm = fragment.viewModel
            KnowledgeTracker.reportSelectClick(item.resource, !vm.selectionFlow.value.containsKey(item.resource.id))
            vm.toggleSelection(item.resource)
        }

        /** A failed upload is queued again; a failed file without a task reloads the list. */
        fun onRetryClick(fragment: KnowledgeListFragment, item: KnowledgeListItem) {
            KnowledgeTracker.reportRetryClick(item.resource.fileId)
            val taskId = item.uploadTaskId
            if (taskId != null) fragment.viewModel.retryUpload(taskId) else fragment.adapter.refresh()
        }

        /** Select mode hides the upload button. */
        fun onSelectionUpdated(fragment: KnowledgeListFragment, selectMode: Boolean, selection: Map<String, ResourceInfo>) {
            val b = fragment._binding ?: return
            b.knowledgeUploadButton.isVisible = !selectMode && !fragment.viewModel.mviUploadVisible.value
        }
    }
}
