/*
 * Shows two tabs of scheduled work, with tasks and recommended templates on tab 0 and run history
 * on tab 1, all drawn from the view model's uiState and eventFlow. renderState chooses between the
 * loading view, the error view and the list, and ScheduleListBuilder turns the state into rows for
 * TaskListAdapter. Adapter callbacks and menus route back here to open the editor, detail,
 * template and project pages through TheRouter; OK results come back through the result launchers
 * and trigger a reload or refresh. Artifact download status from ArtifactNavigator is cached in
 * downloadingKeys for the adapter to query, and template-card impressions are reported after each
 * list commit and on scroll.
 */
package com.altavik.feature.scheduled_tasks

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artifact2.ArtifactNavigator
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunArtifact
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem
import com.therouter.TheRouter
import app.scheduledtasks.ProjectDetailOpenRequestFactory
import app.scheduledtasks.ScheduledArtifactRequestFactory
import app.scheduledtasks.ScheduledTasksActivityBase
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding10.ListDetailBinding
import app.ui.dialog.ConfirmDialogHelper
import helper.RunTimeFormatter
import schedule.ScheduleTemplateIntents
import app.home.input2.DraftStrategy
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.home.input2.TemplateLauncher
import insets.EdgeToEdgeUtils
import java.time.Clock
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import app.navigation.ProjectDetailLauncher
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.popup.PopupAnchor
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import refresh.RefreshHeaderFactory
import app.channel.ScheduleListBuilder
import app.channel.ScheduleListItem
import app.channel.ScheduledTasksViewModel
import app.channel.TaskListAdapter
import schedule.createPrimaryButton
import schedule.dimenPx
import schedule.dimenSp
import app.ui.view.showTextToast
import app.ui.view.showToast
import app.scheduled.track.ScheduledTaskTracker

@AndroidEntryPoint
class ScheduledTasksActivity : ScheduledTasksActivityBase() {
    /**
     * Set in createContentView; code that can run from posted or flow callbacks checks
     * isInitialized before touching it.
     */
    private lateinit var binding: ListDetailBinding
    private val viewModel: ScheduledTasksViewModel by viewModels()
    private lateinit var listAdapter: TaskListAdapter
    /**
     * Status keys of artifacts currently in DOWNLOADING state, replaced as a whole on each
     * openState emission and read by isArtifactDownloading; empty until the first emission, so no
     * artifact shows as downloading before then.
     */
    private var downloadingKeys: Set<String> = emptySet()
    /**
     * Keys of template cards already reported as shown; nothing in this class clears it, so each
     * key is reported at most once per activity instance.
     */
    private val shownRunKeys = mutableSetOf<String>()

    /**
     * Passed to RunTimeFormatter so run subtitles are formatted relative to this clock.
     */
    @Inject
    lateinit var clock: Clock

    /**
     * Result launchers are registered as fields because registerForActivityResult must be called
     * before the activity is created; this one serves both new-task and edit-task editor launches.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onCreateResult
    )

    /**
     * Template list page opened from the plus menu; an OK result reloads everything, as for the
     * editor.
     */
    private val templatesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onTemplateResult
    )

    /**
     * Task detail page; an OK result only refreshes, not reloadAll.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onEditResult
    )

    override fun createContentView(): View {
        binding = ListDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.apply(binding.root)
        binding.secondImage.setOnClickListener(::onBackClick)
        binding.firstImage.setOnClickListener(::onMoreClick)
        // subtitleText acts as the first tab (index 0) and titleText as the second (index 1);
        // updateTabSelection styles them in the same pairing.
        binding.subtitleText.setOnClickListener(::onFirstTabClick)
        binding.titleText.setOnClickListener(::onSecondTabClick)
        binding.customList.setRefreshHeader(RefreshHeaderFactory.create(binding.bodyLayout))
        // Pull-up loading is off because paging is driven by the scroll listener through
        // loadMoreIfNeeded.
        binding.customList.setEnableLoadMore(false)
        binding.customList.setOnRefreshListener(::onRefresh)
        setupRecyclerView()
        // Collectors are set up before initialize, but they only start collecting once the
        // activity reaches STARTED.
        observeUiState()
        // A missing initial_tab extra selects tab 0; a missing from extra passes null.
        viewModel.initialize(
            initialTab = intent.getIntExtra("initial_tab", 0),
            from = intent.getStringExtra("from")
        )
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // Collectors are cancelled when the activity stops and relaunched when it starts
            // again, so rendering and toasts only happen while it is at least STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        renderState(state)
                    }
                }
                launch {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            is ScheduledTasksViewModel.UiEvent.Toast -> {
                                // A toast event with a null message falls back to the generic
                                // create-failed text.
                                showTextToast(event.message ?: getString(R.string.scheduled_task_create_failed_toast))
                            }

                            is ScheduledTasksViewModel.UiEvent.Deleted -> {
                                showToast(R.string.task_deleted)
                            }
                        }
                    }
                }
                launch {
                    // If no ArtifactNavigator is registered or it has no openState, only this
                    // child coroutine ends; downloadingKeys then stays empty and the other two
                    // collectors keep running.
                    val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return@launch
                    val openState = navigator.openState ?: return@launch
                    openState.collect { openStateList ->
                        val keys = openStateList.asSequence()
                            .filter { it.status == ArtifactDownloadRuntimeStatus.DOWNLOADING }
                            .mapNotNull { it.statusKey.takeIf { key -> key.isNotBlank() } }
                            .toSet()
                        // Set equality skips rebinding when an emission does not change which
                        // artifacts are downloading.
                        if (keys == downloadingKeys) return@collect
                        downloadingKeys = keys
                        if (!::binding.isInitialized) return@collect
                        // Only on the runs tab are the adapter's visible rows refreshed; on tab 0
                        // the new keys are only seen when rows are next bound.
                        if (viewModel.uiState.value.selectedTab == 1) {
                            listAdapter.onVisibleRangeChanged(binding.recyclerView)
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        listAdapter = TaskListAdapter(
            onTaskTap = { task ->
                openTaskDetail(task.id)
            },
            onTaskMore = { view, task ->
                showTaskMenu(view, task)
            },
            onTaskToggle = { task, enabled ->
                viewModel.setTaskEnabled(task, enabled)
            },
            onOpenRunChat = ::onRunClick,
            onArtifact = ::downloadArtifact,
            isArtifactDownloading = ::isArtifactDownloading,
            onCreateWithChat = ::openCreateWithChat,
            onCreateTask = { entryFrom ->
                openTaskEditor(null, entryFrom)
            },
            onTemplateTap = ::openTemplate
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, list updates and visible-range rebinds do not play change
        // animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = listAdapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Impressions are checked on every scroll in any direction, while paging is only
                // attempted when scrolling down (dy > 0).
                trackVisibleRuns()
                if (dy <= 0) return
                loadMoreIfNeeded()
            }
        })
    }

    /**
     * Example: tab 1, loading true, runsInitialized false, no runs, no error gives showNoResult
     * true and showLoading false, so the list stays visible with skeleton rows instead of the
     * full-screen loading view.
     */
    fun renderState(state: ScheduledTasksViewModel.UiState) {
        updateTabSelection(state.selectedTab)
        // The error view replaces the content; its button retries with refresh.
        val hasError = state.error
        val showTemplatesOnly = state.selectedTab == 0 && state.tasks.isEmpty() && !state.loading && !hasError
        val showNoResult = state.selectedTab == 1 &&
            state.runs.isEmpty() &&
            (state.runsLoading || (state.loading && !state.runsInitialized)) &&
            !hasError
        val showLoading = state.loading && !showNoResult
        // Content is shown when nothing blocks it, or in the skeleton case above even while
        // loading is true.
        val showMainContent = (!showLoading && !hasError) || showNoResult
        binding.loadingView.isVisible = showLoading
        binding.includedBinding.root.isVisible = hasError
        binding.topFrame.isVisible = showMainContent
        binding.customList.refreshContent().isVisible = showMainContent
        // The pull-to-refresh header is finished only when all five loading flags are false, so it
        // stays active through pending paging or runs loading.
        if (!state.refreshing && !state.loading && !state.tasksLoadingMore && !state.runsLoadingMore && !state.runsLoading) {
            binding.customList.finishRefresh()
        }

        // The error view's text and retry action are set again on every render, which is harmless
        // because they do not depend on state.
        binding.includedBinding.root.findViewById<TextView>(R.id.empty_text)?.setText(R.string.scheduled_task_empty_results)
        binding.includedBinding.root.findViewById<TextView>(R.id.go_home_button)?.setOnClickListener {
            viewModel.refresh()
        }

        // While loading or in error, the adapter keeps its last submitted list.
        if (showLoading || hasError) return
        if (showTemplatesOnly) {
            submitTemplateList(state)
            return
        }
        if (state.selectedTab == 0) {
            submitTemplateList(state)
        } else {
            submitRunList(state)
        }
    }

    /**
     * showSkeleton uses the same condition as showNoResult in renderState; a run's subtitle uses
     * finishedAt and falls back to startedAt for runs still without a finish time.
     */
    fun submitRunList(state: ScheduledTasksViewModel.UiState) {
        listAdapter.submitList(
            ScheduleListBuilder.buildRunItems(
                runs = state.runs,
                runSchedulers = state.runSchedulers,
                showSkeleton = state.runsLoading || (state.loading && !state.runsInitialized),
                showLoadingMore = state.runsLoadingMore,
                hasMore = state.runsHasMore,
                subtitleMapper = { run -> RunTimeFormatter.formatRunTime(this, run.finishedAt ?: run.startedAt, clock) },
                templates = state.templates,
                templatesLoading = state.templatesLoading
            )
        ) {
            // Posting defers the impression check until after the committed list has been laid
            // out, so visible positions match the new rows.
            binding.recyclerView.post {
                trackVisibleRuns()
            }
        }
    }

    fun submitTemplateList(state: ScheduledTasksViewModel.UiState) {
        listAdapter.submitList(
            ScheduleListBuilder.buildTaskItems(
                tasks = state.tasks,
                templates = state.templates,
                templatesLoading = state.templatesLoading,
                tasksLoadingMore = state.tasksLoadingMore,
                showNoResult = state.tasksInitialized && state.tasks.isEmpty()
            )
        ) {
            binding.recyclerView.post {
                trackVisibleRuns()
            }
        }
    }

    /**
     * Despite the name, only TemplateCard rows are reported; other row types in the visible range
     * are skipped.
     */
    fun trackVisibleRuns() {
        // Guards calls from scroll or posted callbacks that arrive before setup or after views
        // change.
        if (!::listAdapter.isInitialized || !::binding.isInitialized) return
        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION is returned when nothing is laid out, for example an empty list.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        val items = listAdapter.currentList
        for (position in first..last) {
            // getOrNull covers positions that no longer exist in the current list.
            val cardItem = items.getOrNull(position) as? ScheduleListItem.TemplateCard ?: continue
            // Each template card is reported once per entry position and template
            val key = cardItem.entryPosition + ":" + cardItem.template.templateId.ifBlank { cardItem.templatePosition.toString() }
            // add returns true only the first time; for example entryPosition "p" with a blank
            // templateId at templatePosition 3 gives key "p:3", and later scrolls past it send
            // nothing.
            if (shownRunKeys.add(key)) {
                ScheduledTaskTracker.sendTemplateCardShow(
                    page = cardItem.entryPosition,
                    templateId = cardItem.template.templateId,
                    position = cardItem.templatePosition
                )
            }
        }
    }

    fun loadMoreIfNeeded() {
        if (!::binding.isInitialized) return
        // No paging while the content is hidden by the loading or error view.
        if (binding.customList.refreshContent().visibility != View.VISIBLE) return
        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Fires when one of the last two rows is visible: with 20 items, lastVisible 18 loads more
        // and 17 does not; it runs on every qualifying scroll event and does not deduplicate
        // requests itself.
        if (lastVisible >= listAdapter.itemCount - 2) {
            if (viewModel.uiState.value.selectedTab == 0) {
                viewModel.loadMoreTasks()
            } else {
                viewModel.loadMoreRuns()
            }
        }
    }

    private fun updateTabSelection(selectedTab: Int) {
        // Resource id 0 clears the selected-tab background from the other tab.
        binding.subtitleText.setBackgroundResource(if (selectedTab == 0) R.drawable.bg_tab_selected else 0)
        binding.titleText.setBackgroundResource(if (selectedTab == 1) R.drawable.bg_tab_selected else 0)
        binding.subtitleText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedTab == 0) R.color.text_primary else R.color.text_secondary
            )
        )
        binding.titleText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedTab == 1) R.color.text_primary else R.color.text_secondary
            )
        )
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onRunClick(run: SchedulerRunItem) {
        val sessionId = run.sessionId.orEmpty()
        val jobId = run.jobId
        // Backend comes from the run, else from the runSchedulers entry for its jobId, else an
        // empty string.
        val backend = run.backend.ifBlank { viewModel.uiState.value.runSchedulers[run.jobId]?.backend.orEmpty() }
        openProjectDetail(sessionId = sessionId, jobId = jobId, backend = backend)
    }

    private fun onFirstTabClick(view: View) {
        viewModel.selectTab(0)
    }

    private fun onSecondTabClick(view: View) {
        viewModel.selectTab(1)
    }

    private fun onMoreClick(view: View) {
        showPlusMenu(view)
    }

    private fun onRefresh(it: RefreshLayout) {
        viewModel.refresh(false)
    }

    private fun showPlusMenu(anchor: View) {
        // The dimension in pixels is converted to dp for minWidthDp; for example 480 px at density
        // 3.0 gives 160.
        val width = (dimenPx(R.dimen.popup_menu_width) / resources.displayMetrics.density).roundToInt()
        val menuItems = listOf(
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_chat,
                label = getString(R.string.scheduled_task_menu_chat),
                onClick = ::onMenuChat
            ),
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_template,
                label = getString(R.string.scheduled_task_menu_templates),
                onClick = ::onMenuTemplates
            ),
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_create,
                label = getString(R.string.scheduled_task_menu_create),
                onClick = ::onMenuCreate
            )
        )
        SkyPopupMenu.show(
            anchor = anchor,
            items = menuItems,
            gravity = Gravity.END,
            minWidthDp = width,
            endAlignment = PopupAnchor.AnchorEnd
        )
    }

    private fun onMenuChat() {
        openCreateWithChat()
    }

    private fun onMenuTemplates() {
        // The impression is sent before navigating, with the same "plus_menu" origin passed to the
        // page.
        ScheduledTaskTracker.sendTemplateListShow(entryFrom = "plus_menu")
        openTemplates(entryFrom = "plus_menu")
    }

    private fun onMenuCreate() {
        openTaskEditor(null, "plus_menu")
    }

    fun showTaskMenu(anchor: View, task: CreationScheduleTaskItem) {
        val menuItems = listOf(
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_edit,
                label = getString(R.string.action_edit),
                onClick = {
                    onTaskEditClick(task)
                }
            ),
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_rename,
                label = getString(R.string.rename),
                onClick = {
                    onRenameClick(task)
                }
            ),
            SkyPopupMenuItem(
                iconRes = R.drawable.ic_menu_delete,
                label = getString(R.string.delete_task),
                labelTintRes = R.color.text_danger,
                iconTintRes = R.color.text_danger,
                onClick = {
                    onDeleteClick(task)
                }
            )
        )
        SkyPopupMenu.show(
            anchor = anchor,
            items = menuItems,
            gravity = Gravity.END,
            endAlignment = PopupAnchor.AnchorEnd
        )
    }

    private fun onTaskEditClick(task: CreationScheduleTaskItem) {
        openTaskEditor(task.id)
    }

    private fun onRenameClick(task: CreationScheduleTaskItem) {
        showRenameDialog(task)
    }

    private fun onDeleteClick(task: CreationScheduleTaskItem) {
        showDeleteConfirm(task)
    }

    fun showDeleteConfirm(task: CreationScheduleTaskItem) {
        // Deletion only happens on confirm; the success toast comes later through the Deleted UI
        // event.
        ConfirmDialogHelper.show(supportFragmentManager) {
            title = getString(R.string.delete_task)
            content = getString(R.string.delete_task_detail)
            subtitle = getString(R.string.cancel)
            detail = getString(R.string.confirm)
            showCheckbox = true
            onConfirm {
                onTaskDeleteConfirmed(task)
            }
        }
    }

    private fun onTaskDeleteConfirmed(item: CreationScheduleTaskItem) {
        viewModel.deleteTask(item)
    }

    /**
     * The rename sheet is built in code, with the current name preselected on focus so typing
     * replaces it.
     */
    fun showRenameDialog(task: CreationScheduleTaskItem) {
        val dialog = BottomSheetDialog(this)
        val inputView = EditText(this).apply {
            setSingleLine(true)
            setText(task.name)
            hint = getString(R.string.rename_hint)
            setSelectAllOnFocus(true)
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            setHintTextColor(ContextCompat.getColor(context, R.color.text_hint))
            textSize = dimenSp(R.dimen.text_size_input)
            background = ContextCompat.getDrawable(context, R.drawable.bg_input)
            setPadding(dimenPx(R.dimen.input_padding_horizontal), 0, dimenPx(R.dimen.input_padding_horizontal), 0)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dimenPx(R.dimen.input_height)
            )
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.bg_bottom_sheet)
            setPadding(
                dimenPx(R.dimen.sheet_padding),
                dimenPx(R.dimen.sheet_padding),
                dimenPx(R.dimen.sheet_padding),
                dimenPx(R.dimen.sheet_padding)
            )
            addView(
                TextView(context).apply {
                    setText(R.string.rename)
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                    textSize = dimenSp(R.dimen.text_size_title)
                    typeface = Typeface.DEFAULT_BOLD
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            // Spacers are 1 px wide views that only add vertical gaps between title, input and
            // button.
            addView(
                View(context),
                LinearLayout.LayoutParams(
                    1,
                    dimenPx(R.dimen.sheet_spacing)
                )
            )
            addView(inputView)
            addView(
                View(context),
                LinearLayout.LayoutParams(
                    1,
                    dimenPx(R.dimen.sheet_spacing)
                )
            )
            addView(
                this@ScheduledTasksActivity.createPrimaryButton(getString(R.string.confirm)).apply {
                    setOnClickListener {
                        onRenameConfirmClicked(task, inputView, dialog)
                    }
                }
            )
        }
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.show()
        // Posted so focus and the keyboard request happen after the sheet's views are attached and
        // shown.
        inputView.post {
            focusAndShowKeyboard(inputView)
        }
    }

    private fun onRenameConfirmClicked(task: CreationScheduleTaskItem, inputView: EditText, dialog: BottomSheetDialog) {
        // Null text becomes an empty string and is passed on untrimmed; the sheet is dismissed
        // whatever the outcome.
        viewModel.renameTask(task, inputView.text?.toString().orEmpty())
        dialog.dismiss()
    }

    private fun focusAndShowKeyboard(inputView: EditText) {
        inputView.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
    }

    fun openCreateWithChat() {
        ScheduledTaskTracker.sendCreateWithChatClick()
        // If no TemplateLauncher is registered the launch is skipped without feedback, though the
        // click has already been tracked.
        TheRouter.get(TemplateLauncher::class.java)?.launchWithDefaultMode(
            context = this,
            request = HomeInputOpenRequest(
                source = "home",
                entryPoint = EntryPoint.INPUT_DOCK,
                customPlaceholder = getString(R.string.scheduled_task_empty_add),
                from = "home",
                draftStrategy = DraftStrategy.IGNORE
            )
        )
    }

    fun openTaskDetail(jobId: String) {
        // Rows without a job id do not open anything.
        if (jobId.isBlank()) return
        val intent = TheRouter.build("/scheduled_task_detail")
            .withString("job_id", jobId)
            .createIntent(this)
        detailLauncher.launch(intent)
    }

    fun openTaskEditor(
        jobId: String?,
        entryFrom: String = "plus_menu"
    ) {
        val navigator = TheRouter.build("/scheduled_task_edit")
        // A new task only carries its entry origin, passed through entryFromOrDefault with
        // "plus_menu" as fallback; an existing task only carries job_id.
        if (jobId.isNullOrBlank()) {
            navigator.withString(
                "scheduled_task_create_entry_from",
                with(ScheduledTaskTracker) { entryFrom.entryFromOrDefault("plus_menu") }
            )
        } else {
            navigator.withString("job_id", jobId)
        }
        editLauncher.launch(navigator.createIntent(this))
    }

    fun openTemplate(
        template: ScheduleRecTemplateItem,
        entryPosition: String,
        templatePosition: Int,
        action: String
    ) {
        ScheduledTaskTracker.sendTemplateCardClick(
            page = entryPosition,
            action = action,
            templateId = template.templateId,
            position = templatePosition
        )
        // Template data goes into the same editor route as manual creation, and entryPosition is
        // passed unchanged as the entry origin.
        val navigator = ScheduleTemplateIntents.withTemplate(
            navigator = TheRouter.build("/scheduled_task_edit"),
            item = template
        )
        navigator.withString("scheduled_task_create_entry_from", entryPosition)
        editLauncher.launch(navigator.createIntent(this))
    }

    fun openTemplates(entryFrom: String) {
        // Results of this page come back to onTemplateResult, which reloads everything on OK.
        templatesLauncher.launch(
            TheRouter.build("/scheduled_task_templates")
                .withString(
                    "scheduled_task_template_page_mode",
                    "create_task"
                )
                .withString(
                    "scheduled_task_template_entry_from",
                    with(ScheduledTaskTracker) { entryFrom.entryFromOrDefault("plus_menu") }
                )
                .createIntent(this)
        )
    }

    fun openProjectDetail(
        sessionId: String,
        jobId: String,
        backend: String
    ) {
        // A null request ends here silently without a toast; otherwise the job id is attached to
        // the chat arguments as scheduledTaskId.
        val request = ProjectDetailOpenRequestFactory.createRequest(
            projectId = sessionId,
            rendererVersion = backend
        )?.let { it.copy(chatArgs = it.chatArgs.copy(scheduledTaskId = jobId)) } ?: return
        val launcher = TheRouter.get(ProjectDetailLauncher::class.java)
        // CODE_NATIVE projects launch with the full request, others with chatArgs only; a missing
        // launcher counts as not launched and shows the failure toast.
        val launched = if (request.version == ProjectDetailVersion.CODE_NATIVE) {
            launcher?.launchFromRequest(this, request) == true
        } else {
            launcher?.launch(this, request.chatArgs) == true
        }
        if (!launched) {
            showToast(R.string.project_detail_launch_failed)
        }
    }

    private fun onCreateResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        // Creation can add tasks and runs, so both lists are reloaded rather than just refreshed.
        viewModel.reloadAll()
    }

    private fun onTemplateResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        viewModel.reloadAll()
    }

    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        // After the detail page the current data is refreshed without a full reload.
        viewModel.refresh(false)
    }

    private fun downloadArtifact(run: SchedulerRunItem, artifact: SchedulerRunArtifact) {
        // A blank file URL fails at once, before any request is built.
        if (artifact.fileUrl.isBlank()) {
            showToast(R.string.download_failed)
            return
        }
        val request = ScheduledArtifactRequestFactory.buildDownloadRequest(run, artifact)
        // Exceptions from the navigator and a missing navigator both count as not opened and lead
        // to the failure toast.
        val opened = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(this, request, null, null) == true
        }.getOrDefault(false)
        if (!opened) {
            showToast(R.string.download_failed)
        }
    }

    private fun isArtifactDownloading(run: SchedulerRunItem, artifact: SchedulerRunArtifact): Boolean {
        // Builds the same request as downloadArtifact so its key matches the keys from openState;
        // a blank key is never reported as downloading.
        val statusKey = ScheduledArtifactRequestFactory.buildDownloadRequest(run, artifact).downloadStatusKey
        return statusKey.isNotBlank() && downloadingKeys.contains(statusKey)
    }

    /**
     * Exposes the refresh layout's content view so its visibility can be toggled in renderState
     * and checked in loadMoreIfNeeded.
     */
    fun RefreshLayout.refreshContent(): View {
        return layout
    }

    companion object
}
