/*
 * Shows a user's works for a project in a bottom sheet that takes 80% of the screen height, built
 * from route values stored in the fragment arguments by the companion show helper. The view is
 * inflated once, and then the view model is initialised with the parsed route. The fragment
 * collects the view model's state and effect flows, plus an open-state flow from an optional
 * ArtifactNavigator service, only while the view is at least STARTED. State drives the list rows,
 * the refresh and load-more footers, the tab strip and the page state. Open and download effects
 * are logged through FilesPopupTracker and then handed to the navigator, with a toast if that
 * fails.
 */
package com.altavik.feature.project_detail.common.myworks.legacy

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact2.ArtifactNavigator
import app.bottomsheet.SkyBottomSheetLayout
import theme.ColorRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding8.MainScreenBinding
import ui.decor.SpacingItemDecoration
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.quamevik.LegacyMyWorkArtifactFactory
import app.quamevik.QuameVikAdapter
import app.quamevik.QuameVikProjectListRoute
import app.quamevik.QuameVikStateMapper
import app.quamevik.QuameVikTabUiModel
import app.quamevik.QuameVikUiState
import app.project.list.MenuIconType
import app.projectdetail3.applyDimAmount
import app.projectdetail3.FilesPopupTracker
import refresh.RefreshHeaderFactory
import com.fenvetra.tiangong.R
import app.chat.input.DimenRes
import ui.IdRes
import app.ui.view.showTextToast
import app.ui.view.showToast

@AndroidEntryPoint
class QuameVikBottomSheetFragment : Hilt_QuameVikBottomSheetFragment() {
    /**
     * Supplies list rows, tabs and one-shot effects, and receives user actions such as open,
     * download, tab selection and paging.
     */
    private val viewModel: MyWorksViewModel by viewModels()
    /**
     * Non-null only between createContent and onDestroyView, so renderState and the download
     * anchor see null once the view is gone.
     */
    private var binding: MainScreenBinding? = null
    private var adapter: QuameVikAdapter? = null
    /**
     * Holds the previous state's isRefreshing value, so renderState can tell when a refresh has
     * just ended.
     */
    private var wasLoadingMore = false
    /**
     * Holds the previous state's isLoadingMore value, so renderState can tell when a page load has
     * just ended.
     */
    private var wasRefreshing = false
    /**
     * The last tabs drawn, kept so renderTabs can skip rebuilding the tab views when nothing has
     * changed.
     */
    private var tabs: List<QuameVikTabUiModel> = emptyList()
    private var selectedTabId: String = ""

    /**
     * Re-parsed from the arguments on each read, so it is only valid once arguments exist;
     * requireArguments throws otherwise.
     */
    private val route: QuameVikProjectListRoute
        get() = parseRoute(requireArguments())

    /**
     * A blank or missing value falls back to the "Icon" constant, but a non-blank name that
     * matches no enum constant makes valueOf throw.
     */
    private val fromSource: MenuIconType
        get() = MenuIconType.valueOf(
            arguments?.getString(ARG_FROM).orEmpty().ifBlank { "Icon" },
        )

    /**
     * For example, a 2400 px tall display gives a sheet of 1920 px.
     */
    private val sheetHeight: Int
        get() = (resources.displayMetrics.heightPixels * 0.8f).toInt()

    private val headerHeight: Int
        get() = resources.getDimensionPixelSize(DimenRes.titleBarHeight)

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(ResourceIds.myWorksTitle)
        container.showClose = true
        container.showBack = false
        container.setTitleBarSize(resources.getDimensionPixelSize(DimenRes.titleBarHeight), 0)
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Clears the host container's padding so the inflated content can fill the sheet edge to
        // edge.
        val containeerView = container.findViewById<View>(IdRes.contentContainer)
        containeerView?.setPadding(0, 0, 0, 0)

        val binding = MainScreenBinding.inflate(inflater, container, false)
        this.binding = binding
        val rootView = binding.root
        // The root is fixed to the sheet height minus the title bar height, so the list gets a
        // bounded area inside the sheet.
        applyRootHeight(rootView)
        setupRecycler(binding)
        setupStateContainer(binding)
        val recyclerView = binding.recyclerView
        // Captured once, so each new inset dispatch adds the system bar inset to the original
        // padding rather than to a value that already includes it.
        val initialBottomPadding = recyclerView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                initialBottomPadding + navBottom,
            )
            // Insets are returned without being consumed, so other views still receive them.
            insets
        }
        // Triggers a first inset pass, so the padding is right even if insets were already
        // dispatched before the listener was attached.
        ViewCompat.requestApplyInsets(rootView)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Sizing is redone on every start, because the dialog's sheet view and behavior exist only
        // once the dialog is built.
        applyDimAmount()
        applySheetHeight()
    }

    private fun applySheetHeight() {
        // Does nothing when the hosting dialog is not a Material BottomSheetDialog.
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        val targetSheetHeight = sheetHeight
        val sheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (sheet != null) {
            val params = sheet.layoutParams
            params.height = targetSheetHeight
            sheet.layoutParams = params
        }
        sheetDialog.behavior.apply {
            // Built-in dragging is turned off, so the only way to drag the sheet down is the
            // title-bar gesture from setupSwipeToDismiss.
            isDraggable = false
            isFitToContents = true
            peekHeight = targetSheetHeight
            // Peek height equals the full sheet height, and the state is forced to expanded, so
            // the sheet opens at its full 80% height with no half step.
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun applyRootHeight(rootView: View) {
        val targetHeight = computeSheetPeekHeight()
        val params = rootView.layoutParams
        // A freshly inflated root may have no layout params yet, so new ones are created with full
        // width and the target height.
        if (params == null) {
            rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                targetHeight,
            )
            return
        }
        params.height = targetHeight
        rootView.layoutParams = params
    }

    private fun computeSheetPeekHeight(): Int {
        // Clamped at zero so a title bar taller than the sheet cannot give a negative height. For
        // example, 1920 − 168 = 1752 px.
        return (sheetHeight - headerHeight).coerceAtLeast(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyBackgroundTint(view)
        setupSwipeToDismiss(view)
        startObserving()
        viewModel.initialize(route)
    }

    // Dragging the title bar downwards moves the sheet; it is dismissed past a distance or on a fast fling.
    private fun setupSwipeToDismiss(containerView: View) {
        // Without a title bar view, no swipe handling is installed.
        val swipeHandle = bottomSheetContainer.findViewById<View>(IdRes.titleBar) ?: return
        val backView = bottomSheetContainer.findViewById<View>(IdRes.backButton)
        val closeView = bottomSheetContainer.findViewById<View>(IdRes.closeButton)
        val viewConfiguration = ViewConfiguration.get(swipeHandle.context)
        val touchSlop = viewConfiguration.scaledTouchSlop
        // The platform's minimum fling speed is multiplied by four, so only a clearly fast flick
        // dismisses. For example, 50 px/s becomes 200 px/s.
        val minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity * 4
        val dismissDistance = resources.getDimensionPixelSize(R.dimen.project_my_works_swipe_dismiss_distance)
        var downX = 0f
        var downY = 0f
        var dragging = false
        var velocityTracker: VelocityTracker? = null

        // Compares the point with the view's left, right, top and bottom, which are in its
        // parent's coordinates. Hidden or missing views never count as hit.
        fun Any?.isTouchInsideView(view: View?, rawX: Float, rawY: Float): Boolean {
            return view != null &&
                view.visibility == View.VISIBLE &&
                rawX >= view.left.toFloat() &&
                rawX <= view.right.toFloat() &&
                rawY >= view.top.toFloat() &&
                rawY <= view.bottom.toFloat()
        }

        // The sheet is moved through the parent of the content view, not through the content view
        // itself.
        fun Any?.getParentView(view: View): View? = view.parent as? View

        fun recycleTracker() {
            velocityTracker?.recycle()
            velocityTracker = null
        }

        swipeHandle.setOnTouchListener { _, event ->
            velocityTracker?.addMovement(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (
                        isTouchInsideView(backView, event.x, event.y) ||
                        isTouchInsideView(closeView, event.x, event.y)
                    ) {
                        // Returning false on DOWN lets the back and close buttons take the touch,
                        // and the rest of that gesture skips this listener.
                        return@setOnTouchListener false
                    }
                    downX = event.rawX
                    downY = event.rawY
                    dragging = false
                    recycleTracker()
                    velocityTracker = VelocityTracker.obtain().apply { addMovement(event) }
                    // Stops any return animation still running, so a new drag starts from where
                    // the sheet is now.
                    getParentView(containerView)?.animate()?.cancel()
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - downX
                    val deltaY = event.rawY - downY
                    // Dragging begins only once the downward distance passes the touch slop and
                    // the motion is more vertical than horizontal. Upward or sideways motion never
                    // starts a drag.
                    if (!dragging && deltaY > touchSlop && abs(deltaY) > abs(deltaX)) {
                        dragging = true
                    }
                    if (dragging) {
                        // The offset is clamped at zero, so the sheet follows the finger downward
                        // but never rises above its resting place.
                        getParentView(containerView)?.translationY = deltaY.coerceAtLeast(0f)
                    }
                    true
                }

                MotionEvent.ACTION_CANCEL -> {
                    recycleTracker()
                    dragging = false
                    // A cancelled gesture always slides the sheet back to zero over 160 ms.
                    getParentView(containerView)?.animate()?.translationY(0f)?.setDuration(160)?.start()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    // A tap or a short movement that never became a drag ends here without moving
                    // or dismissing the sheet.
                    if (!dragging) {
                        recycleTracker()
                        return@setOnTouchListener true
                    }
                    val deltaY = event.rawY - downY
                    val velocityY = velocityTracker?.apply {
                        // A units value of 1000 makes yVelocity come out in pixels per second, the
                        // same units as minFlingVelocity.
                        computeCurrentVelocity(1000)
                    }?.yVelocity ?: 0f
                    recycleTracker()
                    // The sheet dismisses if it was dragged far enough or flung fast enough. For
                    // example, with a 200 px dismiss distance, a 150 px drag released at 1000 px/s
                    // still dismisses when that speed is at least the fling threshold; otherwise
                    // the sheet animates back.
                    if (dragging && deltaY > 0f && (deltaY >= dismissDistance.toFloat() || velocityY >= minFlingVelocity)) {
                        dismiss()
                    } else {
                        getParentView(containerView)?.animate()?.translationY(0f)?.setDuration(160)?.start()
                    }
                    dragging = false
                    true
                }

                else -> true
            }
        }
    }

    private fun applyBackgroundTint(content: View) {
        // The tint goes on the parent container, and nothing is tinted if the content has no View
        // parent.
        val parentContainer = content.parent as? View ?: return
        parentContainer.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), ColorRes.sheetBackground),
        )
    }

    private fun setupRecycler(binding: MainScreenBinding) {
        // Row clicks go straight to the view model, and their results come back as effects through
        // dispatchEvent.
        adapter = QuameVikAdapter(
            onOpen = viewModel::onOpen,
            onDownload = viewModel::onDownload,
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.project_my_works_item_spacing)),
        )
        binding.headerBinding.apply {
            // Pull-to-refresh is disabled, so the refresh listener runs only if refresh is enabled
            // elsewhere. Load more calls for the next page.
            setRefreshHeader(RefreshHeaderFactory.create(binding.stateContainer))
            setEnableLoadMore(true)
            setEnableRefresh(false)
            setEnableOverScrollBounce(true)
            setOnRefreshListener { viewModel.reload() }
            setOnLoadMoreListener { viewModel.loadNextPage() }
        }
    }

    private fun setupStateContainer(binding: MainScreenBinding) {
        // The three bound child layouts are registered as the loading, empty and error views,
        // which stateContainer.setState then switches between.
        binding.stateContainer.setStateViews(
            loading = binding.rightPanelBinding.root,
            empty = binding.itemBinding.root,
            error = binding.leftPanelBinding.root,
        )
    }

    private fun startObserving() {
        viewLifecycleOwner.lifecycleScope.launch {
            // All three collectors stop when the view drops below STARTED and start again on the
            // next start, so no rendering happens while the view is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiStateFlow.collect(::renderState)
                }
                launch {
                    viewModel.effectFlow.collect(::dispatchEvent)
                }
                launch {
                    // If no ArtifactNavigator is registered, or it has no openState flow, this
                    // collector finishes straight away.
                    TheRouter.get(ArtifactNavigator::class.java)?.openState?.collect { event ->
                        viewModel.setItems(event)
                    }
                }
            }
        }
    }

    private fun renderState(state: QuameVikUiState) {
        // States that arrive after the view is destroyed are ignored.
        val binding = binding ?: return
        adapter?.submitRows(state.items)
        // Ends the refresh animation when the previous state was refreshing and this one is not,
        // passing along whether the refresh succeeded.
        if (wasLoadingMore && !state.isRefreshing) {
            binding.headerBinding.finishRefresh(state.refreshSucceeded)
        }
        // Ends the load-more animation when the previous state was loading more and this one is
        // not. It uses the same refreshSucceeded flag.
        if (wasRefreshing && !state.isLoadingMore) {
            binding.headerBinding.finishLoadMore(state.refreshSucceeded)
        }
        // The stored flags are updated only after the comparisons, so the next state is compared
        // against this one.
        wasLoadingMore = state.isRefreshing
        wasRefreshing = state.isLoadingMore
        renderTabs(binding, state)
        // Load more stays enabled only while the state reports more pages.
        binding.headerBinding.setEnableLoadMore(state.hasMore)
        binding.stateContainer.setState(QuameVikStateMapper.toPageState(state))
    }

    private fun renderTabs(binding: MainScreenBinding, state: QuameVikUiState) {
        // With fewer than two tabs, the strip is hidden and the cache is reset, so a later list of
        // two or more tabs always rebuilds.
        val showTabs = state.tabs.size > 1
        binding.tabScroll.visibility = if (showTabs) View.VISIBLE else View.GONE
        if (!showTabs) {
            binding.bottomLayout.removeAllViews()
            tabs = emptyList()
            selectedTabId = ""
            return
        }

        // The list and the selected id are compared by equality, so repeated states with the same
        // tabs do not recreate the views.
        if (tabs == state.tabs && selectedTabId == state.selectedTab) {
            return
        }

        tabs = state.tabs
        selectedTabId = state.selectedTab
        // On any change, every tab view is rebuilt, so the selection styling always matches
        // state.selectedTab.
        binding.bottomLayout.removeAllViews()
        state.tabs.forEach { tab ->
            binding.bottomLayout.addView(
                createTabView(tab, selected = state.selectedTab == tab.tab),
            )
        }
    }

    private fun createTabView(tab: QuameVikTabUiModel, selected: Boolean): TextView {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.project_my_works_tab_horizontal_padding)
        val marginStart = resources.getDimensionPixelSize(R.dimen.project_my_works_tab_margin_start)
        val tabHeight = resources.getDimensionPixelSize(R.dimen.project_my_works_tab_height)
        return TextView(requireContext()).apply {
            text = tab.title
            gravity = Gravity.CENTER
            includeFontPadding = false
            // The dimension is already in pixels, so it is applied as PX to avoid scaling it
            // twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.project_my_works_tab_text_size))
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) ColorRes.tabTextSelected else ColorRes.tabTextNormal,
                ),
            )
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            // Only the selected tab gets a background drawable; the others have none.
            background = if (selected) {
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_selected)
            } else {
                null
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                tabHeight,
            ).apply {
                this.marginStart = marginStart
            }
            // The click only reports the tab id to the view model. The strip is redrawn when a
            // state with a new selectedTab arrives.
            setOnClickListener { viewModel.selectTab(tab.tab) }
        }
    }

    private fun dispatchEvent(event: MyWorksEffect) {
        when (event) {
            is MyWorksEffect.Toast -> requireContext().showTextToast(event.message)
            is MyWorksEffect.Open -> {
                handleOpenEvent(event)
            }

            is MyWorksEffect.Download -> downloadArtifact(event)
        }
    }

    private fun downloadArtifact(event: MyWorksEffect.Download) {
        val route = route
        // The click is tracked before the download is attempted, so it is logged even when the
        // download then fails.
        FilesPopupTracker.downloadClickEvent(
            projectId = route.projectId,
            projectType = "legacy",
            from = fromSource,
        ).send()
        // Any exception, a missing navigator or a false result all become false, which shows the
        // failure toast.
        val handled = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(
                requireActivity(),
                LegacyMyWorkArtifactFactory.buildDownloadRequest(
                    route = route,
                    file = event.file,
                ),
                binding?.root,
                null,
            ) == true
        }.getOrDefault(false)
        if (!handled) {
            requireContext().showToast(ResourceIds.downloadFailed)
        }
    }

    private fun handleOpenEvent(event: MyWorksEffect.Open) {
        val route = route
        // As with downloads, the view click is logged before the open is attempted.
        FilesPopupTracker.viewClickEvent(
            projectId = route.projectId,
            projectType = "legacy",
            from = fromSource,
        ).send()
        // Any exception, a missing navigator or a false result leads to the openFailed toast.
        val handled = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifact(
                requireContext(),
                LegacyMyWorkArtifactFactory.buildOpenRequest(
                    route = route,
                    file = event.file,
                    index = event.index,
                ),
            ) == true
        }.getOrDefault(false)
        if (!handled) {
            requireContext().showToast(ResourceIds.openFailed)
        }
    }

    override fun onDestroyView() {
        // The adapter is detached from the RecyclerView before the references are cleared, and
        // binding becomes null so that later states are dropped.
        binding?.recyclerView?.adapter = null
        adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            route: QuameVikProjectListRoute,
            from: MenuIconType,
        ) {
            // The route and the source are stored as string arguments, so the route and fromSource
            // getters can rebuild them after the fragment is recreated.
            QuameVikBottomSheetFragment().apply {
                arguments = bundleOf(
                    ARG_PROJECT_ID to route.projectId,
                    ARG_SESSION_ID to route.sessionId,
                    ARG_OFFICE_ID to route.officeId,
                    ARG_FROM to from.name,
                )
            }.show(fragmentManager, QuameVikBottomSheetFragment::class.java.simpleName)
        }

        private fun parseRoute(bundle: Bundle): QuameVikProjectListRoute {
            val projectIdValue = bundle.getString(ARG_PROJECT_ID).orEmpty().trim()
            // A blank session id falls back to the project id. For example, a session of " " with
            // project "p1" gives session "p1".
            val sessionIdValue = bundle.getString(ARG_SESSION_ID).orEmpty().trim().ifBlank { projectIdValue }
            val officeIdValue = bundle.getString(ARG_OFFICE_ID).orEmpty().trim()
            return QuameVikProjectListRoute(
                projectId = projectIdValue,
                sessionId = sessionIdValue,
                officeId = officeIdValue,
            )
        }

        /**
         * These keys are shared between show, which writes them, and parseRoute and fromSource,
         * which read them.
         */
        private const val ARG_PROJECT_ID = "project_id"
        private const val ARG_SESSION_ID = "session_id"
        private const val ARG_OFFICE_ID = "office_id"
        private const val ARG_FROM = "project_list_from"
    }
}
