/*
 * Shows one skill's details, taken from the launching Intent, and keeps the layout in step with
 * SkillDetailViewModel's state flow. It turns the view model's one-shot effects into navigation,
 * downloads, dialogs, toasts or a finished result. onCreate reads the extras, hands the detail to
 * viewModel.load, wires clicks that mostly forward to the view model, then starts two collectors
 * tied to STARTED. projectId and entrySource are set once in onCreate and reused in every
 * ArtifactOrigin built for the file-list and download paths. Back press and the icon call
 * publishResult rather than finishing; the screen closes only when the view model answers with
 * FinishWithResult.
 */
package com.altavik.feature.skill.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.IntentCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact2.ArtifactNavigator
import app.common.ids.ResourceIds
import app.landemex.LogRegistry
import app.res2.DrawableIds
import app.skill2.SkillResultType
import app.skill5.SkillRouteDispatcher
import app.skill5.SkillTitleFormatter
import app.skill5.SkillInputJsonMapper
import app.skilldetail.SkillDetailBaseActivity
import app.skilldetail.SkillMyDetailUiState
import app.ralvedor.SkillArtifactDownloader
import databinding.SkillMyDetailBinding
import app.ui.dialog.ConfirmDialogHelper
import app.ui.view.showTextToast
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import insets.EdgeToEdgeUtils
import kotlinx.coroutines.launch
import theme.ColorRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SkillMyDetailActivity : SkillDetailBaseActivity() {

    private lateinit var binding: SkillMyDetailBinding
    private val viewModel: SkillDetailViewModel by viewModels()

    /**
     * Registered as a property initializer, so it exists before the activity is started, which
     * registerForActivityResult requires. Only a RESULT_OK reply carrying a non-null parcelable
     * "updated_skill" reaches updateDetail. A cancelled editor or a missing extra leaves the state
     * untouched.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val updatedSkill =
                    result.data?.let { data ->
                        IntentCompat.getParcelableExtra(data, "updated_skill", SkillDetail::class.java)
                    }
                if (updatedSkill != null) {
                    viewModel.updateDetail(updatedSkill)
                }
            }
        }

    /**
     * Stays empty until onCreate, where it is trimmed. A blank value is logged as
     * project_id_present=false and is still passed as both projectId and sessionId of
     * ArtifactOrigin.
     */
    private var projectId: String = ""
    /**
     * A missing or whitespace-only "entry_source" extra also ends up as "unknown", so logs and
     * ArtifactOrigin.isFrom never get a blank value.
     */
    private var entrySource: String = "unknown"
    /**
     * Lazy, so the formatter is built on the first bindState that has a timestamp, using the
     * default locale at that moment; output has day precision only.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    /**
     * binding is lateinit and assigned only here, so any earlier access to binding throws
     * UninitializedPropertyAccessException.
     */
    override fun createContentView(): View {
        binding = SkillMyDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both inset calls read binding, so they must stay after super.onCreate.
        EdgeToEdgeUtils.applyRootInsets(binding.root)
        EdgeToEdgeUtils.applyBottomBarInsets(binding.skillMyDetailBottomBar)
        val detail = IntentCompat.getParcelableExtra(intent, "skill_detail", SkillDetail::class.java)
        // Without a parcelable "skill_detail" there is nothing to show. A warning goes to each
        // registered logger, then the return skips all listener, collector and back-callback
        // setup.
        if (detail == null) {
            // Logging runs only when the registry is enabled or forced and at least one logger is
            // registered; the same guard wraps every log block below.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("SkillMyDetailActivity", "missing EXTRA_SKILL_DETAIL, finishing", null)
                }
            }
            finish()
            return
        }
        // Defaults to false. It goes into load, later hides the auto-invoke row in bindState and
        // is forwarded to the file list.
        val fromChat = intent.getBooleanExtra("from_chat", false)
        projectId = intent.getStringExtra("project_id").orEmpty().trim()
        entrySource = intent.getStringExtra("entry_source").orEmpty().trim().ifBlank { "unknown" }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=skill_detail_received skill_id=${detail.skillId} origin_file_id=${detail.originFileId} " +
                    "is_added=${detail.isAdded} project_id=${projectId} " +
                    "project_id_present=${projectId.isNotBlank()} from_chat=$fromChat entry_source=$entrySource"
            for (logger in LogRegistry.loggers()) {
                logger.d("SkillMyDetailActivity", message, null)
            }
        }
        // load runs before any listener or collector is attached, so no click can reach the view
        // model before it holds this detail.
        viewModel.load(detail, fromChat)

        setupClickListeners()
        setupCheckedAndClickListeners()
        startCollectors()
        // The callback is always enabled, so system back never finishes the activity directly. It
        // only asks the view model to publish, and finishing happens in finishWithResult.
        onBackPressedDispatcher.addCallback(
            this,
            object : androidx.activity.OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.publishResult()
                }
            },
        )
    }

    private fun setupClickListeners() {
        binding.icon.setOnClickListener { viewModel.publishResult() }
        binding.skillMyDetailMore.setOnClickListener { view -> showOverflowMenu(view) }
    }

    private fun setupCheckedAndClickListeners() {
        binding.toggleSwitch.setOnCheckedChangeListener(viewModel::setAutoInvoke)
        binding.skillMyDetailViewFileRow.setOnClickListener { viewModel.install() }
        binding.footerRow.setOnClickListener { viewModel.useSkill() }
    }

    /**
     * Reads a snapshot of the state at tap time, so the menu reflects the detail as it is at that
     * moment. Share, edit and download appear only when addType is exactly 2. The delete entry is
     * always listed but is disabled and grey-tinted unless the skill is not default and
     * legacySubOfficeId is empty. Example: isDefault=false and legacySubOfficeId="" give an
     * enabled, delete-tinted entry.
     */
    private fun showOverflowMenu(anchor: View) {
        val st = viewModel.uiState.value.detail
        val isAddSkill = st.addType == 2
        val isDeletable = !st.isDefault && st.legacySubOfficeId.isEmpty()

        val items = mutableListOf<app.popup.SkyPopupMenuItem>()

        if (isAddSkill) {
            items.add(
                app.popup.SkyPopupMenuItem(
                    iconRes = DrawableIds.iconShare,
                    label = getString(ResourceIds.skillShare),
                    onClick = { viewModel.share() },
                ),
            )
            items.add(
                app.popup.SkyPopupMenuItem(
                    iconRes = DrawableIds.iconEdit,
                    label = getString(ResourceIds.skillEdit),
                    onClick = { viewModel.edit() },
                ),
            )
            items.add(
                app.popup.SkyPopupMenuItem(
                    iconRes = DrawableIds.iconDownload,
                    label = getString(ResourceIds.ralveDor),
                    onClick = { viewModel.download() },
                ),
            )
        }

        items.add(
            app.popup.SkyPopupMenuItem(
                iconRes = DrawableIds.iconDelete,
                label = getString(ResourceIds.skillDelete),
                labelTintRes = if (isDeletable) ColorRes.deleteTint else ColorRes.disabledTint,
                iconTintRes = if (isDeletable) ColorRes.deleteTint else ColorRes.disabledTint,
                enabled = isDeletable,
                onClick = { viewModel.report() },
            ),
        )

        // The menu is anchored to the tapped view and aligned to its end edge.
        app.popup.SkyPopupMenu.show(anchor = anchor, items = items, gravity = Gravity.END)
    }

    /**
     * Runs on every state emission. Visibility and text are set together, and hidden author and
     * date views get "", so no stale text survives a state change.
     */
    private fun bindState(state: SkillMyDetailUiState) {
        val skill = state.detail

        binding.skillMyDetailMore.visibility = if (!skill.isDefault) View.VISIBLE else View.GONE
        binding.valueText.text = skill.name

        binding.skillMyDetailSkillKey.visibility = if (skill.skillKey.isNotBlank()) View.VISIBLE else View.GONE
        binding.skillMyDetailSkillKey.text = skill.skillKey

        // The meta row shows if either value exists. The divider shows only when both do, so it
        // never sits next to an empty side.
        val hasAuthor = !skill.authorName.isBlank()
        val hasTime = skill.updated > 0
        binding.skillMyDetailMetaRow.visibility = if (hasAuthor || hasTime) View.VISIBLE else View.GONE

        binding.skillMyDetailAuthor.visibility = if (hasAuthor) View.VISIBLE else View.GONE
        binding.skillMyDetailAuthor.text =
            if (hasAuthor) getString(ResourceIds.skillAuthorFormat, skill.authorName) else ""

        binding.skillMyDetailDivider.visibility = if (hasAuthor && hasTime) View.VISIBLE else View.GONE

        binding.skillMyDetailUpdated.visibility = if (hasTime) View.VISIBLE else View.GONE
        // updated is taken as seconds and multiplied by 1000 for Date's epoch milliseconds;
        // updated = 1 becomes 1000 ms. A value of 0 or below hides the date.
        binding.skillMyDetailUpdated.text = if (hasTime) dateFormat.format(Date(skill.updated * 1000)) else ""

        binding.skillMyDetailDescription.visibility =
            if (skill.description.isNotBlank()) View.VISIBLE else View.GONE
        binding.skillMyDetailDescription.text = skill.description

        // The auto-invoke row is hidden when the screen was opened from chat.
        binding.skillMyDetailAutoInvokeRow.visibility = if (!state.fromChat) View.VISIBLE else View.GONE
        // The toggle is re-set on every emission from state.autoInvoke, so the shown switch
        // follows the view model rather than the last tap.
        binding.toggleSwitch.setChecked(state.autoInvoke, false, false)

        // The row whose click calls install is shown only when a file URL exists.
        binding.skillMyDetailViewFileRow.visibility =
            if (skill.skillFileUrl.isNotBlank()) View.VISIBLE else View.GONE
        binding.descText.text =
            if (skill.isAdded) {
                getString(ResourceIds.skillAddedLabel)
            } else {
                getString(ResourceIds.skillNotAddedLabel)
            }
    }

    /**
     * There are two coroutines, so state rendering and effect handling do not block each other.
     * repeatOnLifecycle cancels both below STARTED and restarts them on return, and each restart
     * collects uiState again from its current value.
     */
    private fun startCollectors() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    bindState(state)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { event ->
                    handleEvent(event)
                }
            }
        }
    }

    private fun handleEvent(event: DetailEffect) {
        when (event) {
            is DetailEffect.ToastRes -> this.showTextToast(getString(event.resId))
            is DetailEffect.ConfirmDelete -> showBottomSheet(event.skill)
            is DetailEffect.NavigateToEdit -> openEditor(event.skill)
            is DetailEffect.NavigateToFileList -> openFileList(event.skill)
            is DetailEffect.NavigateToFilePreview -> {
                // Nothing to do on this screen.
            }
            is DetailEffect.FinishWithResult -> finishWithResult(event)
            is DetailEffect.StartDownload -> handleDownloadRequest(event)
            is DetailEffect.OpenHomeInput -> openArtifactLink(event)
        }
    }

    /**
     * Launching through resultLauncher lets an edited skill come back through "updated_skill" into
     * updateDetail.
     */
    private fun openEditor(skill: SkillDetail) {
        TheRouter
            .build("/skill_edit")
            .createIntent(this)
            .apply { putExtra("skill_detail", skill) }
            .let { resultLauncher.launch(it) }
    }

    /**
     * The key prefers the trimmed originFileId and falls back to the trimmed skillId. For example,
     * originFileId "  " and skillId " abc " give "abc". The same key is sent as both "skill_id"
     * and "download_status_key".
     */
    private fun openFileList(skill: SkillDetail) {
        val downloadKey = skill.originFileId.trim().ifBlank { skill.skillId.trim() }
        TheRouter
            .build("/skill_file_list")
            .createIntent(this)
            .apply {
                putExtra("skill_id", downloadKey)
                putExtra("skill_file_url", skill.skillFileUrl)
                putExtra("skill_name", skill.name)
                putExtra("from_chat", viewModel.uiState.value.fromChat)
                putExtra(
                    "artifact_origin",
                    ArtifactOrigin(
                        isFrom = entrySource,
                        projectId = projectId,
                        sessionId = projectId,
                        skillId = skill.skillId.trim(),
                        curMainSkillId = skill.skillId.trim(),
                    ),
                )
                putExtra("download_status_key", downloadKey)
            }.also {
                // 创建相关日志
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message =
                        "event=skill_file_list_entry skill_id=${skill.skillId} origin_file_id=${skill.originFileId} " +
                            "artifact_id=$downloadKey project_id=$projectId " +
                            "project_id_present=${projectId.isNotBlank()} from_chat=${viewModel.uiState.value.fromChat} " +
                            "entry_source=$entrySource"
                    for (logger in LogRegistry.loggers()) {
                        logger.d("SkillMyDetailActivity", message, null)
                    }
                }
            }.also(::startActivity)
    }

    /**
     * The request's query is normalised by resolveSkillTitle before SkillRouteDispatcher routes
     * it.
     */
    private fun openArtifactLink(event: DetailEffect.OpenHomeInput) {
        val resolvedRequest = resolveSkillTitle(event.request)
        SkillRouteDispatcher.dispatchRequest(
            context = this,
            request = resolvedRequest,
        )
    }

    /**
     * artifactId prefers the detail's originFileId and falls back to event.skillId, not to the
     * detail's skillId. That id also serves as downloadStatusKey.
     */
    private fun handleDownloadRequest(event: DetailEffect.StartDownload) {
        val state = viewModel.uiState.value
        val skill = state.detail
        val artifactId =
            skill.originFileId
                .trim()
                .ifBlank { event.skillId.trim() }
        val downloadRequest =
            SkillArtifactDownloader.buildDownloadRequest(
                skillId = artifactId,
                skillFileUrl = event.skillFileUrl,
                skillName = skill.name,
                fileName = event.fileName,
                origin =
                    ArtifactOrigin(
                        isFrom = entrySource,
                        projectId = projectId,
                        sessionId = projectId,
                        skillId = skill.skillId.trim(),
                        curMainSkillId = skill.skillId.trim(),
                    ),
                downloadStatusKey = artifactId,
            )
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=skill_detail_download_request skill_id=${skill.skillId} origin_file_id=${skill.originFileId} " +
                    "artifact_id=$artifactId " +
                    "file_type=${downloadRequest.ref.fileType} download_status_key=${downloadRequest.downloadStatusKey} " +
                    "project_id=$projectId project_id_present=${projectId.isNotBlank()} entry_source=$entrySource"
            for (logger in LogRegistry.loggers()) {
                logger.d("SkillMyDetailActivity", message, null)
            }
        }
        // With no ArtifactNavigator from TheRouter, the download cannot proceed. A warning is
        // logged, a downloadFailed toast is shown, and the method returns before the request is
        // used.
        val artifactNavigator = TheRouter.get(ArtifactNavigator::class.java)
        if (artifactNavigator == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=skill_detail_download_service_missing skill_id=${skill.skillId} " +
                        "file_type=${downloadRequest.ref.fileType} project_id=$projectId"
                for (logger in LogRegistry.loggers()) {
                    logger.w("SkillMyDetailActivity", message, null)
                }
            }
            this.showTextToast(getString(ResourceIds.downloadFailed))
            return
        }
        // Any exception from showDownloadOptions is logged by class name only and becomes false.
        // Both a thrown call and a false return end in the downloadFailed toast below.
        val opened =
            runCatching {
                artifactNavigator.showDownloadOptions(this, downloadRequest, null, null)
            }.onFailure { error ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message =
                        "event=skill_detail_download_request_failed skill_id=${skill.skillId} " +
                            "file_type=${downloadRequest.ref.fileType} project_id=$projectId error_type=${error::class.simpleName}"
                    for (logger in LogRegistry.loggers()) {
                        logger.e("SkillMyDetailActivity", message, null)
                    }
                }
            }.getOrDefault(false)
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=skill_detail_download_request_result skill_id=${skill.skillId} artifact_id=$artifactId " +
                    "file_type=${downloadRequest.ref.fileType} " +
                    "opened=$opened project_id=$projectId project_id_present=${projectId.isNotBlank()} " +
                    "entry_source=$entrySource"
            for (logger in LogRegistry.loggers()) {
                logger.d("SkillMyDetailActivity", message, null)
            }
        }
        if (!opened) {
            this.showTextToast(getString(ResourceIds.downloadFailed))
        }
    }

    /**
     * Builds the delete confirmation with a checkbox through supportFragmentManager.
     * viewModel.deleteSkill is wired to the builder's onCancel block.
     */
    private fun showBottomSheet(skill: SkillDetail) {
        ConfirmDialogHelper.show(supportFragmentManager) {
            title = getString(ResourceIds.skillDelete)
            content = getString(ResourceIds.skillDeleteConfirm)
            detail = getString(ResourceIds.skillDelete)
            subtitle = getString(ResourceIds.skillDeleteSubtitle)
            showCheckbox = true
            onCancel {
                viewModel.deleteSkill()
            }
        }
    }

    /**
     * The result is always RESULT_OK. has_modified is true for Added, Updated or Deleted, or
     * whenever event.deleted is set. Example: action=Use with deleted=false gives
     * has_modified=false and result_action="use_skill".
     */
    private fun finishWithResult(event: DetailEffect.FinishWithResult) {
        val intent = Intent()
        val hasModified =
            event.action == SkillResultType.Added ||
                event.action == SkillResultType.Updated ||
                event.action == SkillResultType.Deleted ||
                event.deleted
        intent.putExtra("has_modified", hasModified)
        // None maps to null, so "result_action" is left out of the Intent rather than set to a
        // placeholder.
        getActionName(event.action)?.let { intent.putExtra("result_action", it) }
        // "updated_skill" is added only when the effect carries one; "deleted" is always written.
        event.updated?.let { intent.putExtra("updated_skill", it) }
        intent.putExtra("deleted", event.deleted)
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=skill_detail_finish_result action=${event.action} hasModified=$hasModified " +
                    "deleted=${event.deleted} hasUpdatedSkill=${event.updated != null}"
            for (logger in LogRegistry.loggers()) {
                logger.d("SkillMyDetailActivity", message, null)
            }
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Maps each SkillResultType to the string stored in "result_action". The when covers all five
     * values, so a new enum value would fail to compile here.
     */
    private fun getActionName(action: SkillResultType): String? =
        when (action) {
            SkillResultType.Use -> "use_skill"
            SkillResultType.Added -> "add_skill"
            SkillResultType.Updated -> "update_skill"
            SkillResultType.Deleted -> "delete_skill"
            SkillResultType.None -> null
        }

    /**
     * A non-blank query is kept as is. A null or blank query is replaced only when skillsJson
     * parses to at least two names; it then becomes the pair format filled with the literal texts
     * "{skill1}" and "{skill2}". With fewer names the original query, even blank, is kept. The
     * result always passes through SkillTitleFormatter.
     */
    private fun resolveSkillTitle(request: app.home.input2.HomeInputOpenRequest): app.home.input2.HomeInputOpenRequest {
        val skillNames = SkillInputJsonMapper.parseSkillNames(request.skillsJson)
        val normalizedQuery =
            when {
                !request.query.isNullOrBlank() -> request.query
                skillNames.size >= 2 -> getString(ResourceIds.skillPairQueryFormat, "{skill1}", "{skill2}")
                else -> request.query
            }
        val updatedRequest =
            if (normalizedQuery == request.query) {
                request
            } else {
                request.copy(query = normalizedQuery)
            }
        return SkillTitleFormatter.applySkillNameToRequest(this, updatedRequest)
    }

    companion object

}
