package com.altavik.feature.project_detail.chatv2

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.env.EnvironmentResolver
import app.projectdetail2.ProjectDetailBaseActivity
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import databinding.ProjectDetailChatV2Binding
import kotlinx.coroutines.launch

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
    }
}
