/*
 * Shows template categories as a horizontal tab row and their templates as a paged two-column grid
 * inside a bottom sheet dialog, drawing every screen update from TemplateSelectorViewModel's
 * uiState flow. onViewCreated starts collecting that flow into applyState and then asks the view
 * model for the configured scene. A card tap either finishes the selection at once or opens
 * TemplateDetailBottomSheet, whose onUse callback returns to the two-argument selectTemplate with
 * a chosen action. The result is passed to SharedStateHolder.sharedState, after which the shared
 * state is cleared and the sheet is dismissed.
 */
package com.altavik.shared.template_selector.internal

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybetor.core.models.template_selector.TemplateSelectorAction
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import app.template.TemplateListBinding
import app.tracking2.TemplateTracker
import commonres.R as CommonR
import templateres.R
import templateselector.GridSpacingItemDecoration
import templateselector.SharedStateHolder
import templateselector.TemplateSelectorBottomSheetBase
import templateselector.TemplateSelectorUiState
import templateselector.TemplateSelectorViewModel
import templateselector.getItemId
import templateselector.hasNoType
import templateselector.toResult
import templateselector.ui.CategoryAdapter
import templateselector.ui.TemplateSelectorAdapter

/**
 * 模板选择底部抽屉容器。
 *
 * 负责界面布局、ViewModel状态渲染和用户交互分发。
 */
internal class TemplateSelectorBottomSheet : TemplateSelectorBottomSheetBase() {
    /**
     * Set in onCreateView and released in onDestroyView; applyState returns early while it is
     * null.
     */
    private var binding: TemplateListBinding? = null

    /** [ViewModel][TemplateSelectorViewModel]，初始化dialog时再拉去数据 */
    private val viewModel: TemplateSelectorViewModel by viewModels()
    private var config: TemplateSelectorConfig? = null
    /**
     * Template IDs already reported as shown, so each card's show event is tracked at most once
     * per sheet instance.
     */
    private val trackedItemKeys = mutableSetOf<String>()

    private lateinit var tabAdapter: CategoryAdapter
    private lateinit var gridAdapter: TemplateSelectorAdapter
    /**
     * Once set, later taps (including onUse from a detail sheet) are ignored, so only the first
     * selection is delivered.
     */
    private var templateSelected = false

    fun getLayoutId() = R.layout.fragment_template_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // config is only assigned by newInstance and is not stored in the fragment arguments, so a
        // sheet created any other way dismisses itself here.
        if (config == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TemplateListBinding.inflate(inflater, container, false)
        this.binding = binding
        setupGrid(binding)
        binding.backButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDestroy() {
        // During a configuration change the shared state is kept; otherwise leaving the sheet
        // without a selection also clears it.
        if (activity?.isChangingConfigurations != true) {
            SharedStateHolder.INSTANCE.clearState()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start because the dialog's bottom sheet view only exists once the dialog
        // is shown.
        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = config ?: return
        TemplateTracker.trackSlideTemplateSelectPageShow(config.trackParams)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state -> applyState(state) }
        }
        viewModel.selectScene(config.scene, config.officeId)
    }

    private fun expandSheet() {
        val bottomSheet = dialog
            ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return

        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        bottomSheet.backgroundTintList = null

        // Uses 85% of the screen height, for example 2000 px gives 1700 px, as layout height, peek
        // height and max height, so the sheet opens at full size.
        val targetHeight = (resources.displayMetrics.heightPixels * 0.85f).toInt()
        bottomSheet.updateLayoutParams {
            height = targetHeight
        }

        BottomSheetBehavior.from(bottomSheet).apply {
            isHideable = true
            // Together with isHideable, dragging down hides the sheet instead of stopping at a
            // collapsed state.
            skipCollapsed = true
            this.peekHeight = targetHeight
            this.maxHeight = targetHeight
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun applyState(state: TemplateSelectorUiState) {
        val binding = binding ?: return
        tabAdapter.setCategories(state.categories, state.selectedIndex)

        // All paging fields used below come from this single object.
        val paging = state.currentPagingOrEmpty()
        gridAdapter.setData(
            templates = paging.templates,
            isLoadingMore = paging.isLoadingMore,
            hasMoreItems = paging.hasMore,
        )
        // The category tab row is hidden for the WEBSITE and IMAGE scenes.
        binding.gridList.isVisible =
            state.scene != TemplateSelectorScene.WEBSITE && state.scene != TemplateSelectorScene.IMAGE

        // && binds tighter than ||, so the spinner shows while categories load, or during a load
        // that has no templates yet. Loading further pages is passed to the adapter as
        // isLoadingMore instead.
        binding.loadingView.isVisible =
            state.isCategoryLoading || paging.isLoading && paging.templates.isEmpty()

        // The category error wins over the paging error, and the no-tool text appears only for an
        // empty result. Otherwise the text is "", which hides the view.
        val emptyText = state.categoryError
            ?: paging.error
            ?: if (paging.isEmptyResult) getString(CommonR.string.template_no_tool) else ""
        binding.emptyText.text = emptyText
        binding.emptyText.isVisible = emptyText.isNotEmpty()
        binding.list.isVisible = paging.templates.isNotEmpty()
    }

    private fun selectTemplate(item: TemplateSelectorItem) {
        val config = config ?: return
        // The image scene and items without a type open the detail sheet instead of selecting at
        // once.
        if (config.scene == TemplateSelectorScene.IMAGE || item.hasNoType()) {
            openDetail(item, expanded = false)
        } else {
            selectTemplate(item, TemplateSelectorAction.AS_REFERENCE)
        }
    }

    private fun selectTemplate(item: TemplateSelectorItem, action: TemplateSelectorAction) {
        // The flag is set before the config check, so even a null config blocks later taps.
        if (templateSelected) return
        templateSelected = true
        val config = config ?: return
        TemplateTracker.trackSlideTemplateSelectPageClick(
            templateId = item.getItemId(),
            trackParams = config.trackParams,
        )
        SharedStateHolder.sharedState?.invoke(item.toResult(action, config.scene))
        SharedStateHolder.INSTANCE.clearState()
        dismiss()
    }

    private fun setupGrid(binding: TemplateListBinding) {
        val config = config ?: return

        tabAdapter = CategoryAdapter { index ->
            TemplateTracker.trackSlideTemplateChangeTabClick(
                type = index,
                trackParams = config.trackParams,
            )
            viewModel.selectCategory(index)
        }
        binding.gridList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        binding.gridList.adapter = tabAdapter

        gridAdapter = TemplateSelectorAdapter(
            scene = config.scene,
            onCardClick = { selectTemplate(it) },
            onExpandClick = ::showDetail,
            onCardShown = ::trackCardShown,
            onNearEnd = viewModel::maybeLoadNextPage,
        )

        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The footer spans both columns; each template card takes one of the two spans.
                return if (gridAdapter.isFooter(position)) layoutManager.spanCount else 1
            }
        }
        binding.list.layoutManager = layoutManager
        binding.list.addItemDecoration(GridSpacingItemDecoration(requireContext()))
        binding.list.adapter = gridAdapter
    }

    private fun showDetail(item: TemplateSelectorItem) {
        openDetail(item, expanded = true)
    }

    private fun trackCardShown(item: TemplateSelectorItem) {
        val config = config ?: return
        val itemId = item.getItemId()
        if (itemId.isEmpty()) return
        // add returns false for an ID already seen, which stops duplicate show events; empty IDs
        // were skipped above.
        if (trackedItemKeys.add(itemId)) {
            TemplateTracker.trackHomePptTemplateShow(
                officeId = config.officeId,
                templateId = itemId,
            )
        }
    }

    /**
     * expanded is true only from the expand button, which tracks an extra expand event; both paths
     * track the generic click. The detail sheet is shown through the parent fragment manager, and
     * its onUse resolves to the two-argument selectTemplate.
     */
    private fun openDetail(item: TemplateSelectorItem, expanded: Boolean) {
        val config = config ?: return
        TemplateTracker.trackHomePptTemplateClick(config.trackParams)
        if (expanded) {
            TemplateTracker.trackSlideTemplateSelectPageExpandClick(
                templateId = item.getItemId(),
                trackParams = config.trackParams,
            )
        }
        TemplateDetailBottomSheet.newInstance(
            item = item,
            scene = config.scene,
            trackParams = config.trackParams,
            onUse = ::selectTemplate,
        ).show(parentFragmentManager, "TemplateDetailBottomSheet")
    }

    companion object {
        /**
         * The only place config is set. Callers must create the sheet here, or it dismisses itself
         * in onCreate.
         */
        fun newInstance(config: TemplateSelectorConfig): TemplateSelectorBottomSheet {
            return TemplateSelectorBottomSheet().apply {
                this.config = config
            }
        }
    }
}
