package com.altavik.feature.project_detail.chatv2

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.env.EnvironmentResolver
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail2.ProjectDetailBaseActivity
import app.projectdetail2.ProjectDetailListUiState
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import app.projectdetail2.ProjectDetailShellUiState
import app.projectdetail2.ProjectMigrationUiState
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import databinding.ProjectDetailChatV2Binding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Chat v2 project detail page (route /project_detail). The component fills mcpLegacyController and
 * audioRecorder through ProjectDetailActivityBinder before onCreate.
 */
class ProjectDetailActivity : ProjectDetailBaseActivity() {
    lateinit var mcpLegacyController: McpLegacyStore

    /** The environment resolver; the binder stores it under this name. */
    lateinit var audioRecorder: EnvironmentResolver

    lateinit var binding: ProjectDetailChatV2Binding

    val controller: q_2 by viewModels()

    /** The last states the collectors handed over, kept for views that this page's layout does not hold yet. */
    var shellState = ProjectDetailShellUiState()
        private set
    var listState = ProjectDetailListUiState()
        private set
    var toolDetailState = ProjectDetailToolDetailUiState()
        private set
    var taskProgressState = TaskProgressUiState()
        private set
    var migrationState = ProjectMigrationUiState()
        private set
    var lowCreditsBanner = ProjectDetailLowCreditsBannerUiState()
        private set

    /** The template preview load; the template selector's first result cancels and clears it. */
    var pendingJob: Job? = null

    /** The same job as pendingJob, under the name its clearing side uses. */
    var audioJob: Job?
        get() = pendingJob
        set(value) {
            pendingJob = value
        }

    override fun createContentView(): View {
        binding = ProjectDetailChatV2Binding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = ProjectDetailRouteArgs.fromIntent(intent)
        controller.start(
            sessionId = args.sessionId.orEmpty(),
            projectId = args.projectId.orEmpty(),
            projectName = args.projectName.orEmpty(),
        )
        binding.projectDetailBack.setOnClickListener { finish() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.uiState.collect { state ->
                    binding.projectDetailTitle.text = state.title
                }
            }
        }
        // The flows that ObserveChatFlows starts and that are in the build.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { SessionEventCollector(this@ProjectDetailActivity).runCollect(this) }
                launch { StatusEventCollector(this@ProjectDetailActivity).runCollect(this) }
                launch { ObserveProjectIdFlow(this@ProjectDetailActivity).runSuspend(this) }
                launch { ObserveArtifactOpenFlow(this@ProjectDetailActivity).runSuspend(this) }
                launch { ObserveArtifactCloseFlow(this@ProjectDetailActivity).runSuspend(this) }
                launch { ErrorEventCollector(this@ProjectDetailActivity).runCollect(this) }
            }
        }
    }

    /** A shell that is not interactive disables the input. */
    fun onVoiceErrorChanged(state: ProjectDetailShellUiState) {
        shellState = state
        binding.inputContainer.isEnabled = state.isInteractive
    }

    fun onVoiceStateChanged(state: ProjectDetailListUiState) {
        listState = state
    }

    fun onSessionEventChanged(state: ProjectDetailToolDetailUiState) {
        toolDetailState = state
    }

    fun onDetailStateChanged(state: TaskProgressUiState) {
        taskProgressState = state
    }

    fun onPermissionResultChanged(state: ProjectMigrationUiState) {
        migrationState = state
    }

    fun onVoiceConfigChanged(state: ProjectDetailLowCreditsBannerUiState) {
        lowCreditsBanner = state
    }

    fun checkAccess(sessionId: String): Boolean = controller.canAccess(sessionId)
}
