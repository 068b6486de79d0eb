/*
 * Runs the skill list screen. A view model exposes UI state and one-off actions, and this activity
 * renders the state into one of several panels. It turns each action into a menu, a dialog,
 * navigation or a download. Search text, scroll position, banners, buttons and row callbacks all
 * go to the view model, and results come back through uiState and event, which are collected while
 * the screen is started. Detail and upload screens are started for a result, and what they return
 * becomes a removal, an update or a refresh. pendingSkillId and scrollToTopPending carry state
 * from launching another screen to handling its result.
 */
package com.altavik.feature.skill.ui.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artifact2.ArtifactNavigator
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.home.input2.HomeInputOpenRequest
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import app.res2.DrawableIds
import app.skill5.SkillInputJsonMapper
import app.skill5.SkillRouteDispatcher
import app.skill5.SkillTitleFormatter
import app.ralvedor.SkillArtifactDownloader
import databinding.SkillsBinding
import app.ui.dialog.ConfirmDialogHelper
import app.ui.view.showTextToast
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import kotlinx.coroutines.launch
import insets.EdgeToEdgeUtils
import androidx.core.content.IntentCompat
import skill.list.LoadStatus
import skill.list.SkillsListBase
import skill.list.SkillsUiState
import theme.ColorRes

class SkillsActivity : SkillsListBase() {

    companion object {
    }

    private lateinit var binding: SkillsBinding

    private val viewModel: SkillsViewModel by viewModels()
    /**
     * Set when an upload reports changes. scrollToTopIfNeeded clears it only once a non-empty list
     * has been committed, so an empty reload keeps the jump pending for the next list.
     */
    private var scrollToTopPending = false
    /**
     * Id of the skill whose detail screen was opened last. onDetailResult uses it as a fallback
     * when a deletion result carries no skill, and clears it after any OK result with data.
     */
    private var pendingSkillId: String? = null

    /**
     * Taps and auto-invoke toggles go straight to the view model with the row position. The action
     * button opens the per-item popup menu anchored at that row.
     */
    private val adapterListener = object : SkillListAdapter.ItemCallbacks {
        override fun onItemClick(position: Int, item: SkillDetail) {
            viewModel.openDetail(item)
        }

        override fun onAutoInvokeChanged(position: Int, item: SkillDetail, enabled: Boolean) {
            viewModel.toggleAutoInvoke(position, enabled)
        }

        override fun onActionClick(anchor: View, position: Int, item: SkillDetail) {
            showItemMenu(anchor, position, item)
        }
    }

    /**
     * Created on first use in setupRecycler. The scroll listener and renderState both work on this
     * same instance.
     */
    private val adapter by lazy { SkillListAdapter(adapterListener) }

    /**
     * Both launchers are registered as fields so registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onDetailResult(result) }

    private val uploadLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onUploadResult(result) }

    // --- UI setup ---

    private fun setupToolbarClicks() {
        // Tapping the search icon finishes the activity. The clear icon opens the store/import
        // popup.
        binding.searchIcon.setOnClickListener { finish() }
        binding.clearIcon.setOnClickListener { showAddMenu(it) }
    }

    private fun setupSearch() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit, including the programmatic clear below, sends the whole current text
                // to the view model. The clear button is visible only while the text is non-empty.
                val value = s?.toString().orEmpty()
                viewModel.onSearchKeywordChanged(value)
                binding.skillSearchClear.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.skillSearchClear.setOnClickListener {
            // Setting empty text runs onTextChanged, which sends an empty keyword and hides this
            // button again.
            binding.searchInput.setText("")
            binding.searchInput.clearFocus()
        }
    }

    private fun setupBannerClicks() {
        // The banner and the header do the same thing: both ask the view model to start creating a
        // skill.
        binding.skillMarketplaceBanner.setOnClickListener { viewModel.onCreateClick() }
        binding.header.setOnClickListener { viewModel.onCreateClick() }
    }

    private fun setupRecycler() {
        binding.skillRecycler.layoutManager = LinearLayoutManager(this)
        binding.skillRecycler.adapter = adapter
        binding.skillRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Trigger pagination when user scrolls to the bottom area
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val totalItems = adapter.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    // This guard is needed because on an empty list lastVisible is -1 and the
                    // threshold is -4, so the comparison below would otherwise pass.
                    if (totalItems <= 0) return

                    // Example: with 20 items, more are requested once the last visible position
                    // reaches 16. Every later downward scroll event in that range calls
                    // loadMoreIfNeeded again, so that call must tolerate repeats.
                    val threshold = 4
                    if (lastVisible >= totalItems - threshold) {
                        viewModel.loadMoreIfNeeded()
                    }
                }
            }
        })
        // The pull gesture is disabled here. renderState still calls finishRefresh whenever
        // state.isRefreshing is false.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
    }

    private fun setupStateButtons() {
        // These buttons sit on the state panels: store, import, and retry via refresh.
        binding.primaryButton.setOnClickListener { viewModel.openStore() }
        binding.secondaryButton.setOnClickListener { viewModel.openImport() }
        binding.tertiaryButton.setOnClickListener { viewModel.refresh() }
    }

    // --- Rendering ---

    private fun renderState(state: SkillsUiState) {
        val items = state.items
        // The initial-empty panel needs the flag, no items and no keyword. With a keyword and no
        // items, the search-empty case applies instead, and only after a successful load.
        val showEmptyState = state.isInitialEmpty && items.isEmpty() && state.searchKeyword.isEmpty()
        val showEmptySearch = items.isEmpty() && state.searchKeyword.isNotEmpty() &&
            state.loadStatus == LoadStatus.Success
        val isLoading = state.loadStatus == LoadStatus.Loading && items.isEmpty()
        val isError = state.loadStatus == LoadStatus.Error && items.isEmpty()
        // Items already on screen keep the list visible during Loading or Error, because only an
        // empty list shows those panels. Example: keyword "abc", no items, status Success and not
        // initial-empty gives showList true and showEmptySearch true. The search-empty view then
        // appears inside the success panel and the recycler hides.
        val showList = !isLoading && !isError && !showEmptyState

        binding.skillStateLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.skillStateInitialEmpty.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        binding.skillStateError.visibility = if (isError) View.VISIBLE else View.GONE
        binding.skillStateSuccess.visibility = if (showList) View.VISIBLE else View.GONE
        binding.skillStateSearchEmpty.visibility = if (showList && showEmptySearch) View.VISIBLE else View.GONE
        binding.skillRecycler.visibility = if (showList && !showEmptySearch) View.VISIBLE else View.GONE
        // The marketplace banner is hidden while any search keyword is set.
        binding.skillMarketplaceBanner.visibility = if (state.searchKeyword.isEmpty()) View.VISIBLE else View.GONE
        if (!state.isRefreshing) binding.refreshLayout.finishRefresh()

        // Scrolling waits for the commit callback so that position 0 refers to the new list, not
        // the previous one.
        adapter.submitList(items) {
            scrollToTopIfNeeded(items)
        }
    }

    private fun scrollToTopIfNeeded(items: List<SkillDetail>) {
        if (!scrollToTopPending) return
        if (items.isEmpty()) return
        scrollToTopPending = false
        binding.skillRecycler.scrollToPosition(0)
    }

    private fun showAddMenu(anchor: View) {
        val items = listOf(
            SkyPopupMenuItem(
                iconRes = DrawableIds.iconShare,
                label = getString(ResourceIds.skillMenuStore),
                onClick = { viewModel.openStore() }
            ),
            SkyPopupMenuItem(
                iconRes = DrawableIds.iconDownload,
                label = getString(ResourceIds.skillMenuImport),
                onClick = { viewModel.openImport() }
            )
        )
        SkyPopupMenu.show(anchor, items, gravity = Gravity.END)
    }

    private fun showItemMenu(anchor: View, position: Int, item: SkillDetail) {
        // Only items whose addType is 2 get share, edit and download entries. Delete is always
        // added last, so the menu has either one or four entries.
        val isMine = item.addType == 2
        // This value affects only the tint of the delete entry, not whether it appears.
        val isFavorites = item.isDefault || item.legacySubOfficeId.isNotEmpty()
        val items = mutableListOf<SkyPopupMenuItem>()
        if (isMine) {
            items.add(
                SkyPopupMenuItem(
                    iconRes = DrawableIds.iconShare,
                    label = getString(ResourceIds.skillShare),
                    onClick = { viewModel.shareSkill(item) }
                )
            )
            // Edit and download pass the position captured when the menu was opened, not the item
            // itself.
            items.add(
                SkyPopupMenuItem(
                    iconRes = DrawableIds.iconEdit,
                    label = getString(ResourceIds.skillEdit),
                    onClick = { viewModel.onEditClick(position) }
                )
            )
            items.add(
                SkyPopupMenuItem(
                    iconRes = DrawableIds.iconDownload,
                    label = getString(ResourceIds.ralveDor),
                    onClick = { viewModel.downloadSkill(position) }
                )
            )
        }
        // Skills that are neither default nor legacy get the destructive style
        items.add(
            SkyPopupMenuItem(
                iconRes = DrawableIds.iconDelete,
                label = getString(ResourceIds.skillDelete),
                iconTintRes = if (isFavorites) ColorRes.colorNormal else ColorRes.colorDestructive,
                labelTintRes = if (isFavorites) ColorRes.colorNormal else ColorRes.colorDestructive,
                onClick = { viewModel.requestDelete(position) }
            )
        )
        SkyPopupMenu.show(anchor, items, gravity = Gravity.END)
    }

    // --- Actions ---

    private fun showConfirmDialog(item: SkillDetail, position: Int) {
        // Shown for a ConfirmDelete action. The item and index from that action are passed
        // unchanged to viewModel.deleteSkill.
        ConfirmDialogHelper.show(supportFragmentManager) {
            title = getString(ResourceIds.skillDelete)
            content = getString(ResourceIds.skillDeleteConfirmContent)
            detail = getString(ResourceIds.skillDelete)
            subtitle = getString(ResourceIds.commonCancel)
            showCheckbox = true
            onCancel { viewModel.deleteSkill(item, position) }
        }
    }

    // --- Result handling ---

    private fun onDetailResult(result: ActivityResult) {
        val data = result.data
        // Cancelled results and results without data are ignored and leave pendingSkillId as it
        // is. openDetail overwrites it on the next launch.
        if (data == null || result.resultCode != RESULT_OK) return
        if (data.getBooleanExtra("deleted", false)) {
            // A deletion result may omit the skill, in which case the id saved by openDetail is
            // used. If both are missing, nothing is removed.
            val skillId = IntentCompat.getParcelableExtra(data, "updated_skill", SkillDetail::class.java)?.skillId
                ?: pendingSkillId
            skillId?.let { viewModel.removeSkill(it) }
        } else {
            val updated = IntentCompat.getParcelableExtra(data, "updated_skill", SkillDetail::class.java)
            // Without the deleted flag, a returned skill replaces its list entry. If no skill is
            // returned, the list is left unchanged.
            updated?.let { viewModel.updateSkill(it) }
        }
        pendingSkillId = null
    }

    private fun onUploadResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        // Missing data counts as not modified, so no refresh happens.
        val hasModified = result.data?.getBooleanExtra("has_modified", false) ?: false
        if (hasModified) {
            // The flag is set before refresh so that the first non-empty list the refresh produces
            // is scrolled to the top.
            scrollToTopPending = true
            viewModel.refresh()
        }
    }

    // --- Navigation ---

    private fun openDetail(route: String, item: SkillDetail) {
        // Saved before launching so that onDetailResult can remove the skill even if the result
        // leaves it out.
        pendingSkillId = item.skillId
        val intent = TheRouter.build(route).createIntent(this)
        intent.putExtra("skill_detail", item)
        // Only the "/skill_my_detail" route is tagged skills_list. Any other route reports
        // unknown.
        val entrySource = if (route == "/skill_my_detail") "skills_list" else "unknown"
        intent.putExtra("project_id", "")
        intent.putExtra("entry_source", entrySource)
        // Log text is built only when logging is enabled or debugAlways is set and at least one
        // logger is registered. The same guard wraps every log call below.
        if ((LogRegistry.isEnabled || LogRegistry.debugAlways) && LogRegistry.loggers.isNotEmpty()) {
            val event = "event=skill_detail_entry skill_id=${item.skillId} origin_file_id=${item.originFileId} " +
                "is_added=${item.isAdded} project_id= project_id_present=false " +
                "session_id= entry_source=$entrySource"
            LogRegistry.loggers.forEach { it.d("SkillsActivity", event, null) }
        }
        detailLauncher.launch(intent)
    }

    private fun handleEvent(event: SkillListAction) {
        when (event) {
            is SkillListAction.ShowToast -> {
                this.showTextToast(event.message.toString())
            }
            is SkillListAction.ShowToastRes -> {
                this.showTextToast(getString(event.resId))
            }
            is SkillListAction.ConfirmDelete -> showConfirmDialog(event.skill, event.index)
            SkillListAction.NavigateToMarketplace -> {
                TheRouter.build("/skill_marketplace").navigation(this)
            }
            // Upload is launched for a result, which is handled by onUploadResult. The marketplace
            // above is opened without one.
            SkillListAction.NavigateToUpload -> uploadLauncher.launch(
                TheRouter.build("/skill_upload").createIntent(this)
            )
            is SkillListAction.StartDownload -> downloadArtifact(event)
            is SkillListAction.NavigateToDetail -> openDetail(event.route, event.skill)
            is SkillListAction.OpenHomeInput -> openSkillPreview(event)
        }
    }

    private fun openSkillPreview(event: SkillListAction.OpenHomeInput) {
        val request = localizeSkill(event.request)
        SkillRouteDispatcher.dispatchRequest(this, request)
    }

    private fun localizeSkill(request: HomeInputOpenRequest): HomeInputOpenRequest {
        var updated = request
        // Use the localized query template when several skills are attached and no query is given
        val skillNames = SkillInputJsonMapper.parseSkillNames(request.skillsJson)
        val trimmedQuery = request.query?.trim().orEmpty()
        // Example: a query of only spaces with skillsJson naming two skills gets the template,
        // formatted with the literal placeholders {skill1} and {skill2}. One skill, or any
        // non-blank query, keeps the original query. SkillTitleFormatter is applied in every case.
        if (trimmedQuery.isBlank() && skillNames.size >= 2) {
            updated = updated.copy(
                query = getString(ResourceIds.skillQueryTemplate, "{skill1}", "{skill2}")
            )
        }
        updated = SkillTitleFormatter.applySkillNameToRequest(this, updated)
        return updated
    }

    private fun downloadArtifact(event: SkillListAction.StartDownload) {
        // With no dot, substringAfterLast returns the whole name, and removeSuffix then leaves the
        // name unchanged. Example: "report.zip" gives extension "zip" and skillName "report".
        // "a.tar.gz" gives "gz" and "a.tar".
        val extension = event.fileName.substringAfterLast('.', event.fileName)
        val downloadRequest = SkillArtifactDownloader.buildDownloadRequest(
            skillId = event.skillId,
            skillFileUrl = event.skillFileUrl,
            skillName = event.fileName.removeSuffix(".$extension"),
            fileName = event.fileName,
            origin = ArtifactOrigin(
                isFrom = "skills_list",
                taskId = event.skillId.trim(),
                skillId = event.skillId.trim()
            ),
            downloadStatusKey = event.skillId
        )
        if ((LogRegistry.isEnabled || LogRegistry.debugAlways) && LogRegistry.loggers.isNotEmpty()) {
            val opeDownloadEvent = "event=skills_list_download_request skill_id=${event.skillId} " +
                    "artifact_id=${downloadRequest.ref.artifactId} " +
                    "origin_file_id= " +
                    "file_type=${downloadRequest.ref.fileType} " +
                    "download_status_key=${downloadRequest.downloadStatusKey} " +
                    "project_id= project_id_present=false"
            LogRegistry.loggers.forEach { it.d("SkillsActivity", opeDownloadEvent, null) }
        }
        val navigator = TheRouter.get(ArtifactNavigator::class.java)
        // Without a registered navigator the download cannot start, so a warning is logged and the
        // failure toast is shown.
        if (navigator == null) {
            if ((LogRegistry.isEnabled || LogRegistry.debugAlways) && LogRegistry.loggers.isNotEmpty()) {
                val missingEvent = "event=skills_list_download_service_missing skill_id=${event.skillId} " +
                    "file_type=${downloadRequest.ref.fileType} project_id_present=false"
                LogRegistry.loggers.forEach {
                    it.w(
                        "SkillsActivity",
                        missingEvent,
                        null
                    )
                }
            }
            this.showTextToast(getString(ResourceIds.downloadFailed))
            return
        }
        // Any exception from showDownloadOptions is logged with only its class name and turned
        // into false. It therefore ends in the same toast as a false return.
        val opened = runCatching {
            navigator.showDownloadOptions(this, downloadRequest, null, null)
        }.onFailure { throwable ->
            if ((LogRegistry.isEnabled || LogRegistry.debugAlways) && LogRegistry.loggers.isNotEmpty()) {
                val failedEvent = "event=skills_list_download_request_failed skill_id=${event.skillId} " +
                    "file_type=${downloadRequest.ref.fileType} " +
                    "error_type=${throwable::class.simpleName}"
                LogRegistry.loggers.forEach {
                    it.e(
                        "SkillsActivity",
                        failedEvent,
                        null
                    )
                }
            }
        }.getOrDefault(false)
        if ((LogRegistry.isEnabled || LogRegistry.debugAlways) && LogRegistry.loggers.isNotEmpty()) {
            val resultEvent = "event=skills_list_download_request_result skill_id=${event.skillId} " +
                "artifact_id=${downloadRequest.ref.artifactId} " +
                "file_type=${downloadRequest.ref.fileType} " +
                "opened=$opened project_id_present=false"
            LogRegistry.loggers.forEach { it.d("SkillsActivity", resultEvent, null) }
        }
        if (!opened) {
            this.showTextToast(getString(ResourceIds.downloadFailed))
        }
    }

    private fun observeFlows() {
        // Each collect suspends for as long as the flow runs, so state and events need separate
        // coroutines. Both stop when the screen drops below STARTED and resume on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderState(it) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.event.collect { event -> handleEvent(event) }
            }
        }
    }

    // --- Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must already hold the inflated layout here, so createContentView has to have
        // run. Every setup call below reads binding.
        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)
        setupToolbarClicks()
        setupSearch()
        setupBannerClicks()
        setupRecycler()
        setupStateButtons()
        observeFlows()
        // The initial load is requested only after all listeners and collectors are in place.
        viewModel.reloadFromSource("personal_center")
    }

    override fun statusBarColor(isNightMode: Boolean): Int? =null

    override fun createContentView(): View {
        // Inflates and stores the binding that every setup method and renderState read.
        binding = SkillsBinding.inflate(layoutInflater)
        return binding.root
    }
}
