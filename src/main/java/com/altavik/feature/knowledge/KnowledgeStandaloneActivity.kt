/*
 * Runs the knowledge drive screen. A single fragment container holds root tabs, a folder list or
 * the search page, and above it sit an app bar, a cloud-space usage chip, a first-run guide
 * overlay and a storage warning bar. KnowledgeViewModel drives the screen: select mode, selection,
 * current folder and cloud-space state are combined and pushed into FolderHeaderBinder, while
 * cloud-space state separately drives the warning bar. Opening a folder or search pushes a
 * back-stack entry, and when the stack empties the view model is reset to the root folder. Warning
 * dismissals are stored per token and level for the current day, and a change of membership tier
 * triggers a plan refresh.
 */
package com.altavik.feature.knowledge

import app.result.SdkApi
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.doOnPreDraw
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.knowledge4.KnowledgeSourceMapper
import appcommon.SessionRefreshable
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.feature.knowledge.ui.CloudSpaceBottomSheet
import com.altavik.feature.knowledge.ui.CloudSpaceFullSheet
import com.altavik.feature.knowledge.ui.KnowledgeListFragment
import com.altavik.feature.knowledge.ui.KnowledgeRootTabsFragment
import com.altavik.feature.knowledge.ui.KnowledgeSearchPageFragment
import com.altavik.feature.knowledge.ui.KnowledgeViewModel
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import databinding.KnowledgeStandaloneBinding
import theme.ColorRes
import insets.EdgeToEdgeUtils
import app.tracking3.ComponentBaseActivity
import app.tracking3.DimenResources
import app.tracking3.DrawableResources
import app.tracking3.IdResources
import app.tracking3.KnowledgeTracker
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.kvstore.MmkvStore
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.MembershipTier
import app.membership.Navigator2
import app.ui.view.showToast
import ui.FolderHeaderBinder
import java.time.LocalDate
import java.util.Locale

class KnowledgeStandaloneActivity : ComponentBaseActivity() {

    /**
     * The view model is scoped to this activity, so fragments that request the activity's view
     * model share its flows.
     */
    private val viewModel: KnowledgeViewModel by viewModels()
    private lateinit var appBar: FolderHeaderBinder
    /**
     * Assigned in createContentView, which must have run before onCreate reads binding after
     * super.onCreate.
     */
    private lateinit var binding: KnowledgeStandaloneBinding

    /**
     * True while the first-run guide overlay is shown; renderCloudSpace then keeps the chip
     * INVISIBLE rather than GONE, so it keeps a layout position for the guide chips to align with.
     */
    private var guideVisible = false
    /**
     * Status bar color and light-icon flag from before guide mode; null when nothing is saved, so
     * a second enable keeps the first saved values.
     */
    private var savedStatusBarColor: Int? = null
    private var savedLightStatusBars: Boolean? = null
    /**
     * Level of the bar currently on screen, or null when hidden or dismissed; read by the bar's
     * click and dismiss handlers.
     */
    private var warningLevel: KnowledgeViewModel.WarningLevel? = null
    /**
     * Last level reported as shown, so a show event is tracked once per level change rather than
     * on every emission.
     */
    private var shownWarningLevel: KnowledgeViewModel.WarningLevel? = null
    /**
     * Dismiss key recorded in this activity instance, checked before the stored date so the bar
     * stays hidden right after a dismiss.
     */
    private var dismissedWarningKey: String? = null

    override fun createContentView(): View {
        binding = KnowledgeStandaloneBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Null for both day and night; guide mode sets window.statusBarColor itself and restores it
     * afterwards.
     */
    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applySystemBarInsets(binding.root)
        appBar = FolderHeaderBinder(binding.root)

        // Only on first creation: after recreation the fragment manager restores the container and
        // back stack, and replacing here would discard them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(
                    IdResources.FRAGMENT_CONTAINER,
                    KnowledgeRootTabsFragment.newInstance(),
                    ROOT_TAG,
                )
                .commit()
            openInitialFolder()
        }
        launchAppBarObserver()
        setupAppBarListeners()
        setupGuide()

        // Fire-and-forget; nothing happens when no SessionRefreshable is returned.
        lifecycleScope.launch {
            TheRouter.get(SessionRefreshable::class.java)?.refreshSession()
        }
        viewModel.refreshPlan()
        launchUiEventObserver()
        launchPlanObserver()

        // Back is handled in order: leave select mode, then pop a folder or search entry, else
        // disable this callback and re-dispatch so the next handler or the default finish runs;
        // without isEnabled = false the re-dispatch would land here again.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    viewModel.selectModeFlow.value -> viewModel.clearSelection()
                    supportFragmentManager.backStackEntryCount > 0 ->
                        supportFragmentManager.popBackStack()
                    else -> {
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        })
        // The root tabs fragment is never on the back stack, so an empty stack means the root is
        // showing and the folder state must match it.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                viewModel.setCurrentFolder(KnowledgeViewModel.CurrentFolder.RootFolder)
            }
            updateSearchEntryVisibility()
        }
        updateSearchEntryVisibility()
    }

    private fun setupAppBarListeners() {
        // Reports 1 for DANGER and 0 otherwise, then opens the upgrade wall.
        binding.driveNotice.setOnClickListener {
            warningLevel?.let {
                KnowledgeTracker.reportWarningBarUpgradeClick(dangerLevelValue(it))
            }
            showPlanSheetFrom("drive_notice_bar")
        }
        // The dismiss key is kept in memory and also stored with today's date, so the same level
        // stays hidden for the rest of the day.
        binding.warningDismiss.setOnClickListener {
            warningLevel?.let { level ->
                dismissedWarningKey = buildWarningDismissKey(level)
                recordWarningLevel(level)
            }
            binding.knowledgeCloudSpaceWarning.visibility = View.GONE
            setWarningMargin(false)
            warningLevel = null
        }
        binding.knowledgeSearchEntry.setOnClickListener { openSearch() }
        // A second collector of cloudSpaceFlow, active only while STARTED, that feeds the warning
        // bar independently of the app bar.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.cloudSpaceFlow.collect { renderCloudSpaceWarning(it) }
            }
        }
    }

    /**
     * Snapshot of the four combined flows, emitted as one value to the app bar.
     */
    private data class AppBarState(
        val selectMode: Boolean,
        val selected: Map<String, ResourceInfo>,
        val folder: KnowledgeViewModel.CurrentFolder,
        val cloudSpace: KnowledgeViewModel.CloudSpaceState,
    )

    private fun launchAppBarObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits nothing until each flow has produced a value, then re-emits
                // whenever any of them changes.
                combine(
                    viewModel.selectModeFlow,
                    viewModel.selectedFlow,
                    viewModel.currentFolder,
                    viewModel.cloudSpaceFlow,
                ) { selectMode, selected, folder, cloudSpace ->
                    AppBarState(
                        selectMode, selected, folder, cloudSpace
                    )
                }.collect { state ->
                    if (!state.selectMode) {
                        appBar.bind(
                            folder = state.folder,
                            cloudSpace = state.cloudSpace,
                            onBack = { onBackPressedDispatcher.onBackPressed() },
                            onAdd = { anchor: View -> findListFragment()?.showMoreMenu(anchor) },
                            onCloudSpaceClick = { showCloudSpaceSheet() },
                        )
                        // The chip is refreshed on every non-select emission so its text and color
                        // follow usage.
                        renderCloudSpace(state.cloudSpace)
                    } else {
                        // Only items the current SelectionHost shows and canSelect accepts count
                        // as visible; with 3 shown items of which 2 pass canSelect, toggle-all
                        // compares just those 2 ids against the selection.
                        val selectable = findListFragment()?.getSelectedItems()
                            ?.filter { viewModel.canSelect(it) }
                        val selectableIds = selectable
                            ?.map { it.id }
                            ?.toSet()
                        appBar.bindSelection(
                            selected = state.selected,
                            type = viewModel.resourceTypeFlow.value,
                            visibleIds = selectableIds ?: emptySet(),
                            // All shown selected clears the selection; otherwise each shown one not yet selected is added.
                            onToggleAll = {
                                if (!selectableIds.isNullOrEmpty() && selectableIds.all { it in state.selected }) viewModel.clearSelection()
                                else selectable?.filter { it.id !in state.selected }?.forEach { viewModel.toggleSelection(it) }
                            },
                            onCancel = { findListFragment()?.cancelSelection() },
                        )
                    }
                }
            }
        }
    }

    private fun launchUiEventObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only CloudSpaceFull is acted on; other events are ignored here.
                viewModel.uiEvent.collect { event ->
                    if (event == KnowledgeViewModel.UiEvent.CloudSpaceFull) {
                        showPlanSheet()
                    }
                }
            }
        }
    }

    private fun launchPlanObserver() {
        // No observer is started when FeedState is not returned or the lookup throws.
        val membership = runCatching { TheRouter.get(FeedState::class.java) }.getOrNull() ?: return
        // Captured once and kept across STARTED restarts, so refreshPlan runs only when the tier
        // actually changes, not on every emission.
        var lastTier = membership.status.tier
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                membership.emptyItems.collect { status ->
                    if (status.tier != lastTier) {
                        lastTier = status.tier
                        viewModel.refreshPlan()
                    }
                }
            }
        }
    }

    private fun renderCloudSpace(cloudSpace: KnowledgeViewModel.CloudSpaceState) {
        // While the guide is up the chip stays INVISIBLE to keep its position; otherwise it is
        // hidden in select mode.
        if (guideVisible) {
            binding.knowledgeCloudSpaceContainer.visibility = View.INVISIBLE
        } else {
            binding.knowledgeCloudSpaceContainer.visibility =
                if (viewModel.selectModeFlow.value) View.GONE else View.VISIBLE
        }
        // Tightens the separator, e.g. "3 GB / 10 GB" becomes "3 GB/10 GB".
        binding.cloudSpaceText.text = cloudSpace.usageText.replace(" / ", "/")
        val color = ContextCompat.getColor(this, colorForUsage(cloudSpace))
        binding.cloudSpaceText.setTextColor(color)
        binding.cloudSpaceIcon.setColorFilter(color)
        // The text change can resize the chip, so the guide chips are repositioned after the next
        // layout.
        if (guideVisible) {
            showGuideOverlay()
        }
    }

    /**
     * 95 and above is DANGER, 70 to 94 is WARNING, below 70 is NORMAL; e.g. 82 gives WARNING and
     * 69 gives NORMAL.
     */
    private fun colorForUsage(state: KnowledgeViewModel.CloudSpaceState): Int = when {
        state.percent >= 95 -> ColorRes.DANGER
        state.percent >= 70 -> ColorRes.WARNING
        else -> ColorRes.NORMAL
    }

    /**
     * The search entry is hidden only while the search page occupies the container.
     */
    private fun updateSearchEntryVisibility() {
        val isSearch = supportFragmentManager.findFragmentById(
            IdResources.FRAGMENT_CONTAINER
        ) is KnowledgeSearchPageFragment
        binding.knowledgeSearchEntry.visibility = if (isSearch) View.GONE else View.VISIBLE
    }

    private fun setupGuide() {
        // One fixed key with no user part, so once dismissed the guide stays hidden for any
        // account on this install.
        val guideSeen = MmkvStore.getBoolean("feature.knowledge.cloud_space_guide_seen", false)
        setGuideVisible(!guideSeen)
        binding.guideDismiss.setOnClickListener {
            MmkvStore.putBoolean("feature.knowledge.cloud_space_guide_seen", true)
            setGuideVisible(false)
        }
    }

    /**
     * guideVisible is set before renderCloudSpace so rendering sees the new value.
     */
    private fun setGuideVisible(visible: Boolean) {
        guideVisible = visible
        setFullscreenMode(visible)
        binding.knowledgeCloudSpaceGuideOverlay.visibility = if (visible) View.VISIBLE else View.GONE
        binding.knowledgeCloudSpaceContainer.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        renderCloudSpace(viewModel.cloudSpaceFlow.value)
        if (visible) showGuideOverlay()
    }

    private fun showGuideOverlay() {
        // doOnPreDraw waits for layout, so widths and screen positions used by positionCloudChip
        // are measured values.
        binding.knowledgeCloudSpaceGuideOverlay.doOnPreDraw { positionCloudChip() }
    }

    /**
     * In guide mode clipping to padding is turned off so the overlay can draw into the status bar
     * area; the previous status bar look is saved only if none is saved yet.
     */
    private fun setFullscreenMode(enabled: Boolean) {
        val fragmentContainer = binding.root
        val verticalPadding = fragmentContainer.paddingTop
        fragmentContainer.setClipToPadding(!enabled)
        if (enabled) {
            if (savedStatusBarColor == null) {
                savedStatusBarColor = window.statusBarColor
                savedLightStatusBars =
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars
            }
            window.statusBarColor = ContextCompat.getColor(this, ColorRes.GUIDE_STATUS_BAR)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        } else {
            savedStatusBarColor?.let { window.statusBarColor = it }
            savedLightStatusBars?.let {
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = it
            }
            savedStatusBarColor = null
            savedLightStatusBars = null
        }
        // The overlay is drawn over the status bar area, so it is shifted up by the top padding.
        binding.knowledgeCloudSpaceGuideOverlay.translationY = if (enabled) -verticalPadding.toFloat() else 0f
        val guideOverlayParams =
            binding.knowledgeCloudSpaceGuideOverlay.layoutParams as FrameLayout.LayoutParams
        // Before first layout the root height is 0 and MATCH_PARENT is used; with a 2000 px root
        // and 80 px top padding the overlay becomes 2080 px, shifted up by 80.
        guideOverlayParams.height = if (enabled && binding.root.height > 0) {
            binding.root.height + verticalPadding
        } else {
            FrameLayout.LayoutParams.MATCH_PARENT
        }
        binding.knowledgeCloudSpaceGuideOverlay.layoutParams = guideOverlayParams
    }

    /**
     * ISO date such as yyyy-MM-dd in the device time zone; a stored dismissal matches only on the
     * same calendar day.
     */
    private val todayDate: String
        get() = LocalDate.now().toString()

    /**
     * The level is part of the key, so dismissing WARNING does not hide a later DANGER bar.
     */
    private fun buildWarningDismissKey(level: KnowledgeViewModel.WarningLevel): String {
        val userId = getCurrentUserId()
        val levelStr = level.name.lowercase(Locale.ROOT)
        return "feature.knowledge.cloud_space_warning_dismissed_day.$userId.$levelStr"
    }

    /**
     * A missing SdkApi or a blank token falls back to "anonymous", so all such cases share one
     * dismiss key.
     */
    private fun getCurrentUserId(): String {
        return TheRouter.get(SdkApi::class.java)?.token
            ?.takeIf { !it.isBlank() }
            ?: "anonymous"
    }

    private fun isWarningDismissedToday(level: KnowledgeViewModel.WarningLevel): Boolean {
        val key = buildWarningDismissKey(level)
        return MmkvStore.getString(key, null) == todayDate
    }

    private fun recordWarningLevel(level: KnowledgeViewModel.WarningLevel) {
        val key = buildWarningDismissKey(level)
        MmkvStore.putString(key, todayDate)
    }

    private fun renderCloudSpaceWarning(state: KnowledgeViewModel.CloudSpaceState) {
        // Loading and dismissed states hide the bar but keep shownWarningLevel, so a reappearing
        // bar of the same level is not reported again.
        if (state.isLoading || state.isDismissed) {
            binding.knowledgeCloudSpaceWarning.visibility = View.GONE
            setWarningMargin(false)
            warningLevel = null
            return
        }
        val show = state.warningLevel != KnowledgeViewModel.WarningLevel.NORMAL
        binding.knowledgeCloudSpaceWarning.visibility = if (show) View.VISIBLE else View.GONE
        setWarningMargin(show)
        // Back at NORMAL the shown level is cleared, so a later warning counts as a new show.
        if (!show) {
            warningLevel = null
            shownWarningLevel = null
            return
        }
        val levelKey = buildWarningDismissKey(state.warningLevel)
        // The in-memory key covers the session, the stored date covers reopening the screen on the
        // same day.
        if (dismissedWarningKey == levelKey || isWarningDismissedToday(state.warningLevel)) {
            binding.knowledgeCloudSpaceWarning.visibility = View.GONE
            setWarningMargin(false)
            warningLevel = null
            return
        }
        warningLevel = state.warningLevel
        if (shownWarningLevel != warningLevel) {
            shownWarningLevel = warningLevel
            KnowledgeTracker.reportWarningBarShow()
        }
        // DANGER picks the danger background, color and text; every other non-NORMAL level uses
        // the warning set.
        val isDanger = state.warningLevel == KnowledgeViewModel.WarningLevel.DANGER
        val barBgRes = if (isDanger) DrawableResources.DANGER_WARNING_BACKGROUND else DrawableResources.WARNING_BACKGROUND
        val textColor = if (isDanger) ColorRes.DANGER else ColorRes.WARNING
        val warningText =
            if (isDanger) ResourceIds.CLOUD_SPACE_DANGER_TEXT else ResourceIds.CLOUD_SPACE_WARNING_TEXT
        val resolvedColor = ContextCompat.getColor(this, textColor)
        binding.knowledgeCloudSpaceWarning.setBackgroundResource(barBgRes)
        binding.warningText.setTextColor(resolvedColor)
        ImageViewCompat.setImageTintList(
            binding.warningIcon,
            ColorStateList.valueOf(resolvedColor)
        )
        binding.warningIcon.setColorFilter(resolvedColor)
        binding.warningText.setText(warningText)
    }

    /**
     * The search entry is pushed further down while the bar is visible so the two do not overlap.
     */
    private fun setWarningMargin(warningVisible: Boolean) {
        val marginRes = if (warningVisible)
            DimenResources.SEARCH_ENTRY_TOP_MARGIN_WITH_WARNING
        else
            DimenResources.SEARCH_ENTRY_TOP_MARGIN
        val guideOverlayParams = binding.knowledgeSearchEntry.layoutParams as ViewGroup.MarginLayoutParams
        guideOverlayParams.topMargin = resources.getDimensionPixelSize(marginRes)
        binding.knowledgeSearchEntry.layoutParams = guideOverlayParams
    }

    /**
     * Finds the center of the cloud chip in the overlay's coordinates and centers the guide chip
     * on it: a container at screen x 600 with width 200 and the overlay at x 0 gives centerX 700,
     * and a 160 px guide chip gets leftMargin 620.
     */
    private fun positionCloudChip() {
        val location = IntArray(2)
        val rootLocation = IntArray(2)
        binding.knowledgeCloudSpaceContainer.getLocationOnScreen(location)
        binding.knowledgeCloudSpaceGuideOverlay.getLocationOnScreen(rootLocation)
        val centerX = location[0] - rootLocation[0] + binding.knowledgeCloudSpaceContainer.width / 2
        val centerY = location[1] - rootLocation[1] + binding.knowledgeCloudSpaceContainer.height / 2
        val guideChipParams = binding.guideChip.layoutParams as FrameLayout.LayoutParams
        guideChipParams.leftMargin = centerX - binding.guideChip.width / 2
        guideChipParams.topMargin = centerY - binding.guideChip.height / 2
        // Gravity and rightMargin are reset so the left and top margins position the chip
        // absolutely.
        guideChipParams.rightMargin = 0
        guideChipParams.gravity = Gravity.TOP or Gravity.START
        binding.guideChip.layoutParams = guideChipParams
        // The bottom uses the new top margin with the current height, so the second chip sits
        // below the guide chip.
        placeChipAt(
            centerX = centerX,
            chipBottom = guideChipParams.topMargin + binding.guideChip.height
        )
    }

    /**
     * Centers cloudSpaceChip on the same x and places it below chipBottom by the spacing
     * dimension; widths come from the last layout.
     */
    private fun placeChipAt(centerX: Int, chipBottom: Int) {
        val guideChipParams =
            binding.cloudSpaceChip.layoutParams as FrameLayout.LayoutParams
        guideChipParams.leftMargin = centerX - binding.cloudSpaceChip.width / 2
        guideChipParams.topMargin =
            chipBottom + resources.getDimensionPixelSize(DimenResources.CLOUD_SPACE_CHIP_SPACING)
        guideChipParams.rightMargin = 0
        guideChipParams.gravity = Gravity.TOP or Gravity.START
        binding.cloudSpaceChip.layoutParams = guideChipParams
    }

    /**
     * Selection is cleared and the folder state set before the transaction; each folder is pushed
     * under its id, so back returns to the previous container content.
     */
    fun openFolder(folderId: String, folderName: String) {
        viewModel.clearSelection()
        viewModel.setCurrentFolder(
            KnowledgeViewModel.CurrentFolder.HeaderItem(folderId, folderName)
        )
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                IdResources.FRAGMENT_CONTAINER,
                KnowledgeListFragment.newInstance(folderId, folderName),
                SUB_TAG,
            )
            .addToBackStack(folderId)
            .commit()
    }

    /**
     * Posted to the container's queue so it runs after the root tabs transaction; nothing opens
     * without a non-blank folder_id extra.
     */
    private fun openInitialFolder() {
        val folderId = intent?.getStringExtra("folder_id").orEmpty()
        if (folderId.isBlank()) return
        val folderName = intent?.getStringExtra("folder_name").orEmpty()
        binding.fragmentContainer.post { openFolderDeferred(folderId, folderName) }
    }

    private fun openFolderDeferred(folderId: String, folderName: String) {
        // Skipped if the activity is ending or something has already been pushed onto the back
        // stack.
        if (isFinishing || isDestroyed) return
        if (supportFragmentManager.backStackEntryCount > 0) return
        openFolder(folderId, folderName)
    }

    /**
     * The tracked context is "folder" inside a folder and "root" otherwise; the selection is
     * dropped before the page changes.
     */
    private fun openSearch() {
        KnowledgeTracker.reportDriveActionClick(
            "search_focus",
            if (viewModel.currentFolder.value is KnowledgeViewModel.CurrentFolder.HeaderItem) "folder" else "root"
        )
        viewModel.clearSelection()
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                IdResources.FRAGMENT_CONTAINER, KnowledgeSearchPageFragment(), SEARCH_TAG
            )
            .addToBackStack(SEARCH_TAG)
            .commit()
    }

    /**
     * Resolves the container to a SelectionHost; root tabs delegate to their selected tab, and any
     * other fragment gives null, so callers fall back to no-ops or empty sets.
     */
    private fun findListFragment(): SelectionHost? {
        return when (
            val fragment =
                supportFragmentManager.findFragmentById(IdResources.FRAGMENT_CONTAINER)
        ) {
            is KnowledgeListFragment -> fragment
            is KnowledgeRootTabsFragment -> fragment.getSelectedFragment()
            is KnowledgeSearchPageFragment -> fragment
            else -> null
        }
    }

    private fun getEntryFrom(): String = KnowledgeSourceMapper.toEntryPoint(intent?.getStringExtra("entry_from"))

    /**
     * Maps the "from" extra through KnowledgeSourceMapper; a missing intent or extra passes null
     * to the mapper.
     */
    fun getFrom(): String =
        KnowledgeSourceMapper.toSourceTab(intent?.getStringExtra("from"))

    // Tier offered on the upgrade wall: one step above the current plan.
    private fun getPlanTier(): MembershipTier = runCatching {
        TheRouter.get(FeedState::class.java)?.status?.tier
    }.getOrNull()?.let {
        // PLUS and ULTRA map to ULTRA, FREE and BASIC to PLUS; a missing FeedState or a failure
        // falls back to PLUS.
        when (it) {
            MembershipTier.PLUS, MembershipTier.ULTRA -> MembershipTier.ULTRA
            MembershipTier.FREE, MembershipTier.BASIC -> MembershipTier.PLUS
        }
    } ?: MembershipTier.PLUS

    /**
     * Does nothing when no Navigator2 is returned.
     */
    private fun showPlanSheetFrom(from: String) {
        TheRouter.get(Navigator2::class.java)
            ?.let {
                it.openWall(supportFragmentManager, MemberRole.MEMBER, from, "", null, null, getPlanTier(), "cloud_drive", true)
            }
    }

    private fun showPlanSheet() {
        // ULTRA has no higher tier, so a toast is shown instead of the storage-full sheet.
        if (runCatching { TheRouter.get(FeedState::class.java)?.status }.getOrNull()?.tier == MembershipTier.ULTRA) {
            this.showToast(ResourceIds.UPGRADE_TOAST)
            return
        }
        CloudSpaceFullSheet.show(supportFragmentManager) { onStorageWallAction() }
    }

    private fun onStorageWallAction() {
        showPlanSheetFrom("drive_storage_wall")
    }

    private fun showCloudSpaceSheet() {
        // The sheet receives the cloud-space value as of the click.
        CloudSpaceBottomSheet.show(supportFragmentManager, viewModel.cloudSpaceFlow.value)
    }

    /**
     * Tracking value: 1 for DANGER, 0 for every other level.
     */
    private fun dangerLevelValue(level: KnowledgeViewModel.WarningLevel): Int {
        return if (level == KnowledgeViewModel.WarningLevel.DANGER) 1 else 0
    }

    /**
     * Implemented by the container fragments that findListFragment returns, giving the app bar
     * access to their menu and selection.
     */
    interface SelectionHost {
        fun cancelSelection()
        fun getSelectedItems(): List<ResourceInfo>
        fun showMoreMenu(anchor: View)
    }

    /**
     * Tags for the root, folder and search fragments; SEARCH_TAG also names the search back-stack
     * entry.
     */
    private companion object {
        const val ROOT_TAG = "knowledge.root"
        const val SUB_TAG = "knowledge.sub"
        const val SEARCH_TAG = "knowledge.search"
    }
}
