/*
 * Shows the file tree of one skill and lets the user browse it, preview files, download the skill
 * artifact, or hand a "try" or "add" choice back to the caller. onCreate reads the skill id, file
 * URL, name, origin and flags from intent extras, and it closes the screen when the id or URL is
 * blank. Otherwise it wires the views, starts collecting the ViewModel's UI state and one-off
 * events, and only then calls initialize. Rendered state switches between loading, list, empty and
 * error views. Events show toasts or open previews through services looked up with TheRouter.
 */
package com.altavik.feature.skill.ui.file

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact2.ArtifactNavigator
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.therouter.TheRouter
import databinding.SkillFileListBinding
import insets.EdgeToEdgeUtils
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.launch
import skill.list.LoadStatus
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.ralvedor.SkillArtifactDownloader
import app.skill.files.SkillFileListAdapter
import app.skill.files.SkillFileListBaseActivity
import app.skill.files.SkillFileListUiState
import app.skill.files.SkillFileListVisibilityKt.createActionVisibility
import app.ui.view.showTextToast

class SkillFileListActivity : SkillFileListBaseActivity() {

    private val viewModel: SkillFileListViewModel by viewModels()
    /**
     * Built lazily on first access in setupRecycler, so the ViewModel already exists, and every
     * item tap goes straight to viewModel.onItemClick.
     */
    private val adapter by lazy { createAdapter() }
    /**
     * Assigned in createContentView; onCreate reads binding.root right after super.onCreate, so it
     * relies on that method having already run.
     */
    private lateinit var binding: SkillFileListBinding
    /**
     * These stay empty until onCreate fills them from extras; a blank skillId or skillFileUrl ends
     * the screen before any view is wired.
     */
    private var skillId = ""
    private var skillFileUrl = ""
    private var skillName = ""
    private var fromChat = false
    /**
     * Falls back to a default ArtifactOrigin when the extra is absent or of another type, so later
     * code can read projectId and skillId without null checks.
     */
    private var artifactOrigin: ArtifactOrigin = ArtifactOrigin()
    private var downloadStatusKey = ""

    override fun createContentView(): View {
        binding = SkillFileListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyInsets(binding.root)

        skillId = intent.getStringExtra(EXTRA_SKILL_ID).orEmpty()
        skillFileUrl = intent.getStringExtra(EXTRA_SKILL_FILE_URL).orEmpty()
        skillName = intent.getStringExtra(EXTRA_SKILL_NAME).orEmpty()
        fromChat = intent.getBooleanExtra(EXTRA_FROM_CHAT, false)
        // From API 33 the typed overload is used; older versions cast with as?, so a wrongly typed
        // extra yields null and then the default origin.
        artifactOrigin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("artifact_origin", ArtifactOrigin::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("artifact_origin") as? ArtifactOrigin
        } ?: ArtifactOrigin()
        downloadStatusKey = intent.getStringExtra(EXTRA_DOWNLOAD_STATUS_KEY).orEmpty()
        // Each log message is built only when logging is enabled or forced and at least one logger
        // is registered, and every registered logger receives the same text.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=skill_file_list_received skill_id=$skillId" +
                " origin_skill_id=${artifactOrigin.skillId}" +
                " project_id=${artifactOrigin.projectId}" +
                " project_id_present=${!artifactOrigin.projectId.isBlank()}" +
                " from_chat=$fromChat" +
                " download_status_key=$downloadStatusKey" +
                " artifact_origin=${artifactOrigin.isFrom}"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        // Missing either value makes the route invalid; the return matters because finish() does
        // not stop onCreate, and skipping it would initialize the ViewModel with blank input.
        if (skillId.isBlank() || skillFileUrl.isBlank()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=skill_file_list_invalid_route skill_id=$skillId" +
                    " skill_url_present=${!skillFileUrl.isBlank()}" +
                    " project_id_present=${!artifactOrigin.projectId.isBlank()}"
                for (logger in LogRegistry.loggers()) {
                    logger.w(TAG, message, null)
                }
            }
            finish()
            return
        }

        bindViews()
        setupRecycler()
        collectState()
        // Runs last, after the views and collectors are set up, and receives only the validated id
        // and URL.
        viewModel.initialize(skillId, skillFileUrl)
    }

    override fun onDestroy() {
        // isFinishing is false when the activity is recreated, for example on rotation, so the
        // skill cache is cleared only when the screen really goes away.
        if (isFinishing) {
            viewModel.clearSkillCache()
        }
        super.onDestroy()
    }

    private fun bindViews() {
        binding.topImage.setOnClickListener { finishIfNotReady() }
        // System back takes the same path as the top image, so a back press can move up a folder
        // instead of closing the screen.
        onBackPressedDispatcher.addCallback(this) { finishIfNotReady() }
        // The download button exists only for screens opened from chat.
        binding.skillFileListDownload.visibility = if (fromChat) View.VISIBLE else View.GONE
        binding.skillFileListDownload.setOnClickListener { downloadArtifact() }

        // The three flags decide together whether the action bar, the try button and the gap
        // between them are shown.
        val visibility = createActionVisibility(
            fromChat,
            intent.getBooleanExtra(EXTRA_SHOW_TRY_BUTTON, false),
            intent.getBooleanExtra(EXTRA_PREVIEW_ONLY, false),
        )
        binding.skillFileListActions.isVisible = visibility.actionsVisible
        binding.skillFileListTry.isVisible = visibility.tryVisible
        binding.skillFileListActionGap.isVisible = visibility.gapVisible
        binding.skillFileListTry.setOnClickListener {
            finishWithResult(RESULT_ACTION_TRY)
        }
        // Tapping the body returns the add action to the caller, just as the try button returns
        // the try action.
        binding.bodyLayout.setOnClickListener {
            finishWithResult(RESULT_ACTION_ADD)
        }
    }

    private fun setupRecycler() {
        binding.skillFileListRecycler.layoutManager = LinearLayoutManager(this)
        binding.skillFileListRecycler.adapter = adapter
    }

    private fun createAdapter(): SkillFileListAdapter {
        return SkillFileListAdapter(viewModel::onItemClick)
    }

    private fun downloadArtifact() {
        // The request bundles every route value, including the download status key, so the
        // download options can report progress against that key.
        val request = SkillArtifactDownloader.buildDownloadRequest(
            skillId = skillId,
            skillFileUrl = skillFileUrl,
            skillName = skillName,
            origin = artifactOrigin,
            downloadStatusKey = downloadStatusKey,
        )
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=skill_file_list_download_request skill_id=$skillId" +
                " origin_skill_id=${artifactOrigin.skillId}" +
                " artifact_id=${request.ref.artifactId}" +
                " file_type=${request.ref.fileType}" +
                " download_status_key=${request.downloadStatusKey}" +
                " project_id=${request.origin.projectId}" +
                " project_id_present=${!request.origin.projectId.isBlank()}" +
                " from_chat=$fromChat"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        val navigator = TheRouter.get(ArtifactNavigator::class.java)
        // When no ArtifactNavigator is registered, a warning is logged, a download-failed toast is
        // shown, and nothing opens.
        if (navigator == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=skill_file_list_download_service_missing skill_id=$skillId" +
                    " artifact_id=${request.ref.artifactId}" +
                    " file_type=${request.ref.fileType}" +
                    " project_id_present=${!request.origin.projectId.isBlank()}"
                for (logger in LogRegistry.loggers()) {
                    logger.w(TAG, message, null)
                }
            }
            showTextToast(getString(ResourceIds.downloadFailed))
            return
        }
        // An exception thrown by showDownloadOptions is logged and turned into opened = false, so
        // it reaches the same toast as an explicit false result.
        val opened = runCatching {
            navigator.showDownloadOptions(this, request, null, null)
        }.getOrElse { throwable ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=skill_file_list_download_request_failed skill_id=$skillId" +
                    " artifact_id=${request.ref.artifactId}" +
                    " file_type=${request.ref.fileType}" +
                    " project_id_present=${!request.origin.projectId.isBlank()}" +
                    " error_type=${throwable::class.simpleName}"
                for (logger in LogRegistry.loggers()) {
                    logger.e(TAG, message, throwable)
                }
            }
            false
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=skill_file_list_download_request_result skill_id=$skillId" +
                " artifact_id=${request.ref.artifactId}" +
                " file_type=${request.ref.fileType}" +
                " opened=$opened" +
                " project_id=${request.origin.projectId}" +
                " project_id_present=${!request.origin.projectId.isBlank()}"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        // This covers both a false return from the navigator and a caught exception.
        if (!opened) {
            showTextToast(getString(ResourceIds.downloadFailed))
        }
    }

    private fun finishWithResult(action: String) {
        // The caller reads "result_action" to learn whether "try_skill" or "add_skill" was chosen.
        setResult(RESULT_OK, Intent().putExtra("result_action", action))
        finish()
    }

    private fun finishIfNotReady() {
        // navigateUp returns true when the ViewModel handled the step itself; only a false result
        // closes the activity. With two open folders, for example, the first press is handled by
        // the ViewModel and the screen stays.
        if (!viewModel.navigateUp()) {
            finish()
        }
    }

    private fun collectState() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return. The
            // two child launches collect state and events side by side, so neither flow blocks the
            // other.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { renderState(it) } }
                launch { viewModel.events.collect { handleEvent(it) } }
            }
        }
    }

    private fun renderState(state: SkillFileListUiState) {
        // The root level shows a fixed title, and any deeper level shows the current folder name.
        binding.messageText.text = if (state.isRoot) {
            getString(ResourceIds.rootTitle)
        } else {
            state.folderName
        }

        val isLoading = state.loadStatus == LoadStatus.Loading
        val isError = state.loadStatus == LoadStatus.Error
        val isSuccess = state.loadStatus == LoadStatus.Success
        // Success is split on item count: Success with 0 items shows the empty text and hides the
        // recycler, Success with 3 items shows the list, and Loading hides both views.
        val isEmpty = isSuccess && state.items.isEmpty()
        val hasData = isSuccess && state.items.isNotEmpty()

        binding.skillFileListLoading.isVisible = isLoading
        binding.skillFileListRecycler.isVisible = hasData
        binding.skillFileListStateText.isVisible = isError || isEmpty

        if (isError) {
            binding.skillFileListStateText.setText(ResourceIds.loadFailed)
        } else if (isEmpty) {
            binding.skillFileListStateText.setText(ResourceIds.emptyState)
        }

        // The adapter is updated only when there is data, so in empty or error states it keeps its
        // old list while the recycler stays hidden.
        if (hasData) {
            adapter.submitList(state.items)
        }
    }

    private fun handleEvent(event: SkillFileListEvent) {
        when (event) {
            is SkillFileListEvent.ShowMessage -> {
                // messageId is a string resource id resolved here.
                showTextToast(getString(event.messageId))
            }

            is SkillFileListEvent.OpenPreview -> {
                // Despite its name, openPreview shows the save-to-knowledge dialog built from
                // event.params.
                openPreview(event)
            }

            is SkillFileListEvent.OpenResource -> {
                // The file was written to the cache; the knowledge previewer shows it.
                TheRouter.get(KnowledgeMaterialGateway::class.java)?.openPreview(this, event.resource)
                    ?: showTextToast(getString(ResourceIds.previewFailed))
            }
        }
    }

    /**
     * 通过 KnowledgeMaterialGateway 预览 skill 文件。
     */
    private fun openPreview(event: SkillFileListEvent.OpenPreview) {
        // Without a registered KnowledgeMaterialGateway, a preview-failed toast is shown and the
        // method returns early.
        val gateway = TheRouter.get(KnowledgeMaterialGateway::class.java) ?: run {
            showTextToast(getString(ResourceIds.previewFailed))
            return
        }
        // Any exception from the dialog call is logged with its message and shown to the user as a
        // preview-failed toast rather than crashing the activity.
        runCatching {
            gateway.showSaveToKnowledgeDialog(
                activity = this,
                params = event.params,
            )
        }.onFailure { throwable ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "openPreview failed: ${throwable.message}"
                for (logger in LogRegistry.loggers()) {
                    logger.e(TAG, message, throwable)
                }
            }
            showTextToast(getString(ResourceIds.previewFailed))
        }
    }

    companion object {
        private const val TAG = "SkillFileListActivity"
        /**
         * These extra keys must match the ones the launching code puts into the intent; the origin
         * extra is read under "artifact_origin" directly.
         */
        private const val EXTRA_SKILL_ID = "skill_id"
        private const val EXTRA_SKILL_FILE_URL = "skill_file_url"
        private const val EXTRA_SKILL_NAME = "skill_name"
        private const val EXTRA_FROM_CHAT = "from_chat"
        private const val EXTRA_SHOW_TRY_BUTTON = "show_try_button"
        private const val EXTRA_PREVIEW_ONLY = "preview_only"
        private const val EXTRA_DOWNLOAD_STATUS_KEY = "download_status_key"
        /**
         * Values returned under "result_action" with RESULT_OK.
         */
        private const val RESULT_ACTION_TRY = "try_skill"
        private const val RESULT_ACTION_ADD = "add_skill"
    }
}
