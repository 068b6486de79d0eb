package com.altavik.feature.scheduled_tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import app.channel.ScheduledTaskDetailViewModel
import app.channel.TaskViews
import app.scheduledtasks.ScheduledTaskDetailActivityBase
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import java.time.Clock
import javax.inject.Inject
import kotlinx.coroutines.launch
import schedule.TaskFormatter
import app.ui.view.showTextToast

/**
 * One scheduled task: its settings on the first tab and its recent runs on the second. The task
 * can be run at once, edited or deleted from here; any change sets RESULT_OK, so the list
 * reloads when this screen closes.
 */
@AndroidEntryPoint
class ScheduledTaskDetailActivity : ScheduledTaskDetailActivityBase() {

    private val viewModel: ScheduledTaskDetailViewModel by viewModels()

    @Inject
    lateinit var clock: Clock

    private lateinit var root: View
    private lateinit var infoTab: TextView
    private lateinit var historyTab: TextView
    private lateinit var infoPanel: View
    private lateinit var historyList: LinearLayout
    private lateinit var loadingView: View
    private lateinit var errorView: TextView
    private lateinit var runNowButton: TextView

    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onEditResult
    )

    override fun createContentView(): View {
        root = LayoutInflater.from(this).inflate(R.layout.scheduled_task_detail_activity, null)
        return root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        infoTab = root.findViewById(R.id.scheduled_detail_tab_info)
        historyTab = root.findViewById(R.id.scheduled_detail_tab_history)
        infoPanel = root.findViewById(R.id.scheduled_detail_info)
        historyList = root.findViewById(R.id.scheduled_detail_history)
        loadingView = root.findViewById(R.id.scheduled_detail_loading)
        errorView = root.findViewById(R.id.scheduled_detail_error)
        runNowButton = root.findViewById(R.id.scheduled_detail_run_now)
        root.requireViewById<ImageView>(R.id.scheduled_detail_back).setOnClickListener { finish() }
        root.requireViewById<View>(R.id.scheduled_detail_edit).setOnClickListener { openEditor() }
        root.requireViewById<View>(R.id.scheduled_detail_delete).setOnClickListener { viewModel.deleteCurrentJob() }
        infoTab.setOnClickListener { viewModel.selectTab(0) }
        historyTab.setOnClickListener { viewModel.selectTab(1) }
        runNowButton.setOnClickListener { viewModel.runJobNow() }
        errorView.setOnClickListener { viewModel.markModifiedAndReload() }
        observeViewModel()
        // A missing job id leaves the screen empty with its error text.
        viewModel.openJob(
            jobId = intent.getStringExtra(EXTRA_JOB_ID).orEmpty(),
            initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, 0)
        )
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect(::render) }
                launch {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            is ScheduledTaskDetailViewModel.ViewEvent.Toast ->
                                showTextToast(event.message ?: getString(R.string.scheduled_task_load_failed))
                            ScheduledTaskDetailViewModel.ViewEvent.Deleted -> {
                                showTextToast(getString(R.string.task_deleted))
                                setResult(RESULT_OK)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun render(state: ScheduledTaskDetailViewModel.UiState) {
        if (state.modified) setResult(RESULT_OK)
        loadingView.isVisible = state.loading
        errorView.isVisible = state.error && !state.loading
        val selectedColor = ContextCompat.getColor(this, R.color.text_primary)
        val otherColor = ContextCompat.getColor(this, R.color.text_secondary)
        infoTab.setTextColor(if (state.selectedTab == 0) selectedColor else otherColor)
        historyTab.setTextColor(if (state.selectedTab == 1) selectedColor else otherColor)
        infoTab.setBackgroundResource(if (state.selectedTab == 0) R.drawable.bg_tab_selected else 0)
        historyTab.setBackgroundResource(if (state.selectedTab == 1) R.drawable.bg_tab_selected else 0)
        infoPanel.isVisible = state.selectedTab == 0 && state.task != null
        historyList.isVisible = state.selectedTab == 1
        runNowButton.isEnabled = !state.isRunNowInFlight && !state.hasRunningJob()
        runNowButton.alpha = if (runNowButton.isEnabled) 1f else 0.5f
        state.task?.let { renderTask(it, state) }
        renderRuns(state.recentRuns, state.task?.name.orEmpty())
    }

    private fun renderTask(task: CreationScheduleTaskItem, state: ScheduledTaskDetailViewModel.UiState) {
        root.requireViewById<TextView>(R.id.scheduled_detail_title).text = task.name
        root.requireViewById<TextView>(R.id.scheduled_detail_prompt).text = task.prompt
        root.requireViewById<TextView>(R.id.scheduled_detail_schedule).text =
            task.scheduleDisplay.ifBlank { TaskFormatter.formatTimeText(task) }
        root.requireViewById<TextView>(R.id.scheduled_detail_channel).text =
            task.deliveryChannelDisplay.ifBlank { TaskFormatter.getChannelName(task.channelType.ifBlank { "altavik" }) }
        // A task without a model runs on the default mode, named by the model config.
        val modelName = state.modelConfig?.llmModels?.firstOrNull { it.modelKey == task.model }?.modelName
            ?: task.model.ifBlank { getString(R.string.scheduled_task_default_model) }
        root.requireViewById<TextView>(R.id.scheduled_detail_model).text = modelName
        root.requireViewById<TextView>(R.id.scheduled_detail_status).setText(
            if (task.enabled) R.string.scheduled_task_enabled else R.string.scheduled_task_disabled
        )
    }

    private fun renderRuns(runs: List<SchedulerRunItem>, taskName: String) {
        historyList.removeAllViews()
        if (runs.isEmpty()) {
            historyList.addView(TextView(this).apply {
                setText(R.string.scheduled_task_no_runs)
                TaskViews.styleHint(this)
            })
            return
        }
        for (run in runs) {
            historyList.addView(
                TaskViews.createRunCard(
                    context = this,
                    run = run,
                    taskName = taskName,
                    onTap = {},
                    onArtifact = { _, _ -> },
                    isArtifactDownloading = { _, _ -> false },
                )
            )
        }
    }

    private fun openEditor() {
        val jobId = viewModel.state.value.jobId
        if (jobId.isBlank()) return
        editLauncher.launch(
            TheRouter.build("/scheduled_task_edit")
                .withString(EXTRA_JOB_ID, jobId)
                .createIntent(this)
        )
    }

    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        viewModel.markModifiedAndReload()
    }

    companion object {
        const val EXTRA_JOB_ID = "job_id"
        const val EXTRA_INITIAL_TAB = "initial_tab"
    }
}
