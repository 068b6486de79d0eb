/*
 * Shows one page of a project list, either for a filter or for search, and drives it from
 * ProjectListViewModel. States from uiStateFlow go through renderState, which updates the empty
 * and error views, the state container and the load-more switch, and diffs the rows into the
 * adapter with a scroll adjustment. Events from eventFlow go through handleNavigation, which shows
 * toasts or opens screens through TheRouter. Clicks, menu items, load-more and near-end scrolling
 * call back into the view model. The binding exists only between onCreateView and onDestroyView,
 * and the collectors run only while the view lifecycle is at least STARTED.
 */
package com.altavik.feature.project.list

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding2.ListPageBinding
import app.ui.dialog.ConfirmDialogHelper
import kotlinx.coroutines.launch
import app.navigation.ProjectMyWorksLauncher
import app.navigation.ProjectDetailLauncher
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import app.project.list.CardMoreSource
import app.project.list.ProjectDividerDecoration
import app.project.list.ProjectFilter
import app.project.list.ProjectTrackEvents
import app.projectdetail.ProjectRenameDialog
import projectui.ProjectAnalytics
import app.project.artifact.ProjectDrawableResources
import app.project.artifact.ProjectIdResources
import app.project.artifact.ProjectItemAction as ProjectMenuAction
import projectui.ProjectStringResources
import app.project.artifact.buildActions
import projectui.calculateCreateButtonMargin
import projectui.calculateEmptyBottomPadding
import refresh.RefreshHeaderFactory
import status.resolveIcon
import app.home.input2.TemplateLauncher
import theme.ColorRes
import app.ui.view.showTextToast
import app.ui.view.showToast
import kotlin.math.roundToInt

/**
 * Page settings come only from the arguments written by newInstance: the filter name, search mode
 * and standalone layout.
 */
@AndroidEntryPoint
class ProjectListPageFragment : Hilt_ProjectListPageFragment() {

    /**
     * The parent fragment may implement this; notifyParentClose asks it to close when a scroll or
     * touch matches the dismiss rules, or before a project detail opens. A parent without it gets
     * no request.
     */
    interface CloseListener {
        fun onCloseRequested()
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ListPageBinding? = null
    /**
     * Throws a NullPointerException if read outside that window, for example from a callback that
     * fires after the view is gone.
     */
    private val requireBinding: ListPageBinding
        get() = binding!!

    /**
     * viewModels() scopes the view model to this fragment, so each page instance keeps its own.
     */
    private val viewModel: ProjectListViewModel by viewModels()

    /**
     * Set in onViewCreated before observeState starts, because renderState uses it.
     */
    private lateinit var adapter: ProjectListAdapter
    /**
     * Last list handed to the adapter, used to skip identical renders and as the previous list for
     * scroll decisions; cleared with the view so a recreated view gets a full submit.
     */
    private var currentItems: List<ProjectListItem> = emptyList()

    companion object {
        // The keys written here must match those read by filter, isSearchMode and isStandalone.
        fun newInstance(
            filter: ProjectFilter,
            searchMode: Boolean,
            standalone: Boolean
        ): ProjectListPageFragment {
            return ProjectListPageFragment().apply {
                arguments = Bundle().apply {
                    putString("filter", filter.name)
                    putBoolean("search_mode", searchMode)
                    putBoolean("standalone", standalone)
                }
            }
        }
    }

    /**
     * A missing or blank value falls back to "All"; an unknown name makes valueOf throw, and
     * requireArguments throws when no arguments were set.
     */
    private val filter: ProjectFilter
        get() = ProjectFilter.valueOf(requireArguments().getString("filter").orEmpty().ifBlank { "All" })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListPageBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter first means the RecyclerView no longer holds it once the view is
        // torn down.
        requireBinding.projectRecyclerView.adapter = null
        super.onDestroyView()
        binding = null
        currentItems = emptyList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The original paddings and margin are read once, before the listener, so each insets pass
        // adds to the base values instead of stacking on the last result.
        val baseButtonMargin = resources.getDimensionPixelSize(ProjectIdResources.createButtonBottomMargin)
        val initialListPaddingBottom = requireBinding.projectRecyclerView.paddingBottom
        val initialEmptyPaddingBottom = requireBinding.emptyBinding.root.paddingBottom

        // Runs on every insets change, recomputes list padding, empty-view padding and button
        // margin from the bars, and returns the insets unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // The keyboard only pushes the empty view up while searching
            val imeBottom = if (isSearchMode) ime.bottom else 0
            requireBinding.projectRecyclerView.updatePadding(
                bottom = initialListPaddingBottom + systemBars.bottom
            )
            requireBinding.emptyBinding.root.updatePadding(
                bottom = calculateEmptyBottomPadding(
                    initialEmptyPaddingBottom + imeBottom,
                    systemBars.bottom,
                    isStandalone,
                    dpToPx(80f)
                )
            )
            // The cast requires the create button to sit in a FrameLayout; reassigning
            // layoutParams below makes the new margin take effect.
            val buttonParams = requireBinding.projectCreateButton.layoutParams as FrameLayout.LayoutParams
            buttonParams.bottomMargin = calculateCreateButtonMargin(
                baseButtonMargin,
                systemBars.bottom,
                isStandalone,
                dpToPx(80f),
                dpToPx(12f)
            )
            requireBinding.projectCreateButton.layoutParams = buttonParams
            insets
        }
        // Asks for an insets pass now, so the paddings are applied without waiting for the insets
        // to change.
        ViewCompat.requestApplyInsets(requireBinding.root)

        // The more button and the long press open the same menu; only the CardMoreSource passed to
        // tracking differs.
        adapter = ProjectListAdapter(
            onProjectClick = viewModel::onProjectClick,
            onMoreClick = { item, anchor -> showItemMenu(item, anchor, CardMoreSource.Button) },
            onLongMoreClick = { item, anchor -> showItemMenu(item, anchor, CardMoreSource.Press) },
            onInputClick = viewModel::onInputClick,
            onOutputClick = viewModel::onOutputClick
        )
        requireBinding.projectRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        requireBinding.projectRecyclerView.adapter = adapter
        requireBinding.projectRecyclerView.addItemDecoration(
            ProjectDividerDecoration(
                dividerHeight = resources.getDimensionPixelSize(ProjectIdResources.dividerTopPadding),
                dividerInset = resources.getDimensionPixelSize(ProjectIdResources.dividerBottomPadding),
                dividerColor = ContextCompat.getColor(requireContext(), ColorRes.divider)
            )
        )

        // Pull-to-refresh stays off; load-more starts enabled outside search mode, and renderState
        // later narrows it with canLoadMore.
        requireBinding.pullBinding.setRefreshHeader(RefreshHeaderFactory.create(requireBinding.projectStateContainer))
        requireBinding.pullBinding.setEnableRefresh(false)
        requireBinding.pullBinding.setEnableLoadMore(!isSearchMode)
        requireBinding.pullBinding.setOnLoadMoreListener { viewModel.loadMore() }
        requireBinding.projectRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scroll states that match the dismiss rule ask the parent to close.
                if (ProjectAnalytics.shouldDismissOnScroll(newState)) {
                    notifyParentClose()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Paging is triggered only by downward scrolls (positive dy) outside search mode.
                if (isSearchMode || dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // The footer is always the last row, so itemCount - 2 is the last card. With 10
                // cards plus the footer, itemCount is 11 and seeing position 9 triggers it, on
                // every qualifying onScrolled call.
                if (lastVisible >= adapter.itemCount - 2) {
                    viewModel.loadNextPageIfNeeded()
                }
            }
        })
        // Returning false lets the RecyclerView still handle the touch for scrolling and clicks.
        requireBinding.projectRecyclerView.setOnTouchListener { _, event ->
            if (ProjectAnalytics.shouldDismissOnTouch(event.actionMasked)) {
                notifyParentClose()
            }
            false
        }
        requireBinding.projectCreateButton.setOnClickListener {
            viewModel.onCreateProjectClick()
        }
        // The state views are wired before collection starts, so the first rendered state finds
        // them ready.
        setupStateViews()
        observeState()

        // In search mode the view model starts its own search load.
        if (isSearchMode) {
            viewModel.initializeSearch()
        }
    }

    /**
     * Has no effect in search mode; otherwise it pushes this page's filter to the view model.
     */
    fun refreshIfNeeded() {
        if (isSearchMode) {
            return
        }
        viewModel.setActiveFilter(filter)
    }

    /**
     * Only forwards to onInactive on the view model; no view state is touched here.
     */
    fun reloadData() {
        viewModel.onInactive()
    }

    /**
     * Sets default titles and actions once; renderEmptyState and renderErrorState adjust them per
     * state, and setState in renderState picks which of the three views the container shows.
     */
    private fun setupStateViews() {
        requireBinding.emptyBinding.root.setTitle(getString(ResourceIds.emptyTitle))
        requireBinding.emptyBinding.imageOne.setOnClickListener {
            // The localized primary-action text is handed to the view model with the click.
            viewModel.onEmptyPrimaryClick(getString(ResourceIds.emptyPrimaryAction))
        }
        requireBinding.emptyBinding.layoutThree.setOnClickListener {
            viewModel.onEmptySecondaryClick()
        }
        requireBinding.errorBinding.root.setTitle(getString(ResourceIds.errorTitle))
        requireBinding.errorBinding.root.setOnAction {
            viewModel.retryCurrentRequest()
        }
        requireBinding.projectStateContainer.setStateViews(
            loading = requireBinding.headerBinding.root,
            empty = requireBinding.emptyBinding.root,
            error = requireBinding.errorBinding.root
        )
    }

    private fun observeState() {
        // repeatOnLifecycle cancels both collectors when the view stops and restarts them on
        // start; separate launches keep state rendering and event handling from waiting on each
        // other.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiStateFlow.collect { renderState(it) }
                }
                launch {
                    viewModel.eventFlow.collect { handleNavigation(it) }
                }
            }
        }
    }

    private fun handleNavigation(event: ProjectDetailFeedItem) {
        when (event) {
            is ProjectDetailFeedItem.ArtifactCard -> {
                requireContext().showToast(
                    event.messageRes,
                    showIcon = resolveIcon(event.messageRes)
                )
            }

            is ProjectDetailFeedItem.Text -> {
                requireContext().showTextToast(event.text)
            }

            is ProjectDetailFeedItem.Route -> {
                // If no TemplateLauncher is registered, get returns null and the route is dropped
                // silently.
                TheRouter.get(TemplateLauncher::class.java)?.launchWithDefaultMode(requireContext(), event.value)
            }

            ProjectDetailFeedItem.ScheduledTaskEdit -> {
                TheRouter.build("/scheduled_task_edit").navigation(requireContext())
            }

            is ProjectDetailFeedItem.ProjectDetail -> {
                // The close request goes out before the launch, so it happens even when opening
                // fails.
                notifyParentClose()
                // A missing launcher and a false result both end in the failure toast.
                val launched = TheRouter.get(ProjectDetailLauncher::class.java)
                    ?.launchFromRequest(requireContext(), event.detail)
                    ?: false
                if (!launched) {
                    requireContext().showToast(ResourceIds.projectOpenFailed)
                }
            }

            is ProjectDetailFeedItem.FragmentRoute -> {
                // Shown through childFragmentManager, so the opened fragment belongs to this page.
                val launched = TheRouter.get(ProjectMyWorksLauncher::class.java)?.show(
                    fragmentManager = childFragmentManager,
                    request = event.value
                ) ?: false
                if (!launched) {
                    requireContext().showToast(ProjectStringResources.fragmentOpenFailed)
                }
            }
        }
    }

    private fun notifyParentClose() {
        (parentFragment as? CloseListener)?.onCloseRequested()
    }

    /**
     * Missing arguments or a missing key read as false, unlike filter, which requires arguments.
     */
    private val isSearchMode: Boolean
        get() = arguments?.getBoolean("search_mode") == true

    private val isStandalone: Boolean
        get() = arguments?.getBoolean("standalone") == true

    /**
     * Order matters: the state views and container update first, then the rows, then the create
     * button. finishLoadMore(true) runs whenever no refresh is in progress, ending any load-more
     * spinner.
     */
    fun renderState(state: ProjectListUiState) {
        val binding = requireBinding
        renderEmptyState(state)
        renderErrorState(state)
        binding.projectStateContainer.setState(state.listState)
        binding.pullBinding.setEnableLoadMore(!isSearchMode && canLoadMore(state))
        if (!state.isRefreshing) {
            binding.pullBinding.finishLoadMore(true)
        }

        adapter.setQuery(state.searchQuery)

        // A footer row is always appended, so the row list is never empty; emptiness is shown by
        // the state container instead.
        val nextItems = buildList {
            addAll(state.items.map { ProjectListItem.ProjectCardItem(it) })
            add(
                ProjectListItem.ProjectFooterItem(
                    state = state.footer,
                    isSearching = state.searchQuery.isNotBlank()
                )
            )
        }
        // Whole lists are compared by equality, so a repeated state skips both the submit and the
        // scroll change.
        if (nextItems != currentItems) {
            val previousItems = currentItems
            // The scroll anchor is captured before submitting, because the new list changes the
            // layout.
            val layoutManager = binding.projectRecyclerView.layoutManager as? LinearLayoutManager
            val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val firstVisibleOffset = layoutManager?.findViewByPosition(firstVisiblePosition)?.top ?: 0
            // The three flags compare previous and next rows and must be computed before
            // currentItems is replaced.
            val isReachedEnd = ProjectListDiffer.isReachedEnd(previousItems, nextItems)
            val hasNewRows = ProjectListDiffer.hasNewRows(previousItems, nextItems)
            val shouldLoadMore = ProjectListDiffer.shouldLoadMore(previousItems, nextItems, firstVisiblePosition)
            currentItems = nextItems
            // Adjust the scroll position once the new list has been applied
            adapter.submitList(nextItems) {
                if (isReachedEnd) {
                    layoutManager?.scrollToPositionWithOffset(0, 0)
                } else if (hasNewRows) {
                    binding.projectRecyclerView.smoothScrollToPosition(nextItems.lastIndex)
                } else if (shouldLoadMore) {
                    layoutManager?.scrollToPositionWithOffset(
                        firstVisiblePosition,
                        firstVisibleOffset
                    )
                }
            }
        }

        // The create button shows only outside search mode and when isScheduledEmpty holds for the
        // state.
        binding.projectCreateButton.isVisible = !isSearchMode && isScheduledEmpty(state)
    }

    private fun renderEmptyState(state: ProjectListUiState) {
        val emptyBinding = requireBinding.emptyBinding
        val showFull = isAllEmptyStateVisible(state)
        emptyBinding.textOne.isVisible = true
        // A zero title resource shows an empty title instead of keeping the default one.
        emptyBinding.root.setTitle(
            if (state.emptyTitleRes == 0) "" else getString(state.emptyTitleRes)
        )
        // The message row is hidden when the resource is zero and filled in only when it is set.
        emptyBinding.textTwo.isVisible = state.emptyMessageRes != 0
        if (state.emptyMessageRes != 0) {
            emptyBinding.textTwo.setText(state.emptyMessageRes)
        }
        // The full empty layout and its icon-to-title spacing both follow isAllEmptyStateVisible;
        // layoutTwo follows isFilteredEmpty.
        emptyBinding.imageTwo.isVisible = showFull
        emptyBinding.layoutTwo.isVisible = isFilteredEmpty(state)

        val textParams = emptyBinding.textOne.layoutParams as LinearLayout.LayoutParams
        textParams.topMargin = if (showFull) {
            resources.getDimensionPixelSize(ProjectIdResources.stateIconTitleSpacing)
        } else {
            0
        }
        emptyBinding.textOne.layoutParams = textParams
    }

    private fun renderErrorState(state: ProjectListUiState) {
        val errorBinding = requireBinding.errorBinding
        // With a zero title resource the error view keeps the title it already shows, starting
        // with the one from setupStateViews.
        if (state.emptyTitleRes != 0) {
            errorBinding.root.setTitle(getString(state.emptyTitleRes))
        }
        errorBinding.imageView.isVisible = state.emptyIconRes != 0
        if (state.emptyIconRes != 0) {
            errorBinding.imageView.setImageResource(state.emptyIconRes)
        }
        val titleParams = errorBinding.titleText.layoutParams as LinearLayout.LayoutParams
        // The spacing above the title exists only when an icon is shown, so the title sits flush
        // when there is none.
        titleParams.topMargin = if (state.emptyIconRes != 0) {
            resources.getDimensionPixelSize(ProjectIdResources.stateIconTitleSpacing)
        } else {
            0
        }
        errorBinding.titleText.layoutParams = titleParams
    }

    /**
     * Public entry point for the host's search box; the query goes straight to the view model.
     */
    fun onSearchQueryChanged(query: String) {
        viewModel.onQueryChanged(query)
    }

    private fun showConfirmDialog(model: ProjectCardUiModel) {
        // Shown on the parent's fragment manager; the project is deleted only from the confirm
        // callback, and subtitle and detail carry the confirm and cancel labels.
        ConfirmDialogHelper.show(parentFragmentManager) {
            title = getString(ResourceIds.deleteDialogTitle)
            content = getString(ResourceIds.deleteDialogMessage)
            subtitle = getString(ResourceIds.deleteDialogConfirm)
            detail = getString(ResourceIds.cancel)
            onConfirm { viewModel.deleteLocalProject(model) }
        }
    }

    private fun showItemMenu(model: ProjectCardUiModel, anchor: View, from: CardMoreSource) {
        // The show event is tracked before the menu opens, with the source that opened it.
        ProjectTrackEvents.cardMorePanelShowEvent(model, from).track()
        SkyPopupMenu.show(
            anchor = anchor,
            items = buildActions(model).map { buildMenuItem(it, model) },
            gravity = Gravity.END,
            minWidthDp = pxToDp(resources.getDimensionPixelSize(ProjectIdResources.menuMinWidth)),
            itemHeightDp = pxToDp(resources.getDimensionPixelSize(ProjectIdResources.menuRowHeight)),
            backgroundResId = ProjectDrawableResources.menuBackground
        )
    }

    private fun showRenameDialog(model: ProjectCardUiModel) {
        // Cancelling does nothing; a confirmed name goes to the view model with the original
        // model.
        ProjectRenameDialog.showRenameDialog(requireActivity(), model.title, "project_rename",
            onConfirm = { newName -> viewModel.renameProjectTitle(model, newName) },
            onCancel = {}
        )
    }

    /**
     * Maps each action to an icon, label and click handler. Delete is tinted as danger and opens a
     * confirmation first; both favorite entries call the same toggle, and buildActions decides
     * which one is listed.
     */
    private fun buildMenuItem(action: ProjectMenuAction, model: ProjectCardUiModel): SkyPopupMenuItem {
        return when (action) {
            ProjectMenuAction.ViewFiles -> SkyPopupMenuItem(
                iconRes = ProjectDrawableResources.icViewFiles,
                label = getString(ResourceIds.viewFiles),
                onClick = {
                    ProjectTrackEvents.cardViewFilesClickEvent(model).track()
                    viewModel.openProjectFiles(model)
                }
            )

            ProjectMenuAction.Rename -> SkyPopupMenuItem(
                iconRes = ProjectDrawableResources.icRename,
                label = getString(ResourceIds.rename),
                onClick = {
                    ProjectTrackEvents.cardRenameEvent(model).track()
                    showRenameDialog(model)
                }
            )
            ProjectMenuAction.AddFavorite -> SkyPopupMenuItem(
                iconRes = ProjectDrawableResources.icFavoriteAdd,
                label = getString(ResourceIds.addFavorite),
                onClick = {
                    viewModel.toggleFavorite(model)
                }
            )

            ProjectMenuAction.RemoveFavorite -> SkyPopupMenuItem(
                iconRes = ProjectDrawableResources.icFavoriteRemove,
                label = getString(ResourceIds.removeFavorite),
                onClick = {
                    viewModel.toggleFavorite(model)
                }
            )
            ProjectMenuAction.Delete -> SkyPopupMenuItem(
                iconRes = ProjectDrawableResources.icDelete,
                label = getString(ResourceIds.menuDelete),
                iconTintRes = ColorRes.danger,
                labelTintRes = ColorRes.danger,
                onClick = {
                    ProjectTrackEvents.cardDeleteClickEvent(model).track()
                    showConfirmDialog(model)
                }
            )
        }
    }

    /**
     * Rounds to the nearest dp: 168px at density 3 gives 56.
     */
    private fun pxToDp(px: Int): Int = (px / resources.displayMetrics.density).roundToInt()

    /**
     * Scales a size laid out for a 375dp-wide screen to the current screen width;
     * screens wider than 562.5dp use the plain dp size.
     */
    fun dpToPx(dp: Float): Int {
        // A non-positive density falls back to 1 so the math never divides by zero.
        val density = resources.displayMetrics.density.takeIf { it > 0f } ?: 1f
        // If screenWidthDp is not set, the width is derived from pixels divided by density.
        val widthDp = (resources.configuration.screenWidthDp.takeIf { it > 0 }
            ?: (resources.displayMetrics.widthPixels / density).toInt()).toFloat()
        // For example, 80dp on a 390dp-wide screen at density 3 gives 80 × 390 / 375 × 3 = 249.6,
        // which rounds to 250px; at 600dp wide the ratio is 1 and the result is 240px.
        val baseWidthDp = if (widthDp > 562.5f) widthDp else 375f
        // Never returns less than 1px.
        return (dp * widthDp / baseWidthDp * density).roundToInt().coerceAtLeast(1)
    }
}
