/*
 * Shows a bottom sheet that lists download tasks for a batch of resources and lets the user
 * cancel, retry or open each one. show() either passes the resources to an already-added dialog's
 * view model or starts a new dialog with each ResourceInfo JSON-encoded into its arguments. On
 * first creation, onViewCreated decodes those arguments and enqueues them. While the view is
 * STARTED, it renders tasksFlow into the adapter and turns commandFlow effects into toasts. Row
 * buttons call back into cancel, retry or open, which report to KnowledgeTracker and then forward
 * the task id to vm.
 */
package com.altavik.feature.knowledge.ui.download

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BindingAdapter
import app.binding.BindingItem
import app.bottomsheet.SkyBottomSheetLayout
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.fileFullName
import com.cybetor.core.models.resource.isPicture
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.feature.knowledge.databinding.ItemKnowledgeDownloadTaskBinding
import com.altavik.feature.knowledge.databinding.KnowledgeDownloadBinding
import dagger.hilt.android.AndroidEntryPoint
import ui.decor.SpacingItemDecoration
import knowledge.download.KnowledgeDownloadTaskUiState
import app.resource.fileicon.FileIconResolver
import app.resource.fileicon.loadSvgRaw
import app.imageload.loadRounded
import app.res2.DrawableIds
import javax.inject.Inject
import app.tracking3.KnowledgeTracker
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import app.ui.view.showToast
import colors.R as ColorR
import knowledgecommon.R as KnowledgeCommonR
import strings.R as StringR

@AndroidEntryPoint
class KnowledgeDownloadDialog : Hilt_KnowledgeDownloadDialog() {

    /**
     * show() checks isInitialized before calling into this on an existing instance.
     */
    @Inject
    lateinit var vm: ArtifactFamily
    /**
     * Held only between createContent and onDestroyView. The collectors use binding!!, which
     * relies on repeatOnLifecycle on viewLifecycleOwner stopping them before the view is
     * destroyed.
     */
    private var binding: KnowledgeDownloadBinding? = null
    private lateinit var adapter: DownloadAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base class builds a BottomSheetDialog and throws otherwise.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            // With collapsing skipped, the sheet opens expanded. The peek height is 75% of screen
            // height, for example 2400 px gives 1800 px.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            setPeekHeight(
                (requireContext().resources.displayMetrics.heightPixels * 0.75f).toInt(),
            )
        }
        return dialog
    }

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(StringR.string.picture_relate_knowledge)
        container.showClose = true
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        val binding = KnowledgeDownloadBinding.inflate(inflater, container, false)
        this.binding = binding
        adapter = DownloadAdapter(
            onCancel = { cancelDownload(it) },
            onRetry = { retryDownload(it) },
            onOpen = { openDownload(it) },
        )
        binding.knowledgeDownloadRecyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        binding.knowledgeDownloadRecyclerView.adapter = adapter
        binding.knowledgeDownloadRecyclerView.addItemDecoration(
            SpacingItemDecoration(binding.root.context.resources.getDimensionPixelSize(KnowledgeCommonR.dimen.item_spacing)),
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are enqueued only on first creation; after recreation the saved state is
        // non-null, so the same resources are not enqueued a second time.
        if (savedInstanceState == null) {
            val resources = loadResources()
            if (resources.isNotEmpty()) {
                vm.enqueueAll(resources)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each emission replaces the whole list; every task becomes one
                    // DownloadListItem.
                    vm.tasksFlow.collectLatest { downloadTasks ->
                        val items = downloadTasks.map { DownloadListItem(it) }
                        adapter.submitList(items)
                        // The empty view and the list are always shown opposite each other.
                        binding!!.knowledgeDownloadEmpty.isVisible = items.isEmpty()
                        binding!!.knowledgeDownloadRecyclerView.isVisible = items.isNotEmpty()
                    }
                }
                launch {
                    // Only the Toast effect is handled; it needs an attached context, which holds
                    // while STARTED.
                    vm.commandFlow.collect { effect ->
                        when (effect) {
                            is ArtifactFamily.FolderActions.Toast -> {
                                requireContext().showToast(effect.messageRes)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun cancelDownload(task: KnowledgeDownloadTaskUiState) {
        KnowledgeTracker.reportDownloadBoxCancelClick(task.resource.fileId)
        vm.cancelTask(task.taskId)
    }

    private fun retryDownload(task: KnowledgeDownloadTaskUiState) {
        KnowledgeTracker.reportDownloadBoxRetryClick(task.resource.fileId)
        vm.retryTask(task.taskId)
    }

    private fun openDownload(task: KnowledgeDownloadTaskUiState) {
        KnowledgeTracker.reportDownloadBoxFilePreviewClick(task.resource.fileId)
        vm.openTask(task.taskId)
    }

    private fun loadResources(): List<ResourceInfo> {
        // Missing arguments or a missing key give an empty list, and onViewCreated then enqueues
        // nothing.
        val jsonList = arguments?.getStringArray(EXTRA_RESOURCES) ?: return emptyList()
        val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
        // Entries that fail to decode are skipped
        return jsonList.mapNotNull { encoded ->
            runCatching { json.decodeFromString(ResourceInfo.serializer(), encoded) }.getOrNull()
        }
    }

    /**
     * The row is identified by its task id rather than by its changing state.
     */
    data class DownloadListItem(val state: KnowledgeDownloadTaskUiState) : BindingItem {
        override val itemId: String = state.taskId.value
    }

    class DownloadAdapter(
        private val onCancel: (KnowledgeDownloadTaskUiState) -> Unit,
        private val onRetry: (KnowledgeDownloadTaskUiState) -> Unit,
        private val onOpen: (KnowledgeDownloadTaskUiState) -> Unit,
    ) : BindingAdapter() {
        init {
            // The binding lambda runs with the item binding as receiver, so this is passed as the
            // binding.
            register(DownloadListItem::class.java, ItemKnowledgeDownloadTaskBinding::inflate) { item, _ ->
                bindItem(this, item.state, onCancel, onRetry, onOpen)
            }
        }

        fun bindItem(
            binding: ItemKnowledgeDownloadTaskBinding,
            task: KnowledgeDownloadTaskUiState,
            onCancel: (KnowledgeDownloadTaskUiState) -> Unit,
            onRetry: (KnowledgeDownloadTaskUiState) -> Unit,
            onOpen: (KnowledgeDownloadTaskUiState) -> Unit,
        ) {
            val resource = task.resource
            binding.knowledgeDownloadItemName.text = resource.fileFullName
            // Failed tasks show their name in the error color; all other states use the primary
            // text color.
            binding.knowledgeDownloadItemName.setTextColor(
                binding.root.context.getColor(
                    if (task.isFailed) ColorR.color.text_error else ColorR.color.text_primary,
                ),
            )

            when {
                resource.isPicture -> {
                    // Falls back to the preview URL only when the thumbnail URL is empty.
                    val imageUrl = resource.thumbnailUrl.ifEmpty { resource.previewUrl }
                    binding.knowledgeDownloadItemIcon.loadRounded(
                        url = imageUrl,
                        radius = 7f,
                        // The type icons are raw SVGs, which Glide can't show, so the plain file
                        // drawable stands in while loading and on error.
                        placeholderRes = DrawableIds.fileIcon,
                        errorRes = DrawableIds.fileIcon,
                    )
                }

                else -> {
                    // Non-picture files get an SVG icon chosen by their parsed file type.
                    binding.knowledgeDownloadItemIcon.loadSvgRaw(FileIconResolver.iconResFor(ResourceFileType.parse(resource.fileType)))
                }
            }

            // Each view is set on every bind because rows are reused. The progress group and the
            // cancel button both follow isActive, and the failed mark and the retry button both
            // follow isFailed.
            binding.knowledgeDownloadItemProgressGroup.isVisible = task.isActive
            binding.knowledgeDownloadItemCompleted.isVisible = task.isCompleted
            binding.knowledgeDownloadItemFailed.isVisible = task.isFailed
            binding.knowledgeDownloadItemCancel.isVisible = task.isActive
            binding.knowledgeDownloadItemRetry.isVisible = task.isFailed

            if (task.isActive) {
                // Progress is clamped to the bar's range, so 130 shows 100 and -5 shows 0.
                // Inactive rows keep whatever value was last set.
                binding.knowledgeDownloadItemProgress.progress = task.progress.coerceIn(0, 100)
            }

            // The listener is set or cleared on each bind, so a recycled row does not keep an open
            // action from an earlier completed task.
            binding.knowledgeDownloadItemContainer.setOnClickListener(
                if (task.isCompleted) {
                    View.OnClickListener { onOpen(task) }
                } else {
                    null
                },
            )
            // Setting a listener marks the view clickable, while clearing it does not. This line
            // resets clickability to match the completed state.
            binding.knowledgeDownloadItemContainer.isClickable = task.isCompleted
            // The lambdas capture the task from this bind, so a tap acts on the state the row
            // currently shows.
            binding.knowledgeDownloadItemCancel.setOnClickListener { onCancel(task) }
            binding.knowledgeDownloadItemRetry.setOnClickListener { onRetry(task) }
        }
    }

    companion object {
        /**
         * Argument key for the array of JSON-encoded resources that loadResources reads.
         */
        const val EXTRA_RESOURCES = "knowledge.download.resources.json"

        /**
         * Uses the default Json configuration; loadResources decodes with ignoreUnknownKeys set.
         */
        fun encodeResource(info: ResourceInfo): String =
            Json.encodeToString(ResourceInfo.serializer(), info)

        /**
         * The show event is reported on every call, including when an existing dialog is reused.
         */
        fun show(fragmentManager: FragmentManager, resources: List<ResourceInfo>) {
            KnowledgeTracker.reportDownloadBoxShow()
            val existing = fragmentManager.findFragmentByTag("knowledge_download_dialog") as? KnowledgeDownloadDialog
            // An added dialog with this tag receives the new resources through its view model and
            // no second dialog is shown. If vm is not yet injected, this batch is not enqueued.
            if (existing != null && existing.isAdded) {
                if (existing::vm.isInitialized) {
                    existing.vm.enqueueAll(resources)
                }
                return
            }

            // Otherwise a fresh dialog carries the resources in its arguments, and they are
            // enqueued in onViewCreated.
            KnowledgeDownloadDialog().apply {
                arguments = Bundle().apply {
                    putStringArray(
                        EXTRA_RESOURCES,
                        resources.map { encodeResource(it) }.toTypedArray(),
                    )
                }
            }.show(fragmentManager, "knowledge_download_dialog")
        }
    }
}
