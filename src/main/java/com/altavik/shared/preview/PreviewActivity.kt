/*
 * Shows a full-screen preview of one resource whose JSON arrives in the launching intent's extras,
 * with a top bar for the name, icon, size/time subtitle and download, save and create buttons.
 * onCreate parses the extras into a PreviewConfig, binds the top bar and adds the preview
 * fragment, but only on first creation. Later handlers re-parse the intent instead of keeping the
 * config. Buttons don't act directly: they send PreviewAction values through Analytics, and a loop
 * that collects Analytics.events() while the activity is started routes each action to a handler.
 * A skeleton covers document previews until a LoadTimeout action, completeLoading or a 20-second
 * timer hides it.
 */
package com.altavik.shared.preview

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact2.ArtifactNavigator
import app.landemex.LogRegistry
import app.common.ids.formatRelativeTime
import app.common.ids.ResourceIds
import app.imageload.loadRounded
import app.knowledge4.KnowledgeFromPage
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.PreviewType
import app.preview.buildDownloadRequest
import app.preview.PreviewConfig
import app.preview.PreviewFragmentFactory
import app.preview.PreviewKind
import app.preview.PreviewTypeResolver
import app.preview.hashKey
import app.preview.normalizeUrl
import app.preview.resolveId
import app.preview.StringRes
import app.preview.ViewIds
import app.preview2.PreviewItemBinding
import app.resource.primaryUrl
import app.setup.SetupSession
import app.ui.view.showToast
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.cybetor.core.models.config.ResourceConfig
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceSizeFormatter
import com.cybetor.core.models.resource.ResourceTimeFormatter
import com.cybetor.core.models.resource.SaveMaterialParams
import com.cybetor.core.models.resource.bizUpdated
import com.cybetor.core.models.resource.created
import com.cybetor.core.models.resource.isPicture
import com.altavik.shared.preview.fragment.BasePreviewFragment
import com.altavik.shared.preview.fragment.ExternalUrlFragment
import com.therouter.TheRouter
import previewbus.Analytics
import previewbus.PreviewAction
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import insets.EdgeToEdgeUtils
import resource.icon.loadSvgIcon
import app.resource.fileicon.FileIconResolver

/**
 * Extends the Hilt-generated base, so configService is injected during super.onCreate, before
 * getUnsupportedPreviewTypes reads it.
 */
class PreviewActivity : Hilt_PreviewActivity() {

    /**
     * Assigned only in createContentView; every use in onCreate comes after super.onCreate, which
     * must have inflated it by then or lateinit access throws.
     */
    private lateinit var binding: PreviewItemBinding

    /**
     * Read only through getUnsupportedPreviewTypes, inside runCatching, so a failing read falls
     * back to the default unsupported types.
     */
    @Inject
    lateinit var configService: SetupSession

    /** Guards against duplicate [addToKnowledge] calls. */
    private var knowledgeAdded = false

    companion object {}

    /**
     * Inflates the binding and returns its root as the activity's content; this is the only place
     * binding is assigned.
     */
    override fun createContentView(): View {
        binding = PreviewItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pads the info row so the top bar clears the system bar insets.
        EdgeToEdgeUtils.applyTopBarInsets(binding.infoRow)

        // Null means the extras, the resourceJson string or its decoding is missing or failed; the
        // activity then logs and closes without showing anything.
        val config = parseIntent()
        if (config == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.DEBUG) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("preview.Activity", "parseIntent failed,关闭", null)
                }
            }
            finish()
            return
        }

        bindResource(config)
        // Runs only on first creation so a rotation doesn't report the open again; runCatching
        // swallows lookup or call errors and the safe call skips a missing gateway.
        if (savedInstanceState == null && config.previewType == PreviewType.KNOWLEDGE) {
            runCatching {
                TheRouter.get(KnowledgeMaterialGateway::class.java)?.openMaterial(config.resource.fileId)
            }
        }

        // Back/swipe-exit: trigger addToKnowledge before finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The same path runs for system back, swipe-exit and the top-bar close icon, which
            // calls onBackPressed through the dispatcher.
            override fun handleOnBackPressed() {
                addToKnowledge(config)
                finish()
            }
        })

        val unsupportedTypes = getUnsupportedPreviewTypes()
        // This kind only decides whether the skeleton shows; the fragment itself is chosen
        // separately by PreviewFragmentFactory.
        val previewKind = resolvePreviewKind(config.resource, unsupportedTypes)
        if ((LogRegistry.isEnabled() || LogRegistry.DEBUG) && LogRegistry.loggers.isNotEmpty()) {
            val message = "resolvePreviewKind:$previewKind"
            for (logger in LogRegistry.loggers) {
                logger.w("preview.Activity", message, null)
            }
        }
        // On recreation the restored fragment is already loading, so the skeleton is skipped;
        // loadingView is hidden in every case.
        val showSkeleton = savedInstanceState == null
        binding.loadingView.visibility = View.GONE
        if (showSkeleton && isDocumentKind(previewKind)) {
            showSkeletonWithTimeout()
        } else {
            binding.skeletonView.visibility = View.GONE
        }

        if (savedInstanceState == null) {
            // Created only on first creation; after recreation FragmentManager restores the
            // fragment under the "preview.fragment" tag, so adding another here would stack a
            // duplicate.
            val fragment = PreviewFragmentFactory.createPreviewFragment(
                resource = config.resource,
                unsupportedTypes = unsupportedTypes,
                interactionDisabled = config.interactionDisabled,
                previewType = config.previewType
            )
            // Forward force-refresh flag to the fragment arguments
            fragment.arguments?.putBoolean("forceRefreshFileCache", config.forceRefreshFileCache)
            // The same tag and container are reused by switchToExternalUrl, so each replace swaps
            // out whichever preview fragment is current.
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(ViewIds.content_frame, fragment, "preview.fragment")
                .commit()
        }

        // repeatOnLifecycle cancels the collection when the activity stops and restarts it on each
        // start, so actions are handled only while started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                dispatchLoop()
            }
        }
    }

    /**
     * Collects preview actions and dispatches them to handler methods.
     */
    private suspend fun dispatchLoop() {
        // Each collected action runs on the main thread of lifecycleScope; OpenUrl swaps the
        // fragment, while LoadTimeout only hides the loading views.
        Analytics.events().collect { action ->
            when (action) {
                is PreviewAction.OpenUrl -> switchToExternalUrl(action.url)
                is PreviewAction.Download -> downloadFile(action.url, action.fileName)
                is PreviewAction.AddToKnowledge -> saveMaterial()
                is PreviewAction.CreateProject -> openInKnowledge()
                is PreviewAction.LoadTimeout -> hideLoadingViews()
            }
        }
    }

    /**
     * Re-parses the intent for its config; a throwing or null gateway lookup shows the UNAVAILABLE
     * toast. A blank saveToKnowledgeFrom becomes "artifact", and resourceId comes from resolveId
     * with the artifact id.
     */
    private fun saveMaterial() {
        val config = parseIntent() ?: return
        val gateway = runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)
        }.getOrNull() ?: run {
            showToast(StringRes.UNAVAILABLE)
            return
        }
        gateway.showSaveToKnowledgeDialog(
            activity = this,
            params = SaveMaterialParams(
                projectId = config.projectId,
                resourceId = resolveId(config.resource, config.artifactId),
                fileType = config.resource.fileType,
                artifactId = config.artifactId,
                from = config.saveToKnowledgeFrom.ifBlank { "artifact" },
            )
        )
    }

    /**
     * Calls addToKnowledge before saveFiles, so for KNOWLEDGE previews the tracking event fires at
     * most once across this path and back-exit.
     */
    private fun openInKnowledge() {
        val config = parseIntent() ?: return
        val gateway = runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)
        }.getOrNull() ?: run {
            showToast(StringRes.UNAVAILABLE)
            return
        }
        addToKnowledge(config)
        gateway.saveFiles(
            activity = this,
            materials = listOf(config.resource),
            source = KnowledgeFromPage.PREVIEW,
        )
    }

    /**
     * Tries three steps in order: if buildDownloadRequest yields a request, the artifact navigator
     * shows download options, and a false result, exception or missing navigator shows
     * downloadFailed; otherwise an empty url shows downloadFailed; otherwise the gateway updates
     * the resource. fileName is used only to build the request.
     */
    private fun downloadFile(url: String, fileName: String) {
        val config = parseIntent() ?: return
        val request = config.buildDownloadRequest(fileName)
        if (request != null) {
            val shown = runCatching {
                TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(this, request, null, null) ?: false
            }.getOrDefault(false)
            if (!shown) {
                showToast(ResourceIds.downloadFailed)
            }
            return
        }
        if (url.isEmpty()) {
            showToast(ResourceIds.downloadFailed)
            return
        }
        val gateway = runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)
        }.getOrNull() ?: run {
            showToast(StringRes.UNAVAILABLE)
            return
        }
        gateway.updateMaterials(this, listOf(config.resource))
    }

    /**
     * Safe to call repeatedly; the timer, LoadTimeout and completeLoading may all reach it.
     */
    private fun hideLoadingViews() {
        binding.loadingView.visibility = View.GONE
        binding.skeletonView.visibility = View.GONE
    }

    /**
     * Public entry point for callers outside the activity to end the loading state; it does the
     * same as LoadTimeout.
     */
    fun completeLoading() {
        hideLoadingViews()
    }

    private fun bindResource(config: PreviewConfig) {
        val info = config.resource
        // Falls back to name when fileName is empty, e.g. fileName "" and name "Report" gives
        // "Report"; the same value becomes the download file name.
        val displayName = info.fileName.ifEmpty { info.name }
        binding.durationView.text = displayName
        bindTitleIcon(info)
        bindSubtitle(info)
        binding.rightIcon.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Downloading needs a non-empty fileId and the downloadable extra, which defaults to true;
        // the progress bar starts hidden either way.
        val canDownload = info.fileId.isNotEmpty() && config.downloadable
        binding.playIcon.visibility = if (canDownload) View.VISIBLE else View.GONE
        binding.progressBar.visibility = View.GONE
        if (canDownload) {
            binding.playIcon.loadSvgIcon(R.raw.ic_download)
            // Captured once at bind time, so the click always sends the URL the resource had when
            // the screen was bound.
            val downloadUrl = info.primaryUrl()
            binding.playIcon.setOnClickListener {
                if (config.previewType == PreviewType.KNOWLEDGE) {
                    runCatching {
                        TheRouter.get(KnowledgeMaterialGateway::class.java)?.deleteMaterial(info.fileId)
                    }
                }
                Analytics.send(PreviewAction.Download(downloadUrl, displayName))
            }
            // Download progress is tracked only when the download button exists;
            // observeDownloadStatus applies further ARTIFACT and key checks.
            observeDownloadStatus(config)
        }

        // The save-to-knowledge row appears only for ARTIFACT previews; its click ends up in
        // saveMaterial through the action loop.
        val canAddToKnowledge = config.previewType == PreviewType.ARTIFACT
        binding.actionRow.visibility = if (canAddToKnowledge) View.VISIBLE else View.GONE
        if (canAddToKnowledge) {
            binding.actionRow.setOnClickListener {
                Analytics.send(PreviewAction.AddToKnowledge)
            }
        }

        // Defaults to hidden because the showCreateButton extra defaults to false; the click ends
        // up in openInKnowledge.
        val showCreate = config.showCreateButton
        binding.menuIcon.visibility = if (showCreate) View.VISIBLE else View.GONE
        if (showCreate) {
            binding.menuIcon.setOnClickListener {
                if (config.previewType == PreviewType.KNOWLEDGE) {
                    runCatching {
                        TheRouter.get(KnowledgeMaterialGateway::class.java)?.openSource(info.fileId)
                    }
                }
                Analytics.send(PreviewAction.CreateProject)
            }
        }
    }

    private fun observeDownloadStatus(config: PreviewConfig) {
        // Needs an ARTIFACT preview and a non-blank status key; a throwing or null navigator
        // lookup leaves the button in its static state.
        if (config.previewType != PreviewType.ARTIFACT || config.downloadStatusKey.isBlank()) return
        val navigator = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)
        }.getOrNull() ?: return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                navigator.openState.collect { items ->
                    val isDownloading = items.any {
                        it.statusKey == config.downloadStatusKey &&
                            it.status == ArtifactDownloadRuntimeStatus.DOWNLOADING
                    }
                    binding.playIcon.isEnabled = !isDownloading
                    binding.playIcon.visibility = if (isDownloading) View.GONE else View.VISIBLE
                    binding.progressBar.visibility = if (isDownloading) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Shows the footer only when both size and time are known; with just one of them the whole row
     * is hidden rather than half-filled.
     */
    private fun bindSubtitle(info: ResourceInfo) {
        val sizeText = if (info.fileSize > 0L) {
            ResourceSizeFormatter.format(info.fileSize)
        } else {
            ""
        }
        // Prefers bizUpdated when positive, else created, else 0; e.g. bizUpdated 0 and created
        // null gives 0, empty time text and a hidden footer.
        val timeRaw = (info.bizUpdated?.takeIf { it > 0L } ?: info.created) ?: 0L
        val timeText = if (timeRaw > 0L) {
            ResourceTimeFormatter.friendlyTime(timeRaw).formatRelativeTime(this)
        } else {
            ""
        }

        val hasLine1 = sizeText.isNotEmpty()
        val hasLine2 = timeText.isNotEmpty()
        when {
            hasLine1 && hasLine2 -> {
                binding.titleView.text = sizeText
                binding.subtitleView.text = timeText
                binding.footerRow.visibility = View.VISIBLE
            }
            else -> {
                binding.footerRow.visibility = View.GONE
            }
        }
    }

    private fun bindTitleIcon(info: ResourceInfo) {
        if (info.isPicture) {
            // Pictures show their own thumbnail, falling back to previewUrl when thumbnailUrl is
            // empty, and use 0 for placeholder and error resources.
            val thumb = info.thumbnailUrl.ifEmpty { info.previewUrl }
            binding.leftIcon.loadRounded(
                thumb,
                radius = 7f,
                placeholderRes = 0,
                errorRes = 0
            )
            return
        }
        // Other files get an SVG icon picked from their parsed file type.
        val type = ResourceFileType.parse(info.fileType)
        binding.leftIcon.loadSvgIcon(FileIconResolver.iconResFor(type))
    }

    /**
     * Called by every handler that needs the config, so the JSON is decoded again each time; the
     * log records only its length and hash, not its content.
     */
    private fun parseIntent(): PreviewConfig? {
        val extras = intent?.extras ?: return null
        val resourceJson = extras.getString("resourceJson") ?: return null
        if ((LogRegistry.isEnabled() || LogRegistry.DEBUG) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "parseIntent resourceJsonLen=${resourceJson.length} resourceJsonHash=${hashKey(resourceJson)}"
            for (logger in LogRegistry.loggers) {
                logger.w("preview.Activity", message, null)
            }
        }
        val info = runCatching {
            // Any decoding exception becomes null, which callers treat as no config and return
            // early from.
            BasePreviewFragment.jsonFormat.decodeFromString(ResourceInfo.serializer(), resourceJson)
        }.getOrNull() ?: return null
        if ((LogRegistry.isEnabled() || LogRegistry.DEBUG) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "parsed resource id=${info.id} fileType=${info.fileType} fileName=${info.fileName} " +
                    "fileUrl=${normalizeUrl(info.fileUrl)} previewUrl=${normalizeUrl(info.previewUrl)} originalUrl=${normalizeUrl(info.originalUrl)} url=${normalizeUrl(info.url)}"
            for (logger in LogRegistry.loggers) {
                logger.w("preview.Activity", message, null)
            }
        }
        // A missing or unknown name makes valueOf throw, which is caught, so both cases fall back
        // to KNOWLEDGE.
        val previewType = extras.getString("previewType")?.let {
            runCatching { PreviewType.valueOf(it) }.getOrNull()
        } ?: PreviewType.KNOWLEDGE
        return PreviewConfig(
            resource = info,
            showCreateButton = extras.getBoolean("showCreateButton", false),
            previewType = previewType,
            artifactId = extras.getString("artifactId") ?: "",
            projectId = extras.getString("projectId") ?: "",
            officeId = extras.getString("officeId") ?: "",
            saveToKnowledgeFrom = extras.getString("saveToKnowledgeFrom") ?: "",
            downloadStatusKey = extras.getString("downloadStatusKey") ?: "",
            downloadable = extras.getBoolean("downloadable", true),
            fromPageHasKeyboard = extras.getBoolean("fromPageHasKeyboard", false),
            interactionDisabled = extras.getBoolean("interactionDisabled", false),
            forceRefreshFileCache = extras.getBoolean("forceRefreshFileCache", false),
        )
    }

    /**
     * Lowercases names for case-insensitive matching, e.g. ["PDF","Docx"] gives {"pdf","docx"}; a
     * throw or null uses the lowercased defaults, but an empty configured list gives an empty set,
     * not the defaults.
     */
    private fun getUnsupportedPreviewTypes(): Set<String> {
        return runCatching {
            configService.setupConfig.resource.unsupportedPreviewFileTypes
        }.getOrNull()
            ?.map { it.lowercase() }
            ?.toSet()
            ?: ResourceConfig.defaultUnsupportedPreviewFileTypes.map { it.lowercase() }.toSet()
    }

    /**
     * Reports knowledge tracking event for the resource (if type is KNOWLEDGE).
     * Guards against duplicate calls via [knowledgeAdded] flag.
     */
    private fun addToKnowledge(config: PreviewConfig) {
        // The flag is set before the call, so a throwing trackEvent is not retried; the flag is a
        // plain field and resets when the activity is recreated.
        if (config.previewType != PreviewType.KNOWLEDGE || knowledgeAdded) return
        knowledgeAdded = true
        runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)
                ?.trackEvent(config.resource.fileId)
        }
    }

    /**
     * Spreadsheet resources are forced to PDF whatever the resolver says, e.g. a spreadsheet type
     * listed as unsupported still counts as a document and gets the skeleton.
     */
    private fun resolvePreviewKind(
        info: ResourceInfo,
        unsupportedPreviewFileTypes: Set<String>
    ): PreviewKind {
        val kind = PreviewTypeResolver.resolve(info.fileType, unsupportedPreviewFileTypes)
        return if (PreviewFragmentFactory.isSpreadsheetResource(info)) {
            PreviewKind.PDF
        } else {
            kind
        }
    }

    /**
     * An exhaustive when over the enum with no else, so adding a PreviewKind fails to compile
     * until it is placed in one branch here.
     */
    private fun isDocumentKind(kind: PreviewKind): Boolean {
        return when (kind) {
            PreviewKind.PDF,
            PreviewKind.MARKDOWN,
            PreviewKind.PLAIN_TEXT,
            PreviewKind.CODE,
            PreviewKind.CSV,
            PreviewKind.OFFICE_EXCEL,
            PreviewKind.OFFICE_PPT,
            PreviewKind.OFFICE_WORD,
            PreviewKind.MERMAID,
            PreviewKind.MINDMAP,
            PreviewKind.IPYNB,
            PreviewKind.EXTERNAL_URL,
            PreviewKind.WEBSITE -> true
            // Media and unsupported kinds get no skeleton; their fragments show content or a
            // fallback right away.
            PreviewKind.IMAGE,
            PreviewKind.VIDEO,
            PreviewKind.AUDIO,
            PreviewKind.SVG,
            PreviewKind.LOTTIE,
            PreviewKind.UNSUPPORTED -> false
        }
    }

    /**
     * The timer is never cancelled when loading ends early, so it later calls hideLoadingViews
     * again with no effect; lifecycleScope cancels it when the activity is destroyed, and each
     * call starts its own timer.
     */
    private fun showSkeletonWithTimeout() {
        binding.skeletonView.visibility = View.VISIBLE
        lifecycleScope.launch {
            delay(20000L)
            hideLoadingViews()
        }
    }

    /* ── Back press ──────────────────────────────────────────────────
     * Uses [OnBackPressedCallback] to intercept back/swipe-exit,
     * ensuring [addToKnowledge] is triggered before going back.
     * (registered in [onCreate]) */

    private fun switchToExternalUrl(url: String) {
        // Committing after onSaveInstanceState throws IllegalStateException, so the switch is
        // dropped and logged while finishing or once state is saved.
        if (url.isEmpty()) return
        if (isFinishing || supportFragmentManager.isStateSaved) {
            if ((LogRegistry.isEnabled() || LogRegistry.DEBUG) && LogRegistry.loggers.isNotEmpty()) {
                val message = "switchToExternalUrl skipped: state saved or finishing url=$url"
                for (logger in LogRegistry.loggers) {
                    logger.w("preview.Activity", message, null)
                }
            }
            return
        }
        val config = parseIntent() ?: return
        // Keeps every field of the resource but url, so the external fragment shows the same name
        // and type under the new address.
        val externalUrlResource = config.resource.copy(url = url)
        showSkeletonWithTimeout()
        val fragment = ExternalUrlFragment.newInstance(
            resource = externalUrlResource,
            interactionDisabled = config.interactionDisabled,
            previewType = config.previewType
        )
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(ViewIds.content_frame, fragment, "preview.fragment")
            .commit()
    }

    /**
     * Returns null whether or not night mode is on.
     */
    override fun statusBarColor(isNightMode: Boolean): Int? = null
}
