/*
 * Shows a project's product files, either grouped by project or as a flat search result list, and
 * lets the user filter, search, open, favorite, share, download and reuse them. onCreate wires the
 * views and adapter, then collects the ViewModel's ProjectProductsUiState; each emission goes
 * through renderState, which stores it in currentState and pushes groups or search files into
 * ProjectFileAdapter. Card taps and menu picks come back through the adapter callbacks and
 * handleFileAction, which either call suspend ViewModel methods in lifecycleScope or resolve
 * navigators from TheRouter and show a toast when a route is missing or fails. Analytics events
 * are sent as state changes and as the user clicks, with a few flags and a search signature so
 * some events are sent once or only on change.
 */
package com.altavik.feature.project.products

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactOpenOption
import app.navigation.FailureReason
import app.navigation.ProjectOpenNavigator
import app.navigation.ProjectDetailResult
import app.navigation.ProjectDetailLauncher
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import app.ui.binding2.DetailPanelBinding
import app.ui.binding2.ItemListBinding
import ui.decor.SpacingItemDecoration
import app.core2.HomeInputNavigator
import app.home.input2.TemplateLoadMode
import views.applyNavigationBarPadding
import views.applyStatusBarPadding
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt
import app.pagestate.ListLoadState
import app.landemex.LogRegistry
import app.membership.Navigator2
import app.popup.PopupAnchor
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import app.project.artifact.ProjectArtifactDriveSaveTrackInfo
import app.project.artifact.ArtifactDriveSaveTracker
import projectcommon.ArtifactStringRes
import projectcommon.InputEventChecks
import app.project.artifact.ProjectDrawableResources
import app.project.artifact.ProjectIdResources
import app.project2.ArtifactRecreateAnalytics
import app.project2.ArtifactTrackingEvents
import app.project2.ArtifactFilterType
import app.project2.AttachmentTarget
import app.project2.ArtifactReferenceBuilder
import app.project2.ProjectProductDocumentKindResolver
import app.project2.DetailStateChecker
import app.project2.EmptyStateMessageProvider
import app.project2.FileAction
import app.project2.FileMenuAction
import projectkit.HomeInputRequestMapper
import app.project2.ProjectProductGroupUiModel
import app.project2.ProjectProductsSearchTrackSignature
import app.project2.ProjectProductsUiState
import app.project2.ProjectFileAdapter
import app.project2.ProjectFilePermissions
import app.project2.ProjectGroupMapper
import app.project2.ProjectProductArtifactMapper
import app.project2.ProjectProductFileUiModel
import app.project2.ProjectProductImageMapper
import app.project2.ProjectProductMultiImageRouteFactory
import app.project2.ProjectProductQuotePolicy
import app.project2.ProjectProductSoftInterceptCopy
import app.project2.ProjectProductsActivityBase
import app.project2.ProjectProductsFilterState
import app.project2.ProductSource
import app.project2.StarAction
import app.project2.availableActions
import app.project2.toSkillType
import app.project2.ArtifactDebugFormatter.formatArtifactDetail as describeFile
import app.project2.ArtifactDebugFormatter.formatMultiImageArgs as describeArgs
import app.project2.ArtifactDebugFormatter.formatOpenRequest as describeOpenRequest
import app.project2.ProjectProductArtifactMapper.resolveItemKey as knowledgeMaterialKey
import projectkit.trackingName
import refresh.RefreshHeaderFactory
import app.skill2.SkillFileListOpenRequest
import app.skill2.SkillNavigator
import theme.ThemeColors
import app.ui.view.showTextToast
import app.ui.view.showToast
import app.ui.view.showToast as showViewToast

class ProjectProductsActivity : ProjectProductsActivityBase() {
    /**
     * Assigned in createContentView; every later access, including those in onCreate, needs that
     * call to have run first or the lateinit read throws.
     */
    private lateinit var binding: DetailPanelBinding
    private lateinit var adapter: ProjectFileAdapter
    /**
     * At most one filter popup is tracked; showFilterPopup dismisses any previous one before
     * building a new one.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Holds whether the previous rendered state was refreshing, so renderState can detect the
     * refreshing-to-idle transition and finish the pull-to-refresh header exactly then.
     */
    private var loadingMore = false
    /**
     * Last search analytics signature sent; a new search result event goes out only when the
     * trimmed query, filter or result count differs from this.
     */
    private var lastSearchSnapshot: ProjectProductsSearchTrackSignature? = null
    /**
     * Set once the page show event has gone out, so the event fires for at most one state per
     * activity instance.
     */
    private var searchTipShown = false
    /**
     * Guards the search show event so it is sent at most once, whether triggered by focusing the
     * search box or by the first rendered search result.
     */
    private var firstImpressionLogged = false
    private val viewModel by viewModels<ProjectProductsViewModel>()
    /**
     * Project ids of expanded groups, kept across re-renders so new states keep the user's expand
     * choices; the adapter receives a copy built by toSet, not this set.
     */
    private val expandedGroupKeys = linkedSetOf<String>()
    /**
     * Most recent state given to renderState; filter popup, chips and tracking read the filter
     * from here instead of querying the ViewModel.
     */
    private var currentState = ProjectProductsUiState()
    /**
     * Keys of save-to-drive requests still in flight, used to drop repeated taps on the same file
     * until its request ends.
     */
    private val pendingKnowledgeKeys = linkedSetOf<String>()
    /**
     * Used to encode multi-image detail args; encodeDefaults writes default-valued fields too, and
     * ignoreUnknownKeys lets decoding skip fields it does not know.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    /**
     * Decides whether a card opens a skill or an artifact; the lambda it receives takes a skill id
     * and delegates the detail fetch to FetchSkillDetailLambda.
     */
    private val productActionRouter =
        SkillArtifactResolver { skillId ->
            FetchSkillDetailLambda().runInScope(skillId)
        }

    /**
     * Only afterTextChanged does work: every edit forwards the whole current text to the
     * ViewModel, with null text sent as an empty query.
     */
    private val searchWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) = Unit

            override fun afterTextChanged(s: Editable?) {
                viewModel.onQueryChanged(s?.toString().orEmpty())
            }
        }

    override fun createContentView(): View {
        // Inflated here and returned as the content root, which makes binding available to
        // onCreate once the base class has used this view.
        binding = DetailPanelBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Returns null for both day and night, leaving the status bar color to whatever the base class
     * does with a null value.
     */
    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Insets are applied to the root for the status bar and separately to the list and bottom
        // panel for the navigation bar, so content scrolls clear of system bars.
        binding.root.applyStatusBarPadding()
        binding.recyclerView.applyNavigationBarPadding()
        binding.bottomPanel.applyNavigationBarPadding()
        binding.headerBinding.root.run {
            setTitle(getString(ResourceIds.emptyTitle))
        }
        // The failure view shows a fixed title here; renderErrorState later replaces it with the
        // state's own error title on each render.
        binding.filterBinding.root.setTitle(ResourceIds.loadFailedTitle)
        binding.filterBinding.root.setOnAction { viewModel.onRefresh() }
        // Registers the three state views the container switches between when renderState calls
        // setState with a ListLoadState.
        binding.stateContainer.setStateViews(
            binding.detailBinding.root,
            binding.headerBinding.root,
            binding.filterBinding.root,
        )
        binding.backIcon.setOnClickListener { finish() }
        binding.actionIcon.setOnClickListener { showFilterPopup(binding.actionIcon) }
        binding.searchInput.addTextChangedListener(searchWatcher)
        binding.searchInput.setOnEditorActionListener(::onSearchEditorAction)
        binding.searchInput.setOnFocusChangeListener(::onSearchFocusChanged)
        // The search icon clears the query; clearing fires the text watcher, which sends an empty
        // query to the ViewModel.
        binding.searchIcon.setOnClickListener { binding.searchInput.text?.clear() }
        binding.toolbar.setOnClickListener { hideKeyboard() }
        binding.bottomPanel.setOnClickListener { hideKeyboard() }
        // The four callbacks are, in order, group expand toggle, group more, card tap and card
        // more menu; the adapter calls them with the tapped group, file or anchor view.
        adapter =
            ProjectFileAdapter(
                ::toggleGroup,
                ::onGroupMore,
                ::openProductDetail,
                ::showProductMoreMenu,
            )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(ProjectIdResources.listItemSpacing)),
        )
        binding.recyclerView.addOnItemTouchListener(
            object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent,
                ): Boolean {
                    // Hides the keyboard on a touch action but returns false so the list and its
                    // items still receive the gesture.
                    if (InputEventChecks.isTouchAction(e.actionMasked)) {
                        onRecyclerTouched()
                    }
                    return false
                }
            },
        )
        binding.refreshLayout.run {
            setRefreshHeader(RefreshHeaderFactory.create(binding.stateContainer))
            // Built-in load more is off; paging is driven by the scroll listener below instead.
            setEnableLoadMore(false)
            setOnRefreshListener { viewModel.onRefresh() }
        }
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only downward scrolls can trigger paging; upward or zero scrolls return at
                    // once.
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    // Requests the next page when the last visible row is within two of the end:
                    // with 20 items, seeing position 18 or 19 triggers it; repeated calls while
                    // scrolling go to the ViewModel each time.
                    if (lastVisible >= adapter.itemCount - 2) {
                        viewModel.onLoadMore()
                    }
                }
            },
        )
        // Collection starts before onStart so the first states produced by onStart are rendered.
        observeStateFlow()
        viewModel.onStart()
    }

    override fun onDestroy() {
        // Dismisses the popup and detaches the watcher and adapter before the base teardown, so no
        // callback reaches this activity after it is destroyed.
        popupWindow?.dismiss()
        binding.searchInput.removeTextChangedListener(searchWatcher)
        binding.recyclerView.adapter = null
        super.onDestroy()
    }

    private fun observeStateFlow() {
        lifecycleScope.launch {
            // Collects only while at least STARTED; when the activity stops, collection is
            // cancelled and restarts on the next start, rendering the latest state again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderState(it) }
            }
        }
    }

    private fun openRelatedProject(file: ProjectProductFileUiModel) {
        openProjectDetail(ProjectProductArtifactMapper.buildDetailArgs(file))
    }

    private fun downloadArtifact(
        file: ProjectProductFileUiModel,
        afterPermissionAction: ArtifactDownloadReadyAction = ArtifactDownloadReadyAction.None,
    ) {
        lifecycleScope.launch {
            // Tries to refresh the file through upsertRecentRead and falls back to the original
            // file if that throws, so the download request is still made.
            val resolvedFile = runCatching { viewModel.upsertRecentRead(file) }.getOrDefault(file)
            requestDownload(resolvedFile, afterPermissionAction)
        }
    }

    private fun requestDownload(
        file: ProjectProductFileUiModel,
        readyAction: ArtifactDownloadReadyAction,
    ) {
        startDownload(ProjectProductArtifactMapper.buildDownloadRequest(file, readyAction))
    }

    private fun createWithFiles(file: ProjectProductFileUiModel) {
        // Whether the file may be quoted decides the fallback when no document kind is known for
        // it.
        val quotable = ProjectProductQuotePolicy.canQuoteFile(file)
        // The kind comes from fileType, or from outputType when fileType is blank; a null result
        // means no create-with option list exists for this file.
        val options = ProjectProductDocumentKindResolver.kindOfRaw(file.fileType.ifBlank { file.outputType })
        // With no known kind, a quotable file goes straight to home input; any other file gets an
        // unsupported-file toast.
        if (options == null) {
            if (quotable) {
                openInHomeInput(file)
                return
            }
            showToast(ResourceIds.unsupportedFile)
            return
        }
        // With a known kind, a bottom sheet offers the options and reports the picked option to
        // onCreateWithFileOption.
        ProjectProductCreateWithFilesBottomSheetFragment.showForFile(
            supportFragmentManager,
            file,
            options,
            ArtifactFamily.ARTIFACT_PAGE,
            quotable,
        ) { option -> onCreateWithFileOption(file, option) }
    }

    private fun onCreateWithFileOption(
        file: ProjectProductFileUiModel,
        option: ArtifactOpenOption,
    ) {
        // An option with no skill type mapping is handled as a plain quote into home input rather
        // than a create request.
        val target = option.toSkillType()
        if (target == null) {
            openInHomeInput(file)
            return
        }
        createWithFile(file, target)
    }

    private fun createWithFile(
        file: ProjectProductFileUiModel,
        target: AttachmentTarget,
    ) {
        // Building the request is wrapped so a mapping failure is logged and shown as a create
        // failure instead of crashing.
        val result =
            runCatching {
                ArtifactReferenceBuilder.buildCreateRequest(this, ArtifactReferenceBuilder.fromFile(file), target)
            }
        val error = result.exceptionOrNull()
        if (error == null) {
            val request = result.getOrThrow()
            val launcher = TheRouter.get(ProjectOpenNavigator::class.java)
            // No registered ProjectOpenNavigator means no preview can start, so a generic failure
            // toast is shown.
            if (launcher == null) {
                showToast(ResourceIds.actionFailed)
                return
            }
            // The callback result is cast; anything that is not a ProjectDetailResult is handled
            // as Unhandled.
            launcher.previewProject(this, request) { createResult -> handleCreateResult(createResult as? ProjectDetailResult ?: ProjectDetailResult.Unhandled) }
            return
        }
        logWarn(error) { "createWithFile map failed file=${describeFile(file)} target=$target" }
        showToast(ResourceIds.createWithFileFailed)
    }

    private fun handleCreateResult(result: ProjectDetailResult) {
        when (result) {
            is ProjectDetailResult.Success -> {
                // Success only counts when the launcher exists, returns true and does not throw;
                // any other outcome shows a generic failure toast.
                val opened = runCatching {
                    TheRouter.get(ProjectDetailLauncher::class.java)?.launchFromRequest(this, result.detailOpenRequest) == true
                }.getOrDefault(false)
                if (!opened) {
                    showToast(ResourceIds.actionFailed)
                }
            }

            is ProjectDetailResult.Failure -> {
                // Failure handling falls through in order: a benefit check failure opens
                // membership, then a non-blank message is shown, then a message resource, and last
                // a generic failure toast.
                if (result.reason == FailureReason.BENEFIT_CHECK_FAILED) {
                    openMembership()
                    return
                }
                // Blank messages are treated as absent so an empty toast never appears and the
                // resource fallback is used.
                val message = result.message?.takeUnless { it.isBlank() }
                if (message != null) {
                    showTextToast(message)
                    return
                }
                val messageRes = result.messageResId
                if (messageRes != null) {
                    showToast(messageRes)
                    return
                }
                showToast(ResourceIds.actionFailed)
            }

            ProjectDetailResult.Unhandled -> showToast(ResourceIds.actionFailed)
        }
    }

    private fun openMembership() {
        val opened = runCatching {
            // Opening counts as successful only when the navigator exists and returns true without
            // throwing.
            TheRouter.get(Navigator2::class.java)?.tryOpenApp(this, "dialog_box_home", "") == true
        }.getOrDefault(false)
        if (!opened) {
            showToast(ResourceIds.actionFailed)
        }
    }

    private fun openInHomeInput(file: ProjectProductFileUiModel) {
        // The file is mapped to a home input request and launched with the default template mode;
        // any failure shows an unsupported-file toast.
        val request = HomeInputRequestMapper.fromFile(file)
        val opened = runCatching {
            TheRouter.get(HomeInputNavigator::class.java)?.launch(this, request, TemplateLoadMode.Default) == true
        }.getOrDefault(false)
        if (!opened) {
            showToast(ResourceIds.unsupportedFile)
        }
    }

    private fun renderState(state: ProjectProductsUiState) {
        // Stored first because renderFilterChips and logFirstImpression, called below, read
        // currentState rather than the parameter.
        currentState = state
        // Despite its name this holds the trimmed query text; blank input trims to empty and hides
        // the clear icon.
        val searchMode = state.searchQuery.trim()
        // True while a search is running in search mode; during that time the list container is
        // forced to LOADING.
        val emptySearch = state.isSearching && state.isSearchMode
        // The separate search empty panel is shown only when the state reports an empty search and
        // no search is running.
        val showSearchState = state.hasSearchEmpty && !emptySearch
        val visibleState = if (emptySearch) ListLoadState.LOADING else state.listState

        binding.searchIcon.visibility = if (searchMode.isNotEmpty()) View.VISIBLE else View.GONE
        binding.stateContainer.setState(visibleState)
        // Finishes the refresh header once, when the previous state was refreshing and this one is
        // not, passing whether the refresh succeeded.
        if (loadingMore && !state.isRefreshing) {
            binding.refreshLayout.finishRefresh(state.refreshSucceeded)
        }
        loadingMore = state.isRefreshing
        // Pull-to-refresh is disabled while the visible state is LOADING, including the forced
        // loading of a running search.
        binding.refreshLayout.setEnableRefresh(visibleState != ListLoadState.LOADING)
        binding.stateContainer.visibility = if (showSearchState) View.GONE else View.VISIBLE
        binding.countText.visibility =
            if (DetailStateChecker.isReadyToOpen(state, emptySearch)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.bottomPanel.visibility = if (showSearchState) View.VISIBLE else View.GONE
        binding.titleText.setText(EmptyStateMessageProvider.getEmptyStateMessage(state))

        // Order matters only in that all four read the new state or currentState, which was
        // updated above.
        renderErrorState(state)
        showCreateSearchTip(state)
        logSearchStateChange(state)
        renderFilterChips()

        // The trimmed query is passed on, so surrounding spaces do not affect what the adapter
        // receives.
        adapter.setSearchQuery(if (searchMode.isEmpty()) "" else searchMode)

        // Search mode shows the flat search file list; otherwise the grouped list is shown.
        if (state.isSearchMode) {
            adapter.setFiles(state.searchFiles)
        } else {
            adapter.setGroups(state.groups)
        }

        // Reapplied after every data update so newly set groups keep the expand choices held in
        // expandedGroupKeys.
        adapter.updateExpandedProjects(expandedGroupKeys.toSet())
    }

    private fun renderFilterChips() {
        // Labels come from the current filter; an empty list hides the whole chip row.
        val labels = ArtifactFilters.buildLabels(currentState.filterState)
        binding.tabScroll.visibility = if (labels.isNotEmpty()) View.VISIBLE else View.GONE
        // Chips are rebuilt from scratch on each render, so the row never keeps chips for filters
        // that were cleared.
        binding.tabPanel.removeAllViews()
        labels.forEach { label ->
            binding.tabPanel.addView(createLabelChip(label))
        }
    }

    private fun renderErrorState(state: ProjectProductsUiState) {
        // An icon resource of 0 means no icon: the view is hidden and no image is set.
        binding.filterBinding.root.setTitle(state.errorTitleRes)
        binding.filterBinding.iconView.visibility =
            if (state.errorIconRes != 0) View.VISIBLE else View.GONE
        if (state.errorIconRes != 0) {
            binding.filterBinding.iconView.setImageResource(state.errorIconRes)
        }
    }

    // Page show is tracked once, as soon as a project id is known.
    private fun showCreateSearchTip(state: ProjectProductsUiState) {
        if (searchTipShown) return
        // The flag is set only after a project id is found, so states without one leave the event
        // pending for a later render.
        val projectId = findProjectId(state) ?: return
        searchTipShown = true
        ArtifactTrackingEvents.trackPageShow(projectId, state.filterState).track()
    }

    private fun logSearchStateChange(state: ProjectProductsUiState) {
        // Tracking runs only in search mode and only once the list is no longer loading, so
        // intermediate loading states are not reported.
        if (state.isSearchMode && state.listState != ListLoadState.LOADING) {
            logFirstImpression()
            // The signature uses the trimmed query while the event sends the raw query, so adding
            // trailing spaces alone does not send a new event.
            val signature =
                ProjectProductsSearchTrackSignature(state.searchQuery.trim(), state.filterState, state.searchFiles.size)
            if (signature != lastSearchSnapshot) {
                lastSearchSnapshot = signature
                ArtifactTrackingEvents.trackSearchResult(
                    state.searchQuery,
                    state.searchFiles.size,
                    state.filterState,
                ).track()
            }
        }
    }

    private fun logFirstImpression() {
        if (firstImpressionLogged) return
        firstImpressionLogged = true
        ArtifactTrackingEvents.trackSearchShow(currentState.filterState).track()
    }

    private fun findProjectId(state: ProjectProductsUiState): String? {
        // Group project ids are checked before search file ids; null only when every candidate id
        // is blank.
        return firstGroupProjectId(state) ?: firstSearchProjectId(state)
    }

    private fun firstSearchProjectId(state: ProjectProductsUiState): String? {
        return state.searchFiles.firstNotNullOfOrNull { file -> file.projectId.takeUnless { it.isBlank() } }
    }

    private fun firstGroupProjectId(state: ProjectProductsUiState): String? {
        // For each group its own non-blank projectId wins; otherwise the first file with a
        // non-blank id is used, and the first group giving any id ends the search.
        return state.groups.firstNotNullOfOrNull { group ->
            group.projectId.takeUnless { it.isBlank() }
                ?: group.files.firstNotNullOfOrNull { file -> file.projectId.takeUnless { it.isBlank() } }
        }
    }

    private fun showFilterPopup(anchor: View) {
        // Any open popup is dismissed first so two filter popups never stack.
        popupWindow?.dismiss()
        // The panel show event is sent only when a project id can be found.
        findProjectId(currentState)?.let { projectId ->
            ArtifactTrackingEvents.trackListMorePanelShow(projectId, currentState.filterState).track()
        }
        val layoutBinding = ItemListBinding.inflate(layoutInflater)
        val width = resources.getDimensionPixelSize(ProjectIdResources.filterPopupWidth)
        // Focusable and outside touchable, with a transparent background, so a tap outside or back
        // closes it.
        val popup =
            PopupWindow(
                layoutBinding.root,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true,
            ).apply {
                isOutsideTouchable = true
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        popupWindow = popup
        updateFilterChecks(layoutBinding)
        // The header row resets to a default ProjectProductsFilterState, clearing favorite and
        // type filters together.
        layoutBinding.headerRow.setOnClickListener {
            setFilterState(ProjectProductsFilterState())
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        // This row toggles the favorite flag and keeps the selected type; the type rows below
        // replace the type through withType and leave the favorite flag to ArtifactFilters.
        layoutBinding.rowD.setOnClickListener {
            setFilterState(ArtifactFilters.toggleFlag(currentState.filterState))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowH.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Slide))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowJ.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Website))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowC.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Document))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowE.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Image))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowI.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Video))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowB.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Audio))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowG.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Sheet))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        layoutBinding.rowF.setOnClickListener {
            setFilterState(ArtifactFilters.withType(currentState.filterState, ArtifactFilterType.Other))
            updateFilterChecks(layoutBinding)
            popup.dismiss()
        }
        // Closes the popup when the anchor leaves the window.
        val dismissOnDetach =
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit

                override fun onViewDetachedFromWindow(v: View) {
                    popup.dismiss()
                }
            }
        anchor.addOnAttachStateChangeListener(dismissOnDetach)
        // On dismiss the detach listener is removed so the anchor keeps no reference to this
        // popup, and popupWindow is cleared only if it still points to this popup, not a newer
        // one.
        popup.setOnDismissListener {
            anchor.removeOnAttachStateChangeListener(dismissOnDetach)
            if (popupWindow === popup) {
                popupWindow = null
            }
        }
        // The x offset right-aligns the popup near the anchor: width 200, end padding 8 and anchor
        // width 40 give -200 + 16 + 40 = -144, so the popup ends 16 px past the anchor's right
        // edge.
        popup.showAsDropDown(
            anchor,
            -width + resources.getDimensionPixelSize(ProjectIdResources.filterPopupEndPadding) * 2 + anchor.width,
            resources.getDimensionPixelSize(ProjectIdResources.filterPopupOffsetY),
        )
    }

    private fun updateFilterChecks(layoutBinding: ItemListBinding) {
        val state = currentState.filterState
        // The first row's check shows when no filter is active; since type is a single value, at
        // most one type check shows, while the favorite check is independent.
        setVisibleIf(layoutBinding.iconA, !state.isActive)
        setVisibleIf(layoutBinding.iconD, state.isFavoriteOnly)
        setVisibleIf(layoutBinding.iconH, state.type == ArtifactFilterType.Slide)
        setVisibleIf(layoutBinding.iconJ, state.type == ArtifactFilterType.Website)
        setVisibleIf(layoutBinding.iconC, state.type == ArtifactFilterType.Document)
        setVisibleIf(layoutBinding.iconE, state.type == ArtifactFilterType.Image)
        setVisibleIf(layoutBinding.iconI, state.type == ArtifactFilterType.Video)
        setVisibleIf(layoutBinding.iconB, state.type == ArtifactFilterType.Audio)
        setVisibleIf(layoutBinding.iconG, state.type == ArtifactFilterType.Sheet)
        setVisibleIf(layoutBinding.iconF, state.type == ArtifactFilterType.Other)
    }

    private fun setVisibleIf(view: View, selected: Boolean) {
        view.visibility = if (selected) View.VISIBLE else View.GONE
    }

    private fun setFilterState(state: ProjectProductsFilterState) {
        // The click is tracked with the new filter state before the ViewModel receives it.
        ArtifactTrackingEvents.trackFilterClick(state).track()
        viewModel.onFilterSelected(state)
    }

    private fun createLabelChip(label: ProjectProductsFilterLabel): View {
        val chip =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                background =
                    ContextCompat.getDrawable(this@ProjectProductsActivity, ProjectDrawableResources.chipBackground)
                setPadding(
                    resources.getDimensionPixelSize(ProjectIdResources.chipPaddingStart),
                    0,
                    resources.getDimensionPixelSize(ProjectIdResources.chipPaddingEnd),
                    0,
                )
                // Chip height and end margin come from resources; the margin spaces chips apart
                // inside the horizontal tab panel.
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        resources.getDimensionPixelSize(ProjectIdResources.chipHeight),
                    ).apply {
                        marginEnd = resources.getDimensionPixelSize(ProjectIdResources.chipMarginEnd)
                    }
            }

        val textView =
            TextView(this).apply {
                text = getLabelText(label)
                includeFontPadding = false
                setTextColor(ContextCompat.getColor(this@ProjectProductsActivity, ThemeColors.textSecondary))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ProjectIdResources.chipTextSize))
            }

        val icon =
            ImageView(this).apply {
                setImageResource(ProjectDrawableResources.chipCloseIcon)
                setColorFilter(ContextCompat.getColor(this@ProjectProductsActivity, ThemeColors.textSecondary))
                layoutParams =
                    LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(ProjectIdResources.chipIconSize),
                        resources.getDimensionPixelSize(ProjectIdResources.chipIconSize),
                    ).apply {
                        marginStart = resources.getDimensionPixelSize(ProjectIdResources.chipIconMarginStart)
                    }
            }
        // The close icon gets a description so the removal action is announced by accessibility
        // services.
        icon.contentDescription = getString(ArtifactStringRes.removeFilter)

        chip.addView(textView)
        chip.addView(icon)
        // Both the chip and its close icon remove the same label, so a tap anywhere on the chip
        // clears that filter.
        chip.setOnClickListener { onLabelSelected(label) }
        icon.setOnClickListener { onLabelSelected(label) }
        return chip
    }

    private fun getLabelText(label: ProjectProductsFilterLabel): String {
        return when (label) {
            ProjectProductsFilterLabel.Favorite -> getString(ResourceIds.favoriteLabel)
            is ProjectProductsFilterLabel.Type2 -> getString(label.type.titleRes)
        }
    }

    private fun getLabelKey(label: ProjectProductsFilterLabel): String {
        return when (label) {
            // The favorite label is tracked under a fixed key and type labels under their tracking
            // name.
            ProjectProductsFilterLabel.Favorite -> "favorite"
            is ProjectProductsFilterLabel.Type2 -> trackingName(label.type)
        }
    }

    private fun onLabelSelected(label: ProjectProductsFilterLabel) {
        // The tracked state is the filter before removal; the ViewModel then gets the filter with
        // this label applied through applyLabel.
        ArtifactTrackingEvents.trackFilterChipRemoveClick(currentState.filterState, getLabelKey(label)).track()
        viewModel.onFilterSelected(ArtifactFilters.applyLabel(currentState.filterState, label))
    }

    private fun toggleGroup(group: ProjectProductGroupUiModel) {
        // add returns false when the id was already present, which marks a collapse; the id is
        // then removed. Tapping an expanded group with id p1 removes p1 and tracks expanding
        // false.
        val expanding = expandedGroupKeys.add(group.projectId)
        if (!expanding) {
            expandedGroupKeys.remove(group.projectId)
        }
        ArtifactTrackingEvents.trackUnfoldClick(group.projectId, expanding, group.files.size).track()
        // The tapped project id is passed along with the new set, next to the full set of expanded
        // ids.
        adapter.updateExpandedProjects(expandedGroupKeys.toSet(), group.projectId)
    }

    private fun onGroupMore(group: ProjectProductGroupUiModel) {
        // Group state is built with the current expanded keys only to read how many files it would
        // display.
        val display = ProjectGroupMapper.buildGroupState(group, expandedGroupKeys)
        ArtifactTrackingEvents.trackGroupMoreClick(
            group.projectId,
            maxOf(group.files.size + group.hiddenArtifactCount, display.files.size),
        ).track()
        openProjectDetail(ProjectProductArtifactMapper.buildDetailArgsFromGroup(group, true))
    }

    private fun openProductDetail(file: ProjectProductFileUiModel) {
        logDebug { "openProductDetail start file=${describeFile(file)}" }
        ArtifactTrackingEvents.trackPageCardClick(file, currentState.filterState).track()
        // Skill-tagged files are resolved asynchronously and take no other branch.
        if (productActionRouter.hasSkillTag(file)) {
            logDebug { "openProductDetail branch=skill file=${describeFile(file)}" }
            openSkillOrProductDetail(file)
            return
        }
        // Files with direct multi-image args try that route first; if it fails, control continues
        // to the image and artifact paths.
        val localArgs = ProjectProductImageMapper.buildDetailArgs(file)
        if (localArgs != null) {
            logDebug { "openProductDetail branch=multi_image_direct args=${describeArgs(localArgs)}" }
            if (openMultiImageDetail(localArgs)) {
                return
            }
            logWarn { "openProductDetail branch=multi_image_direct open failed args=${describeArgs(localArgs)}" }
        }
        // Image files are refreshed through upsertRecentRead first, so image args can be rebuilt
        // from the refreshed file before falling back to the artifact viewer.
        if (file.filterType == ArtifactFilterType.Image) {
            lifecycleScope.launch {
                val result = runCatching { viewModel.upsertRecentRead(file) }
                result.getOrNull()?.let { resolved ->
                    logDebug {
                        "openProductDetail resolve success original=${describeFile(file)} resolved=${describeFile(resolved)}"
                    }
                }
                result.exceptionOrNull()?.let { error ->
                    logWarn(error) { "openProductDetail resolve failed file=${describeFile(file)}" }
                }
                // A failed refresh keeps the original file, so the later steps still run with the
                // data already on the card.
                val resolvedFile = result.getOrDefault(file)
                val resolvedArgs = ProjectProductImageMapper.buildDetailArgs(resolvedFile)
                if (resolvedArgs != null) {
                    logDebug { "openProductDetail branch=multi_image_resolved args=${describeArgs(resolvedArgs)}" }
                    if (openMultiImageDetail(resolvedArgs)) {
                        return@launch
                    }
                    logWarn {
                        "openProductDetail branch=multi_image_resolved open failed args=${describeArgs(resolvedArgs)}"
                    }
                }
                logDebug { "openProductDetail branch=artifact_after_resolve file=${describeFile(resolvedFile)}" }
                openArtifactDetail(resolvedFile)
            }
            return
        }
        logDebug { "openProductDetail branch=artifact_direct file=${describeFile(file)}" }
        openArtifactDetail(file)
    }

    private fun openMultiImageDetail(args: ChatV2MultiImageDetailArgs): Boolean {
        // An empty image list is reported as not opened so the caller can try another route.
        if (args.images.isEmpty()) {
            logDebug { "openMultiImageDetail skip empty args=${describeArgs(args)}" }
            return false
        }
        // The payload may carry a token from the artifact navigator, the args object and their
        // JSON form; the token lambda yields null when no navigator is registered.
        val payload =
            ProjectProductMultiImageRouteFactory.buildPayload(
                args,
                { TheRouter.get(ArtifactNavigator::class.java)?.buildMultiImageKey(args) },
                { detailArgs -> json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), detailArgs) },
            )
        val result =
            runCatching {
                val navigator = TheRouter.build("/artifact/design/multi_image_detail")
                // Each payload part is attached only when present, so the receiver gets whatever
                // subset the factory produced.
                payload.token?.let { navigator.withString("payload_token", it) }
                payload.bean?.let { navigator.withSerializable("chat_v2_multi_image_detail_args", it) }
                payload.json?.let { navigator.withString("payload_json", it) }
                navigator.navigation(this)
                logDebug {
                    val hasToken = !payload.token.isNullOrBlank()
                    val hasBean = payload.bean != null
                    val hasJson = !payload.json.isNullOrBlank()
                    "openMultiImageDetail result opened=true payloadToken=$hasToken hasBean=$hasBean" +
                        " hasJson=$hasJson args=${describeArgs(args)}"
                }
                // The block returns true only if navigation did not throw; a thrown error is
                // logged and the method returns false.
                true
            }
        result.exceptionOrNull()?.let { error ->
            logWarn(error) { "openMultiImageDetail result opened=false args=${describeArgs(args)}" }
        }
        return result.getOrDefault(false)
    }

    private fun openArtifactDetail(file: ProjectProductFileUiModel) {
        // Gateway files open through the artifact family route with the ChatV2 project type; a
        // null request or a failed open shows a toast without trying the plain artifact route.
        if (file.source == ProductSource.GATEWAY) {
            val request =
                ProjectProductArtifactMapper.buildDetailOpenRequest(
                    file,
                    buildSoftInterceptCopy(file),
                    ArtifactFamilyProjectType.ChatV2,
                )
            if (request != null) {
                val opened = runCatching {
                    TheRouter.get(ArtifactNavigator::class.java)?.openArtifactFamily(this, request) == true
                }.getOrDefault(false)
                if (opened) {
                    return
                }
            }
            showToast(ResourceIds.openFailed)
            return
        }
        // All other sources build a plain open request, carrying the soft intercept copy for this
        // file.
        val request = ProjectProductArtifactMapper.buildOpenRequest(file, buildSoftInterceptCopy(file))
        logDebug { "openArtifactDetail request=${describeOpenRequest(request)} file=${describeFile(file)}" }
        val opened = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifact(this, request) == true
        }.getOrDefault(false)
        logDebug { "openArtifactDetail result opened=$opened file=${describeFile(file)}" }
        if (!opened) {
            showToast(ResourceIds.openFailed)
        }
    }

    private fun showProductMoreMenu(
        anchor: View,
        file: ProjectProductFileUiModel,
    ) {
        ArtifactTrackingEvents.trackCardMorePanelShow(file).track()
        // Menu rows follow availableActions for this file, one row per action in the order it
        // returns.
        val menuItems =
            availableActions(file).map { action ->
                buildFileMenuItem(action, file)
            }
        SkyPopupMenu.show(
            anchor = anchor,
            items = menuItems,
            gravity = Gravity.END,
            minWidthDp = pxToDp(resources.getDimensionPixelSize(ProjectIdResources.menuMinWidth)),
            itemHeightDp = pxToDp(resources.getDimensionPixelSize(ProjectIdResources.menuRowHeight)),
            backgroundResId = ProjectDrawableResources.menuBackground,
            endAlignment = PopupAnchor.AnchorEnd,
        )
    }

    /**
     * Divides by display density and rounds: 96 px at density 3.0 gives 32 dp, and 100 px at 3.0
     * gives 33.
     */
    private fun pxToDp(px: Int): Int = (px / resources.displayMetrics.density).roundToInt()

    private fun addToKnowledgeMaterial(file: ProjectProductFileUiModel) {
        // Gateway media is skipped silently; a blank key or one already in flight is also ignored
        // without a toast.
        if (ProjectFilePermissions.isGatewayMedia(file)) return
        val key = knowledgeMaterialKey(file)
        if (key.isBlank() || pendingKnowledgeKeys.contains(key)) return

        // Without a registered gateway or a buildable request the save cannot start, so a failure
        // toast is shown.
        val gateway =
            TheRouter.get(KnowledgeMaterialGateway::class.java) ?: run {
                showToast(ResourceIds.saveToDriveFailed)
                return
            }
        val request = ProjectProductArtifactMapper.buildKnowledgeRequest(file)
        if (request == null) {
            showToast(ResourceIds.saveToDriveFailed)
            return
        }
        val trackInfo =
            ProjectArtifactDriveSaveTrackInfo(
                "project_file_more",
                request.artifactId,
                file.title.ifBlank { file.fileName },
                file.projectId,
                "",
            )
        ArtifactDriveSaveTracker.trackClick(trackInfo)
        // The key is marked pending before launching and cleared as soon as the request ends,
        // before any result branch returns.
        pendingKnowledgeKeys.add(key)
        lifecycleScope.launch {
            val result = runCatching { gateway.requestMaterial(request) }
            pendingKnowledgeKeys.remove(key)
            val throwable = result.exceptionOrNull()
            // Quota errors are detected through the gateway; such a failure calls isPickerVisible
            // on the gateway and shows no toast.
            val quotaError = throwable != null && gateway.isQuotaError(throwable)
            ArtifactDriveSaveTracker.trackResult(trackInfo, result.isSuccess, quotaError)
            if (throwable != null && quotaError) {
                gateway.isPickerVisible(this@ProjectProductsActivity)
                return@launch
            }
            // Any other outcome shows a success or failure toast on the root view.
            binding.root.showViewToast(
                if (result.isSuccess) ResourceIds.saveToDriveSucceeded else ResourceIds.saveToDriveFailed,
                true,
            )
        }
    }

    private fun openSkillOrProductDetail(file: ProjectProductFileUiModel) {
        lifecycleScope.launch {
            // Each resolution maps to one action: artifact viewer, skill detail, skill file list,
            // or a toast for error or unsupported results.
            when (val action = productActionRouter.resolveSkillDetail(file)) {
                SkillResolution.ArtifactTarget -> openArtifactDetail(file)
                is SkillResolution.SkillDetailTarget -> openSkillDetail(action.detail)
                is SkillResolution.SkillFileListTarget -> openSkillDetailRequest(action.request)
                SkillResolution.ErrorTarget -> showToast(ResourceIds.createWithFileFailed)
                SkillResolution.UnsupportedTarget -> showToast(ResourceIds.unsupportedFile)
            }
        }
    }

    private fun openSkillDetail(skill: SkillDetail) {
        // The intent is built through SkillNavigator; a missing navigator, a thrown error or a
        // failed startActivity all end in an unsupported-file toast.
        val skillIntent = runCatching {
            TheRouter.get(SkillNavigator::class.java)?.createMySkillDetailIntent(this, skill, false, "", "unknown")
        }.getOrNull()

        if (skillIntent != null && runCatching { startActivity(skillIntent) }.isSuccess) {
            return
        }

        showToast(ResourceIds.unsupportedFile)
    }

    private fun openSkillDetailRequest(request: SkillFileListOpenRequest) {
        // Same fallback as openSkillDetail, but the intent is built from a file list open request.
        val skillIntent = runCatching {
            TheRouter.get(SkillNavigator::class.java)?.createSkillIntent(this, request)
        }.getOrNull()

        if (skillIntent != null && runCatching { startActivity(skillIntent) }.isSuccess) {
            return
        }

        showToast(ResourceIds.unsupportedFile)
    }

    private fun startDownload(request: ArtifactDownloadRequest) {
        val started = runCatching {
            // A missing navigator counts as not started; otherwise the result of
            // showDownloadOptions decides, and a thrown error also counts as not started.
            val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return@runCatching false
            navigator.showDownloadOptions(this, request, binding.root) {}
        }.getOrDefault(false)
        if (!started) {
            showToast(ResourceIds.downloadFailed)
        }
    }

    private fun toggleFavorite(file: ProjectProductFileUiModel) {
        // The artifact id is taken from the knowledge request; a null request or blank id means
        // the file cannot be favorited.
        val artifactId = ProjectProductArtifactMapper.buildKnowledgeRequest(file)?.artifactId.orEmpty()
        if (artifactId.isBlank()) {
            showToast(ResourceIds.unsupportedFile)
            return
        }
        // The new value is the opposite of the card's current flag, and the star or unstar event
        // is tracked before any change.
        val favorite = !file.isFavorite
        ArtifactTrackingEvents.trackStarClick(
            file,
            if (favorite) StarAction.Star else StarAction.Unstar,
            "artifact_page",
        ).track()
        // The UI state is changed first, then the server call runs; on failure the state is set
        // back to the old value.
        viewModel.updateFavoriteState(file, favorite)
        lifecycleScope.launch {
            runCatching { viewModel.updateFavorite(artifactId, favorite, ProjectProductArtifactMapper.toFavoriteSource(file)) }
                .onFailure { viewModel.updateFavoriteState(file, !favorite) }
        }
    }

    private fun shareFile(file: ProjectProductFileUiModel) {
        lifecycleScope.launch {
            // Sharing is a suspend call in the ViewModel, so it runs in lifecycleScope and stops
            // if the activity is destroyed.
            viewModel.share(this@ProjectProductsActivity, file)
        }
    }

    private fun onRecyclerTouched() {
        hideKeyboard()
    }

    private fun onSearchEditorAction(
        textView: TextView,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        // IME enter only hides the keyboard and is consumed; the query itself is already sent by
        // the text watcher.
        return if (InputEventChecks.isImeEnter(actionId)) {
            hideKeyboard()
            true
        } else {
            false
        }
    }

    private fun onSearchFocusChanged(
        view: View,
        hasFocus: Boolean,
    ) {
        // Gaining focus tracks a search click and may send the one-time search show event; losing
        // focus does nothing.
        if (hasFocus) {
            ArtifactTrackingEvents.trackSearchClick(currentState.filterState).track()
            logFirstImpression()
        }
    }

    private fun hideKeyboard() {
        // Focus is cleared first so the search box no longer holds input, then the keyboard is
        // hidden using its window token.
        binding.searchInput.clearFocus()
        ContextCompat.getSystemService(this, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
    }

    private fun openProjectDetail(args: ChatV2ProjectDetailArgs?) {
        // Null args mean no detail could be built for the file or group, so an open-project
        // failure toast is shown.
        if (args == null) {
            showToast(ResourceIds.openProjectFailed)
            return
        }
        // Launch counts only when the launcher exists, returns true and does not throw.
        val launched = runCatching {
            TheRouter.get(ProjectDetailLauncher::class.java)?.launch(this, args) == true
        }.getOrDefault(false)
        if (!launched) {
            showToast(ResourceIds.openProjectFailed)
        }
    }

    private fun buildSoftInterceptCopy(file: ProjectProductFileUiModel): ProjectProductSoftInterceptCopy {
        // Files that hit the soft intercept get six localized strings for the intercept copy;
        // others get the default copy.
        return if (file.softInterceptHit) {
            ProjectProductSoftInterceptCopy(
                getString(ResourceIds.softInterceptTitle),
                getString(ResourceIds.softInterceptSupport),
                getString(ResourceIds.softInterceptUserTag),
                getString(ResourceIds.softInterceptFreeTag),
                getString(ResourceIds.softInterceptTags),
                getString(ResourceIds.softInterceptCta),
            )
        } else {
            ProjectProductSoftInterceptCopy()
        }
    }

    private fun buildFileMenuItem(action: FileMenuAction, file: ProjectProductFileUiModel): SkyPopupMenuItem {
        return when (action) {
            FileMenuAction.RelatedProject -> {
                SkyPopupMenuItem(
                    iconRes = ProjectDrawableResources.iconRelatedProject,
                    label = getString(ResourceIds.relatedProject),
                    onClick = { onRelatedProjectAction(file) },
                )
            }

            FileMenuAction.AddFavorite -> {
                SkyPopupMenuItem(
                    iconRes = if (file.isFavorite) {
                        ProjectDrawableResources.iconFavoriteFilled
                    } else {
                        ProjectDrawableResources.iconFavorite
                    },
                    label = if (file.isFavorite) getString(ResourceIds.removeFavorite) else getString(ResourceIds.addFavorite),
                    onClick = { onAddFavoriteAction(file) },
                )
            }

            FileMenuAction.SaveToDrive -> {
                SkyPopupMenuItem(
                    iconRes = ProjectDrawableResources.iconSaveToDrive,
                    label = getString(ResourceIds.saveToDrive),
                    onClick = { onSaveToDriveAction(file) },
                )
            }

            FileMenuAction.CreateWithFiles -> {
                // This row keeps the menu open on click, and its entry show event is sent each
                // time the menu is built with this action.
                val item =
                    SkyPopupMenuItem(
                        iconRes = ProjectDrawableResources.iconCreateWithFiles,
                        label = getString(ResourceIds.createWithFiles),
                        dismissOnClick = false,
                        onClick = { onCreateWithFilesAction(file) },
                    )
                ArtifactRecreateAnalytics.entryShowEvent(ArtifactFamily.ARTIFACT_PAGE).track()
                item
            }

            FileMenuAction.Share -> {
                SkyPopupMenuItem(
                    iconRes = ProjectDrawableResources.iconShare,
                    label = getString(ResourceIds.share),
                    onClick = { onShareAction(file) },
                )
            }

            FileMenuAction.Download -> {
                SkyPopupMenuItem(
                    iconRes = ProjectDrawableResources.iconDownload,
                    label = getString(ResourceIds.download),
                    onClick = { onDownloadAction(file) },
                )
            }
        }
    }

    private fun onRelatedProjectAction(file: ProjectProductFileUiModel) = handleFileAction(file, FileAction.RelatedProject)

    private fun onAddFavoriteAction(file: ProjectProductFileUiModel) = handleFileAction(file, FileAction.Favorite)

    private fun onSaveToDriveAction(file: ProjectProductFileUiModel) = handleFileAction(file, FileAction.SaveToDrive)

    private fun onCreateWithFilesAction(file: ProjectProductFileUiModel) {
        // Uses the same kind lookup as createWithFiles, so the tracked option flag matches the
        // flow that follows.
        val hasOptions = ProjectProductDocumentKindResolver.kindOfRaw(file.fileType.ifBlank { file.outputType }) != null
        ArtifactRecreateAnalytics.entryClickEvent(ArtifactFamily.ARTIFACT_PAGE, hasOptions).track()
        handleFileAction(file, FileAction.CreateWithFiles)
    }

    private fun onShareAction(file: ProjectProductFileUiModel) = handleFileAction(file, FileAction.Share)

    private fun onDownloadAction(file: ProjectProductFileUiModel) = handleFileAction(file, FileAction.Download)

    private fun handleFileAction(file: ProjectProductFileUiModel, action: FileAction) {
        logDebug { "product action click action=$action file=${describeFile(file)}" }
        if (ProjectFilePermissions.isActionAllowed(file, action)) return
        // The chosen action is tracked, then dispatched to its handler.
        ArtifactTrackingEvents.trackCardMoreActionClick(file, action).track()
        when (action) {
            FileAction.PreviewFile -> openProductDetail(file)
            FileAction.RelatedProject -> openRelatedProject(file)
            FileAction.Favorite -> toggleFavorite(file)
            FileAction.SaveToDrive -> addToKnowledgeMaterial(file)
            FileAction.CreateWithFiles -> createWithFiles(file)
            FileAction.Share -> shareFile(file)
            FileAction.Download -> downloadArtifact(file)
        }
    }

    // Writes to every registered log sink when logging is on.
    private inline fun logDebug(message: () -> String) {
        // The message lambda is run only when logging is enabled or forced and at least one sink
        // exists, so building the text costs nothing otherwise.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (sink in LogRegistry.loggers()) {
                sink.d("ProjectProductsActivity", text, null)
            }
        }
    }

    private inline fun logWarn(throwable: Throwable? = null, message: () -> String) {
        // Same gating as logDebug, writing warnings with the optional throwable to each sink.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (sink in LogRegistry.loggers()) {
                sink.w("ProjectProductsActivity", text, throwable)
            }
        }
    }
}
