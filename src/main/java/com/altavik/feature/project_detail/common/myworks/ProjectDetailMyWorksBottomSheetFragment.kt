/*
 * Shows a session's works in a bottom sheet driven by MyWorksViewModel. onViewCreated starts the
 * view model with the route rebuilt from the arguments. While the view is started, it collects the
 * UI state, the effects and the artifact navigator's open state. Row clicks pass through the click
 * handler objects into onOpenClick, onDownloadClick, onShareClick and onMoreClick, which log a
 * FilesPopupTracker event and hand the item on. The view model answers with MyWorksEffect values
 * that dispatchEvent routes to toasts, runDownload or openRow. These two turn a DownloadPlan or
 * RowActionResult into navigator calls and show a failure toast when nothing handled the case.
 */
package com.altavik.feature.project_detail.common.myworks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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
import app.artifact2.ArtifactResult
import app.artifact2.ArtifactShareAction
import app.bottomsheet.SkyBottomSheetLayout
import app.chat.input.DimenRes
import app.common.ids.ResourceIds
import app.project.ChatVersion
import app.project.ProjectDetailSessionIdentity
import app.project.list.MenuIconType
import app.projectdetail3.FilesPopupTracker
import app.projectdetail3.MyWorksAdapter
import app.projectdetail3.ProjectDetailMyWorksItem
import app.projectdetail3.ProjectDetailMyWorksUiState
import app.projectdetail3.MyWorksAction
import app.projectdetail3.applyDimAmount
import app.projectdetail3.buildActions
import app.projectdetail3.toMenuItem
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import android.view.Gravity
import com.fenvetra.tiangong.R
import app.projectdetail3.toDetailArgs
import app.projectdetail3.viewState
import app.skill2.SkillFileListOpenRequest
import app.skill2.SkillNavigator
import app.skill2.SkillRepository
import com.cybetor.core.models.skill.SkillDetail
import app.ui.binding8.MainScreenBinding
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import refresh.RefreshHeaderFactory
import ui.IdRes

/**
 * The My Works sheet of a project detail page (chat v2, code-native, project list or a shared
 * session): the session's works a page at a time, each row opened, downloaded, shared or
 * favorited through [MyWorksViewModel].
 */
@AndroidEntryPoint
class ProjectDetailMyWorksBottomSheetFragment : Hilt_ProjectDetailMyWorksBottomSheetFragment() {
    /**
     * Scoped to the fragment rather than to its view, so it is the same instance across view
     * recreations of this fragment.
     */
    private val viewModel: MyWorksViewModel by viewModels()
    /**
     * Used by onShareClick to build open params, and by the hydrate step of runDownload to map a
     * resolved artifact back into a plan.
     */
    private val downloadMapper = DownloadRequestMapper()
    /**
     * Set in createContent and cleared in onDestroyView. renderState returns early while it is
     * null.
     */
    private var binding: MainScreenBinding? = null
    private var adapter: MyWorksAdapter? = null
    /**
     * Together with wasLoadingMore, this keeps the previous state's flags, so renderState calls
     * finish exactly once, when a flag goes from true to false.
     */
    private var wasRefreshing = false
    private var wasLoadingMore = false

    /** Rebuilt from the arguments on each read; requireArguments() throws without them. */
    private val route: ProjectDetailMyWorksRoute
        get() {
            val args = requireArguments()
            // A missing or blank from name falls back to Icon, but a name that matches no
            // MenuIconType makes valueOf throw. canCreateWithFiles defaults to false.
            return ProjectDetailMyWorksRoute(
                source = args.getSerializable(ARG_SOURCE) as ProjectDetailMyWorksSource,
                entryFrom = MenuIconType.valueOf(args.getString(ARG_FROM).orEmpty().ifBlank { "Icon" }),
                canCreateWithFiles = args.getBoolean(ARG_CAN_CREATE_WITH_FILES, false),
            )
        }

    /**
     * Defaults to true both with no arguments and with no key. showForSharedSession passes false,
     * and showForIdentity passes whatever its caller gives.
     */
    private val allowShare: Boolean
        get() = arguments?.getBoolean(ARG_ALLOW_SHARE, true) ?: true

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
        // The container's default padding is cleared so the list reaches the sheet's edges.
        container.findViewById<View>(IdRes.contentContainer)?.setPadding(0, 0, 0, 0)
        val binding = MainScreenBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.tabScroll.visibility = View.GONE
        // The onMore lambda reorders the adapter's (item, anchor, position) into onMoreClick's
        // (item, position, anchor).
        adapter = MyWorksAdapter(
            onOpen = OpenClickHandler(this),
            onDownload = DownloadClickHandler(this),
            onShare = ShareClickHandler(this),
            onMore = { item, anchor, position -> onMoreClick(item, position, anchor) },
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.headerBinding.apply {
            setRefreshHeader(RefreshHeaderFactory.create(binding.stateContainer))
            setEnableRefresh(true)
            // Load more starts disabled; renderState then turns it on or off from hasMore on every
            // state.
            setEnableLoadMore(false)
            setOnRefreshListener { viewModel.reload() }
            setOnLoadMoreListener { viewModel.loadMore() }
        }
        // The right panel, item and left panel roots of the layout act as the loading, empty and
        // error views, and renderState picks one through viewState(state).
        binding.stateContainer.setStateViews(
            loading = binding.rightPanelBinding.root,
            empty = binding.itemBinding.root,
            error = binding.leftPanelBinding.root,
        )
        val recyclerView = binding.recyclerView
        // Captured once, before any insets arrive, so each insets pass adds the bar height to the
        // original padding instead of stacking on top of the last pass. Example: a 24 px base with
        // a 48 px bar gives 72 px on every pass.
        val initialBottomPadding = recyclerView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                initialBottomPadding + navBottom,
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Asks for a fresh insets pass so the padding is applied even if insets were dispatched
        // before the listener was set.
        ViewCompat.requestApplyInsets(binding.root)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        applyDimAmount()
        // Opened fully expanded at 80% of the screen height.
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        // Example: on a 2400 px tall display, both the sheet height and the peek height become
        // 1920 px. Without a BottomSheetDialog, everything after the dim amount is skipped.
        val sheetHeight = (resources.displayMetrics.heightPixels * 0.8f).toInt()
        sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.layoutParams = sheet.layoutParams.apply { height = sheetHeight }
        }
        sheetDialog.behavior.peekHeight = sheetHeight
        sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors run only while the view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect(::renderState) }
                launch { viewModel.eventFlow.collect(::dispatchEvent) }
                launch {
                    // If no ArtifactNavigator is registered, this collector does nothing;
                    // otherwise each value of its open state goes to the view model through
                    // setItems.
                    TheRouter.get(ArtifactNavigator::class.java)?.openState?.collect { viewModel.setItems(it) }
                }
            }
        }
        // Runs after the collectors are launched and on every creation of the view, with the route
        // read fresh from the arguments.
        viewModel.start(route)
    }

    private fun renderState(state: ProjectDetailMyWorksUiState) {
        val binding = binding ?: return
        adapter?.submitList(state.items)
        // Finish is signalled when a running refresh or page load has stopped.
        if (wasRefreshing && !state.isRefreshing) {
            binding.headerBinding.finishRefresh(state.refreshSucceeded)
        }
        if (wasLoadingMore && !state.isLoadingMore) {
            binding.headerBinding.finishLoadMore(state.loadMoreSucceeded)
        }
        wasRefreshing = state.isRefreshing
        wasLoadingMore = state.isLoadingMore
        binding.headerBinding.setEnableLoadMore(state.hasMore)
        binding.stateContainer.setState(viewState(state))
    }

    private fun dispatchEvent(effect: MyWorksEffect) {
        when (effect) {
            is MyWorksEffect.Toast -> requireContext().showTextToast(effect.message)
            is MyWorksEffect.ToastRes -> requireContext().showToast(effect.messageRes)
            is MyWorksEffect.Download -> runDownload(effect.effect)
            is MyWorksEffect.Open -> openRow(effect.effect)
        }
    }

    private fun track(kind: String) {
        val route = route
        // projectType is the lowercased name of the source mode. Any kind other than view,
        // download or share, such as more, logs the more-panel event.
        val projectType = route.source.mode.name.lowercase()
        val event = when (kind) {
            "view" -> FilesPopupTracker.viewClickEvent(route.identity.resolvedProjectId, projectType, route.entryFrom)
            "download" -> FilesPopupTracker.downloadClickEvent(route.identity.resolvedProjectId, projectType, route.entryFrom)
            "share" -> FilesPopupTracker.shareClickEvent(route.identity.resolvedProjectId, projectType, route.entryFrom)
            else -> FilesPopupTracker.morePanelShowEvent(route.identity.resolvedProjectId, projectType, route.entryFrom)
        }
        event.send()
    }

    /**
     * Ready and Shared count as handled only when a navigator exists and its call returns true.
     */
    private fun runDownload(plan: DownloadPlan) {
        val navigator = TheRouter.get(ArtifactNavigator::class.java)
        // An exception, a missing navigator or a false result all end in the failure toast.
        val handled = runCatching {
            when (plan) {
                is DownloadPlan.Ready ->
                    navigator?.showDownloadOptions(requireActivity(), plan.request, binding?.root, null) == true
                is DownloadPlan.Shared -> navigator?.showDownloadOptionsFromOpenRequest(
                    requireActivity(), plan.request, binding?.root, null, ArtifactDownloadReadyAction.None,
                ) == true
                is DownloadPlan.Hydrate -> {
                    // The row is hydrated first; its outcome is turned into the next plan.
                    viewLifecycleOwner.lifecycleScope.launch {
                        // A throw, a missing navigator or a result of another type all become
                        // null, and null turns into a Failed plan with downloadFailed.
                        val result = runCatching { navigator?.resolveArtifact(plan.request) as? ArtifactResult }.getOrNull()
                        // Whatever plan the mapper returns is run through this same function,
                        // including another Hydrate.
                        runDownload(result?.let(downloadMapper::mapDownloadResult) ?: DownloadPlan.Failed(ResourceIds.downloadFailed))
                    }
                    // Reported as handled at once; a failure inside the coroutine shows its own
                    // toast later.
                    true
                }
                is DownloadPlan.Failed -> {
                    requireContext().showToast(plan.messageRes)
                    // Counts as handled, so the generic downloadFailed toast does not appear on
                    // top of the plan's own message.
                    true
                }
            }
        }.getOrDefault(false)
        if (!handled) {
            requireContext().showToast(ResourceIds.downloadFailed)
        }
    }

    /**
     * Mirrors runDownload: Shared and Family count only when the navigator exists and returns
     * true, and every unhandled or throwing case shows openFailed.
     */
    private fun openRow(result: RowActionResult) {
        val context = requireContext()
        val navigator = TheRouter.get(ArtifactNavigator::class.java)
        val handled = runCatching {
            when (result) {
                is RowActionResult.Skill -> {
                    // An added skill opens its detail; otherwise its file list opens.
                    viewLifecycleOwner.lifecycleScope.launch {
                        // A lookup that throws gives a null repository, which is passed on rather
                        // than ending the coroutine.
                        val repository = runCatching { TheRouter.get(SkillRepository::class.java) }.getOrNull()
                        runWith(ProjectDetailLoader { runWith(it, repository) }, result.request)
                    }
                    true
                }
                is RowActionResult.Multi -> {
                    // The multi-image detail is reached by route path, with its args passed as a
                    // serializable extra. It counts as handled once navigation returns without
                    // throwing.
                    TheRouter.build("/artifact/design/multi_image_detail")
                        .withSerializable("chat_v2_multi_image_detail_args", result.request.toDetailArgs())
                        .navigation(context)
                    true
                }
                is RowActionResult.Shared -> navigator?.openArtifact(context, result.request) == true
                is RowActionResult.Family -> navigator?.openArtifactFamily(context, result.request) == true
                is RowActionResult.Failure -> {
                    context.showToast(result.messageRes)
                    true
                }
            }
        }.getOrDefault(false)
        if (!handled) {
            context.showToast(ResourceIds.openFailed)
        }
    }

    /**
     * Shows skillUnavailable when no SkillNavigator is found or it returns no intent; otherwise it
     * starts the detail with my_works as the last argument.
     */
    internal fun dispatchSkillDetail(detail: SkillDetail) {
        val intent = TheRouter.get(SkillNavigator::class.java)
            ?.createMySkillDetailIntent(requireContext(), detail, false, "", "my_works")
        if (intent == null) showMessage(ResourceIds.skillUnavailable) else startActivity(intent)
    }

    /**
     * Same fallback as dispatchSkillDetail, for a skill's file list.
     */
    internal fun dispatchLaunchRequest(request: SkillFileListOpenRequest) {
        val intent = TheRouter.get(SkillNavigator::class.java)?.createSkillIntent(requireContext(), request)
        if (intent == null) showMessage(ResourceIds.skillUnavailable) else startActivity(intent)
    }

    internal fun showMessage(messageRes: Int) {
        requireContext().showToast(messageRes)
    }

    fun onOpenClick(item: ProjectDetailMyWorksItem, position: Int) {
        // The view event is logged on every open click, before the view model handles it;
        // onMoreClick's save and create actions also come through here.
        track("view")
        viewModel.onPrimaryActionClick(item, position)
    }

    fun onDownloadClick(item: ProjectDetailMyWorksItem, position: Int) {
        track("download")
        viewModel.onDownloadClick(item, position)
    }

    /**
     * The row is hydrated for its share action; a link or a text goes to the system share sheet.
     */
    fun onShareClick(item: ProjectDetailMyWorksItem, position: Int) {
        // With sharing turned off, nothing happens at all, not even tracking.
        if (!allowShare) return
        track("share")
        // A null request means the row gave no open params. That, or a missing navigator, ends in
        // actionFailed without resolving anything.
        val request = downloadMapper.buildOpenParams(route, item.row)
        val navigator = TheRouter.get(ArtifactNavigator::class.java)
        if (request == null || navigator == null) {
            requireContext().showToast(ResourceIds.actionFailed)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { navigator.resolveArtifact(request) as? ArtifactResult }.getOrNull()
            // Only a Success result's share action is used. Link and Text both give their value,
            // and a blank value fails the same way as a missing one.
            val text = when (val action = (result as? ArtifactResult.Success)?.actionFacts?.shareAction) {
                is ArtifactShareAction.Link -> action.value
                is ArtifactShareAction.Text -> action.value
                null -> null
            }
            if (text.isNullOrBlank()) {
                requireContext().showToast(ResourceIds.actionFailed)
                return@launch
            }
            // The text goes out as text/plain through a chooser titled with the share string.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(send, getString(ResourceIds.share)))
        }
    }

    /**
     * The row's other actions: download, then the favorite toggle, save to drive and create, each
     * only where the row allows it. Save to drive opens the work, whose detail page holds it.
     */
    fun onMoreClick(item: ProjectDetailMyWorksItem, position: Int, anchor: View) {
        track("more")
        val context = requireContext()
        // The download entry appears only when the row can download, and it always comes first in
        // the menu.
        val download = SkyPopupMenuItem(
            iconRes = R.drawable.project_icon_download,
            label = context.getString(ResourceIds.download),
            onClick = { onDownloadClick(item, position) },
        ).takeIf { item.canDownload }
        // buildActions decides which actions the row offers. The favorite actions go to the view
        // model, while save to drive and create-with-file reuse onOpenClick, including its view
        // tracking.
        val actions = item.buildActions().map { action ->
            action.toMenuItem(context) { chosen ->
                when (chosen) {
                    MyWorksAction.AddFavorite, MyWorksAction.RemoveFavorite -> viewModel.onFavoriteClick(item)
                    MyWorksAction.SaveToDrive, MyWorksAction.CreateWithFile -> onOpenClick(item, position)
                }
            }
        }
        SkyPopupMenu.show(anchor = anchor, items = listOfNotNull(download) + actions, gravity = Gravity.END)
    }

    override fun onDestroyView() {
        // The RecyclerView's adapter is cleared before the references are dropped, so the released
        // adapter is no longer attached to the destroyed view.
        binding?.recyclerView?.adapter = null
        adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * These keys are read back by the route and allowShare getters; any other key name would
         * leave those reads on their defaults.
         */
        private const val ARG_SOURCE = "my_works_source"
        private const val ARG_FROM = "my_works_from"
        private const val ARG_CAN_CREATE_WITH_FILES = "my_works_can_create_with_files"
        private const val ARG_ALLOW_SHARE = "my_works_allow_share"

        private fun show(
            fragmentManager: FragmentManager,
            route: ProjectDetailMyWorksRoute,
            allowShare: Boolean,
        ) {
            // Only the source, entry name and flags go into the arguments; the route is rebuilt
            // from them.
            ProjectDetailMyWorksBottomSheetFragment().apply {
                // The source is stored as a Serializable because the route getter casts it back to
                // ProjectDetailMyWorksSource.
                arguments = bundleOf(
                    ARG_SOURCE to route.source,
                    ARG_FROM to route.entryFrom.name,
                    ARG_CAN_CREATE_WITH_FILES to route.canCreateWithFiles,
                    ARG_ALLOW_SHARE to allowShare,
                )
            }.show(fragmentManager, ProjectDetailMyWorksBottomSheetFragment::class.java.simpleName)
        }

        private fun show(fragmentManager: FragmentManager, source: ProjectDetailMyWorksSource, allowShare: Boolean) {
            // Every show that starts from a source uses Icon as entryFrom and sets
            // canCreateWithFiles from source.isChatBased.
            show(fragmentManager, ProjectDetailMyWorksRoute(source, MenuIconType.Icon, source.isChatBased), allowShare)
        }

        /** The code-native page's sheet: its project id is the session the works belong to. */
        fun show(fragmentManager: FragmentManager, projectId: String) {
            showForIdentity(fragmentManager, ProjectDetailSessionIdentity(ChatVersion.CODE_NATIVE, projectId), allowShare = true)
        }

        fun showForIdentity(
            fragmentManager: FragmentManager,
            identity: ProjectDetailSessionIdentity,
            allowShare: Boolean,
        ) {
            show(fragmentManager, ProjectDetailMyWorksSource.fromIdentity(identity), allowShare)
        }

        fun showForProjectList(fm: FragmentManager, route: ProjectDetailMyWorksRoute) {
            // A project list entry keeps the caller's route, including its entry name and create
            // flag, and always allows sharing.
            show(fm, route, allowShare = true)
        }

        fun showForSharedSession(fragmentManager: FragmentManager, shareToken: String) {
            // A shared session turns sharing off, so onShareClick returns right away.
            show(fragmentManager, ProjectDetailMyWorksSource.forSharedSession(shareToken), allowShare = false)
        }
    }
}
