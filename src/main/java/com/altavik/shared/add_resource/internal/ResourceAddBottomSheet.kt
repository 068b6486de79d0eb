/*
 * Shows a bottom sheet for adding resources to an upload: camera, album and local files in a top
 * row, other menus in a list below, and quick-skill shortcuts in a footer. The host must pass a
 * config and a files callback through the setters before the sheet is created; otherwise it
 * dismisses itself and renders an empty view. A menu tap goes to onMenuSelected, which records
 * tracking, asks for permissions through a rationale sheet where needed, and starts the matching
 * launcher or picker registered in onCreate. Camera, sketchpad, album and local results become
 * UploadFileInfo items, are checked by limitFiles against the config's count, size and extension
 * limits, and go to the files callback before the sheet dismisses. onDestroyView clears the
 * callbacks and config, so results that arrive later fail the readiness checks and are dropped.
 */
package com.altavik.shared.add_resource.internal

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.common.ids.ResourceIds
import app.bottomsheet.SkyBottomSheetLayout
import bindings.ItemAltLayoutBinding
import bindings.ItemLayoutBinding
import bindings.ScoreLayoutBinding
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.KnowledgePickerConfig
import app.landemex.LogRegistry as Logger
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionStatus
import ui.permission.MediaPermissionSheet
import picker.MediaPicker
import app.resources5.DimenIds
import app.resources5.DrawableIds
import app.resources5.StringIds
import app.resources5.StyleIds
import sketch.tools.SketchContract
import app.upload5.UploadBoxTracker
import app.voicenote.VoiceNoteService
import com.cybetor.core.models.add_resource.ResourceAlbumMediaType
import com.cybetor.core.models.add_resource.ResourceQuickSkillEntry
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

class ResourceAddBottomSheet : SkyBottomSheetDialogFragment() {

    /**
     * Upload settings from the host: menus, quick skills, limits, accepted types and ids for the
     * knowledge picker. It must be set before onCreate, which reads it to size the album picker
     * and to decide whether the sheet stays open.
     */
    private var config: ResourceUploadConfig? = null
    /**
     * Receives every file or link the sheet produces. Together with config it decides isConfigured
     * and isAttachedAndReady.
     */
    private var onFilesSelected: ((List<UploadFileInfo>) -> Unit)? = null
    /**
     * Called with menus the sheet does not handle itself, and with KNOWLEDGE when the knowledge
     * picker cannot be opened.
     */
    private var onFallbackCallback: ((ResourceUploadMenu) -> Unit)? = null
    private var onCloseCallback: ((Any?) -> Unit)? = null
    private var onVoiceNoteSelected: ((Boolean) -> Unit)? = null
    private var onVoiceNoteFallback: ((String) -> Unit)? = null
    private var onMenuSelectedCallback: ((ResourceUploadMenu) -> Unit)? = null
    private var onKnowledgeSelected: ((List<Any>) -> Unit)? = null
    private var onQuickSkillCallback: ((ResourceQuickSkillEntry) -> Unit)? = null
    /**
     * The launchers are lateinit because they can only be registered in onCreate, and they are
     * used only after the view exists.
     */
    private lateinit var localFileLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    /**
     * Target file for the running camera capture. It is set just before the camera launches and
     * read and cleared once in onCameraResult.
     */
    private var cameraPhotoFile: File? = null
    private lateinit var permissionRequester: PermissionRequester
    private lateinit var albumPicker: MediaPicker

    // Sketchpad integration
    private lateinit var sketchpadLauncher: ActivityResultLauncher<Unit>
    /**
     * Source label for tracking. When it is null, all UploadBoxTracker calls and reportUpload are
     * skipped.
     */
    private var trackFrom: ResourceTrackFrom? = null

    companion object {
        /**
         * Menus shown as equal-width items in the top row; every other menu goes into the list
         * below.
         */
        private val directMenus = setOf(
            ResourceUploadMenu.CAMERA,
            ResourceUploadMenu.ALBUM,
            ResourceUploadMenu.LOCAL
        )
    }

    override fun getTheme(): Int = StyleIds.addResourceSheet

    /**
     * Launchers and the album picker are created here because the activity-result API has to be
     * registered while the fragment is being created, before it is started. The album picker's
     * limit is fixed at this point from computeSelectionLimit, so later changes to config do not
     * change it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing config or files callback means the sheet cannot deliver anything, so it closes
        // itself; configureContainer and createContent then hide the chrome and content.
        if (!isConfigured()) {
            dismiss()
        }
        // Reports that the sheet was shown, but only when both config and trackFrom are present.
        config?.let { UploadBoxTracker.trackOverallShow(it, trackFrom ?: return@let) }
        localFileLauncher =
            registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
                copyLocalFiles(uris)
            }
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                onCameraResult(success)
            }
        permissionRequester = PermissionRequester.forFragment(this)
        albumPicker = MediaPicker(
            fragment = this,
            maxCount = computeSelectionLimit(),
            mediaType = config?.albumMediaType ?: ResourceAlbumMediaType.ALL,
            maxLimitTips = getString(ResourceIds.maxSelectionHint, computeSelectionLimit()),
            onResult = { uris -> onAlbumPermissionResult(uris) }
        )

        sketchpadLauncher = registerForActivityResult(SketchContract()) { file ->
            onSketchpadResult(file)
        }
    }

    /**
     * Releases all host callbacks and the config along with the view. Coroutines started on
     * lifecycleScope can outlive the view, and clearing config here makes their isAttachedAndReady
     * checks fail so nothing is delivered afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onFilesSelected = null
        onKnowledgeSelected = null
        onVoiceNoteSelected = null
        onVoiceNoteFallback = null
        onCloseCallback = null
        onMenuSelectedCallback = null
        onQuickSkillCallback = null
        onFallbackCallback = null
        config = null
        trackFrom = null
        cameraPhotoFile = null
    }

    override fun onStart() {
        super.onStart()
        // Keep the sheet in place when the soft keyboard opens
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
    }

    /**
     * Without a configuration the title bar is emptied and sized to zero, so no header appears
     * while the sheet closes.
     */
    override fun configureContainer(container: SkyBottomSheetLayout) {
        if (!isConfigured()) {
            container.title = ""
            container.showClose = false
            container.showBack = false
            container.setTitleBarSize(0, 0)
            return
        }
        container.title = getString(ResourceIds.addResourceTitle)
        container.showClose = true
        container.showBack = false
        container.setTitleBarSize(
            resources.getDimensionPixelSize(DimenIds.sheetTitleHeight),
            resources.getDimensionPixelSize(DimenIds.sheetTitleSpacing)
        )
    }

    /**
     * Builds the menu layout from the config's menus and quick skills. If config is null it asks
     * to dismiss and returns a hidden placeholder, because the method must still return a View.
     */
    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        val currentConfig = config
        if (currentConfig == null) {
            dismissSafely()
            container.visibility = View.GONE
            return View(inflater.context).apply { visibility = View.GONE }
        }
        val binding = ScoreLayoutBinding.inflate(inflater, container, false)
        populateMenus(inflater, binding, currentConfig.menus, currentConfig.quickSkills)
        adjustSheetHeight(binding)
        return binding.root
    }

    /**
     * Lets the outer scroll view wrap its content, then caps it at 72% of the
     * screen height once laid out so that longer content still scrolls.
     */
    private fun adjustSheetHeight(binding: ScoreLayoutBinding) {
        val outer = binding.outerScrollRoot
        val params = outer.layoutParams
        // Reset to WRAP_CONTENT first, so the measured height reflects the content instead of an
        // earlier cap.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        outer.layoutParams = params

        // Posting runs the check after the next layout pass, when outer.height holds the measured
        // value; read any earlier and it would still be zero.
        binding.summaryLayout.post {
            // For example, a 2400 px tall screen gives a cap of 1728 px; content measured at 2000
            // px is clamped to 1728 and scrolls.
            val maxHeight = (resources.displayMetrics.heightPixels * 0.72f).roundToInt()
            val currentParams = outer.layoutParams
            if (maxHeight > 0 && outer.height > maxHeight) {
                currentParams.height = maxHeight
                outer.layoutParams = currentParams
            }
        }
    }

    /**
     * Results can arrive after the fragment is detached, so dismiss is only called while it is
     * still added.
     */
    private fun dismissSafely() {
        if (isAdded) {
            dismiss()
        }
    }

    private fun showToast(messageRes: Int) {
        // Without a context (detached fragment) the toast is silently skipped.
        val ctx = context ?: return
        Toast.makeText(ctx, messageRes, Toast.LENGTH_SHORT).show()
    }

    private fun showNoFilesToast() {
        showToast(ResourceIds.unsupportedFileType)
    }

    /**
     * Formats the hint with the current selection limit, the same number the album picker was
     * given.
     */
    private fun showMaxSelectionToast() {
        val ctx = context ?: return
        Toast.makeText(ctx, ctx.getString(ResourceIds.maxSelectionHint, computeSelectionLimit()), Toast.LENGTH_SHORT).show()
    }

    /**
     * Uses the guard's remaining quota for this config when it is non-null, otherwise the config's
     * selectableCount, otherwise 10, and clamps the result to 1..10. For example, a quota of 0
     * gives 1 and a selectableCount of 25 gives 10.
     */
    private fun computeSelectionLimit(): Int {
        val currentConfig = config
        val guardedFileCount =
            currentConfig?.let { ResourceUploadGuard.remainingChatInputQuota(it) }
                ?: currentConfig?.selectableCount ?: 10
        return guardedFileCount.coerceIn(1, 10)
    }

    /**
     * Checked in onCreate and configureContainer to decide whether the sheet should exist at all.
     */
    private fun isConfigured(): Boolean = config != null && onFilesSelected != null

    /**
     * Checked after each asynchronous or external result, so delivery stops once the fragment is
     * detached or onDestroyView has cleared config and callbacks.
     */
    private fun isAttachedAndReady(): Boolean =
        isAdded && config != null && onFilesSelected != null

    /**
     * First-step permission for the album, requested behind the rationale sheet. The ALL type asks
     * for photos here and for videos in the second step.
     */
    private fun getMediaPermissions(): List<Permission> {
        val mediaType = config?.albumMediaType ?: ResourceAlbumMediaType.ALL
        return when (mediaType) {
            ResourceAlbumMediaType.IMAGE -> listOf(Permission.Photos)
            ResourceAlbumMediaType.VIDEO -> listOf(Permission.Videos)
            ResourceAlbumMediaType.VIDEO_MP4 -> listOf(Permission.Videos)
            ResourceAlbumMediaType.AUDIO -> listOf(Permission.Audio)
            ResourceAlbumMediaType.ALL -> listOf(Permission.Photos)
        }
    }

    /**
     * Second-step permissions requested after the first step is granted; only the ALL type needs
     * one, videos.
     */
    private fun getAlbumPermissions(): List<Permission> {
        val mediaType = config?.albumMediaType ?: ResourceAlbumMediaType.ALL
        return when (mediaType) {
            ResourceAlbumMediaType.IMAGE -> emptyList()
            ResourceAlbumMediaType.VIDEO -> emptyList()
            ResourceAlbumMediaType.VIDEO_MP4 -> emptyList()
            ResourceAlbumMediaType.AUDIO -> emptyList()
            ResourceAlbumMediaType.ALL -> listOf(Permission.Videos)
        }
    }

    // ── Menu Configuration ──────────────────────────────────────────────────────

    private fun getIconInsetRes(menu: ResourceUploadMenu): Int {
        // Padding for icons in the secondary list, larger for these menus than for the rest.
        return when (menu) {
            ResourceUploadMenu.TEXT -> DimenIds.iconInsetLarge
            ResourceUploadMenu.LINK -> DimenIds.iconInsetLarge
            ResourceUploadMenu.SKETCHPAD -> DimenIds.iconInsetLarge
            ResourceUploadMenu.KNOWLEDGE -> DimenIds.iconInsetLarge
            ResourceUploadMenu.VOICE_NOTE -> DimenIds.iconInsetLarge
            else -> DimenIds.iconInsetDefault
        }
    }

    private fun getIconRes(menu: ResourceUploadMenu): Int {
        return when (menu) {
            ResourceUploadMenu.LOCAL -> DrawableIds.icLocal
            ResourceUploadMenu.CAMERA -> DrawableIds.icCamera
            ResourceUploadMenu.TEXT -> DrawableIds.icText
            ResourceUploadMenu.LINK -> DrawableIds.icLink
            ResourceUploadMenu.ALBUM -> DrawableIds.icAlbum
            ResourceUploadMenu.SKETCHPAD -> DrawableIds.icSketchpad
            ResourceUploadMenu.KNOWLEDGE -> DrawableIds.icKnowledge
            ResourceUploadMenu.VOICE_NOTE -> DrawableIds.icVoiceNote
            ResourceUploadMenu.FOLDER -> DrawableIds.icFolder
            ResourceUploadMenu.PRO_DB -> DrawableIds.icProDb
            ResourceUploadMenu.MCP_TOOLS -> DrawableIds.icMcpTools
        }
    }

    private fun getLabelRes(menu: ResourceUploadMenu): Int {
        return when (menu) {
            ResourceUploadMenu.LOCAL -> ResourceIds.menuLocal
            ResourceUploadMenu.CAMERA -> ResourceIds.menuCamera
            ResourceUploadMenu.TEXT -> ResourceIds.menuText
            ResourceUploadMenu.LINK -> ResourceIds.menuLink
            ResourceUploadMenu.ALBUM -> ResourceIds.menuAlbum
            ResourceUploadMenu.SKETCHPAD -> ResourceIds.menuSketchpad
            ResourceUploadMenu.KNOWLEDGE -> ResourceIds.menuKnowledge
            ResourceUploadMenu.VOICE_NOTE -> ResourceIds.menuVoiceNote
            ResourceUploadMenu.FOLDER -> ResourceIds.menuFolder
            ResourceUploadMenu.PRO_DB -> ResourceIds.menuProDb
            ResourceUploadMenu.MCP_TOOLS -> ResourceIds.menuMcpTools
        }
    }

    /**
     * Maps the skill to an icon by the category resolveAgentType finds, with a default icon when
     * none matches.
     */
    private fun getQuickSkillIconRes(entry: ResourceQuickSkillEntry): Int {
        return when (resolveAgentType(entry)) {
            "image" -> DrawableIds.icQuickSkillImage
            "ppt" -> DrawableIds.icQuickSkillPpt
            "sheet" -> DrawableIds.icQuickSkillSheet
            "video" -> DrawableIds.icQuickSkillVideo
            "web_page" -> DrawableIds.icQuickSkillWebPage
            "podcast" -> DrawableIds.icQuickSkillPodcast
            "document" -> DrawableIds.icQuickSkillDocument
            else -> DrawableIds.icQuickSkillDefault
        }
    }

    /**
     * Tries legacySubOfficeId, then id, then key, and returns the category of the first one that
     * maps. Each candidate is trimmed and lowercased with a fixed locale; null and unmatched
     * values move on to the next. For example, a legacySubOfficeId of "  PPTX " becomes "pptx" and
     * returns "ppt" without looking at id or key.
     */
    private fun resolveAgentType(entry: ResourceQuickSkillEntry): String? {
        val candidates = sequenceOf(entry.legacySubOfficeId, entry.id, entry.key)
        candidates.forEach { candidate ->
            val normalized = candidate?.trim()?.lowercase(Locale.US) ?: return@forEach
            val mapped = when (normalized) {
                "103", "spreadsheet", "sheets", "sheet", "excel" -> "sheet"
                "112", "poster", "design", "visual_design", "poster_old", "116", "118", "119", "image" -> "image"
                "102", "ppt", "pptx", "slides", "slide" -> "ppt"
                "video", "109", "117", "122", "video_agent", "videos" -> "video"
                "105", "webpage", "website", "web_page", "web" -> "web_page"
                "podcast", "104" -> "podcast"
                "101", "document", "doc", "writing" -> "document"
                else -> null
            }
            if (mapped != null) return mapped
        }
        return null
    }

    // ── Menu Population ─────────────────────────────────────────────────────────

    private fun populateMenus(inflater: LayoutInflater, binding: ScoreLayoutBinding, menus: List<ResourceUploadMenu>, quickSkills: List<ResourceQuickSkillEntry>) {
        // Voice notes are not offered in this sheet
        val filteredMenus = menus.filterNot { it == ResourceUploadMenu.VOICE_NOTE }
        // Splits the remaining menus while keeping their configured order within each group.
        val primary = filteredMenus.filter { it in directMenus }
        val secondary = filteredMenus.filter { it !in directMenus }

        // Views are cleared before adding so that rebuilding does not duplicate items.
        binding.contentLayout.removeAllViews()
        primary.forEachIndexed { index, menu ->
            val item = ItemLayoutBinding.inflate(inflater, binding.contentLayout, false)
            item.iconView.setImageResource(getIconRes(menu))
            item.titleView.setText(getLabelRes(menu))
            item.root.setOnClickListener { onMenuSelected(menu) }
            // Zero width with weight 1 gives every top-row item the same share of the row; spacing
            // is added after each item except the last.
            val params = (item.root.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
                width = 0
                if (index != primary.lastIndex) {
                    marginEnd = resources.getDimensionPixelSize(DimenIds.menuItemSpacing)
                }
            }
            item.root.layoutParams = params
            binding.contentLayout.addView(item.root)
        }

        val showPrimary = primary.isNotEmpty()
        binding.contentLayout.visibility = if (showPrimary) View.VISIBLE else View.GONE
        // The top spacer appears only when both the top row and the secondary list are shown, so
        // it always separates two visible groups.
        binding.topSpace.visibility = if (showPrimary && secondary.isNotEmpty()) View.VISIBLE else View.GONE

        binding.headerLayout.visibility = if (secondary.isNotEmpty()) View.VISIBLE else View.GONE
        binding.bottomSpace.visibility = View.VISIBLE
        binding.headerLayout.removeAllViews()
        // Secondary items use the alternate layout with per-menu icon padding from
        // getIconInsetRes.
        secondary.forEach { menu ->
            val item = ItemAltLayoutBinding.inflate(inflater, binding.headerLayout, false)
            item.iconView.setImageResource(getIconRes(menu))
            val iconPad = resources.getDimensionPixelSize(getIconInsetRes(menu))
            item.iconView.setPadding(iconPad, iconPad, iconPad, iconPad)
            item.titleView.setText(getLabelRes(menu))
            item.root.setOnClickListener { onMenuSelected(menu) }
            binding.headerLayout.addView(item.root)
        }

        // Quick skills, separated from the menus by middleSpace
        val showQuickSkills = quickSkills.isNotEmpty()
        // The middle spacer appears only when quick skills follow at least one visible menu group.
        binding.middleSpace.visibility =
            if (showQuickSkills && (primary.isNotEmpty() || secondary.isNotEmpty())) View.VISIBLE else View.GONE
        binding.footerLayout.visibility = if (showQuickSkills) View.VISIBLE else View.GONE
        binding.footerLayout.removeAllViews()
        quickSkills.forEach { skill ->
            val item = ItemAltLayoutBinding.inflate(inflater, binding.footerLayout, false)
            item.iconView.setImageResource(getQuickSkillIconRes(skill))
            item.titleView.text = skill.title
            // A quick-skill tap only hands the entry to the host and closes the sheet; it does not
            // go through onMenuSelected or its tracking.
            item.root.setOnClickListener {
                onQuickSkillCallback?.invoke(skill)
                dismiss()
            }
            binding.footerLayout.addView(item.root)
        }
    }

    /**
     * Central dispatcher for menu taps. It reports the click when config and trackFrom are
     * present, notifies the host's menu callback before any action, then starts the matching flow.
     */
    private fun onMenuSelected(menu: ResourceUploadMenu) {
        // Voice notes are not started from this sheet
        if (menu == ResourceUploadMenu.VOICE_NOTE) return

        val currentConfig = config
        val currentTrackFrom = trackFrom
        if (currentConfig != null && currentTrackFrom != null) {
            UploadBoxTracker.trackMenuClick(menu, currentConfig, currentTrackFrom)
        }
        onMenuSelectedCallback?.invoke(menu)
        when (menu) {
            ResourceUploadMenu.CAMERA -> {
                // The camera opens only after the camera permission is granted, possibly after the
                // rationale sheet and a system request.
                requestPermissionsOrRationale(
                    listOf(Permission.Camera),
                    ResourceIds.cameraPermissionName,
                    ResourceIds.cameraPermissionDesc
                ) {
                    launchCameraSafely()
                }
            }

            // OPEN_DOCUMENT has no handler on some devices; that case shows a toast and leaves the
            // sheet open.
            ResourceUploadMenu.LOCAL -> try {
                localFileLauncher.launch(getMimeTypes())
            } catch (error: ActivityNotFoundException) {
                showToast(StringIds.noFilePickerApp)
            }

            ResourceUploadMenu.ALBUM -> {
                // When the picker reports storage access already, the permission steps are skipped
                // and only the "not_required" stage is recorded.
                if (albumPicker.hasStoragePermission()) {
                    reportUpload("permission", "not_required")
                    launchAlbumPicker()
                } else {
                    reportUpload("permission", "required")
                    // Step one asks for the media-type permission behind a rationale; once it is
                    // granted, requestAlbumPermissionsAndLaunch asks for any second-step
                    // permission before opening the picker.
                    requestPermissionsOrRationale(
                        getMediaPermissions(),
                        ResourceIds.albumPermissionName,
                        ResourceIds.albumPermissionDesc
                    ) {
                        requestAlbumPermissionsAndLaunch()
                    }
                }
            }

            ResourceUploadMenu.SKETCHPAD -> sketchpadLauncher.launch(Unit)

            ResourceUploadMenu.TEXT -> openTextInput(isLink = false)

            ResourceUploadMenu.LINK -> openTextInput(isLink = true)

            ResourceUploadMenu.KNOWLEDGE -> {
                // Knowledge taps get an extra tracking event on top of the general menu click.
                if (currentConfig != null && currentTrackFrom != null) {
                    UploadBoxTracker.trackDriveUploadClick(currentConfig, currentTrackFrom)
                }
                openKnowledgePicker()
            }

            ResourceUploadMenu.VOICE_NOTE -> {
                if (!tryRouteVoiceNote()) {
                    onFallbackCallback?.invoke(menu)
                    dismiss()
                }
            }

            else -> {
                onFallbackCallback?.invoke(menu)
                dismiss()
            }
        }
    }

    private fun getMimeTypes(): Array<String> {
        val localMimeTypes = config?.localMimeTypes.orEmpty()
        if (localMimeTypes.isNotEmpty()) {
            return localMimeTypes.toTypedArray()
        }
        val mimes = config?.allowedExtensions.orEmpty()
            .mapNotNull { extension ->
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substringAfterLast('.').lowercase(Locale.ROOT))
            }
            .distinct()
        return if (mimes.isEmpty()) arrayOf("*/*") else mimes.toTypedArray()
    }

    /**
     * isLink=true  -> the input is checked and sent as a link via [onLinkEntered]
     * isLink=false -> the input is handed to [importFromUrl]
     */
    private fun openTextInput(isLink: Boolean) {
        // The input sheet is shown on the parent fragment manager, so it is independent of this
        // sheet; link input is kept to a single line.
        ResourceTextInputBottomSheet.show(
            fragmentManager = parentFragmentManager,
            singleLine = isLink,
            onConfirm = { text ->
                if (isLink) {
                    onLinkEntered(text)
                } else {
                    importFromUrl(text)
                }
            },
        )
    }

    // Only looks up the voice note service; the caller always falls back.
    private fun tryRouteVoiceNote(): Boolean {
        if (onVoiceNoteFallback == null) return false
        activity ?: return false
        runCatching { TheRouter.get(VoiceNoteService::class.java) }.getOrNull()
        return false
    }

    private fun openKnowledgePicker() {
        // runCatching turns a failed router lookup into null, which falls back to the host instead
        // of crashing.
        val gateway = runCatching { TheRouter.get(KnowledgeMaterialGateway::class.java) }.getOrNull()
        if (gateway == null) {
            onFallbackCallback?.invoke(ResourceUploadMenu.KNOWLEDGE)
            dismiss()
            return
        }
        val activity = activity
        if (activity == null) {
            dismiss()
            return
        }
        // The callback is captured in a local so the picker's result can still reach it after
        // onDestroyView clears the field.
        val callback = onKnowledgeSelected
        if (callback == null) {
            onFallbackCallback?.invoke(ResourceUploadMenu.KNOWLEDGE)
            dismiss()
            return
        }

        // Everything the picker needs is read from config before dismiss, because closing the
        // sheet leads to onDestroyView clearing config. Empty project, office and question ids are
        // passed as null.
        val currentConfig = config
        val selectedResIds = currentConfig?.selectedIds.orEmpty().toSet()
        val projectId = currentConfig?.projectId?.takeIf { it.isNotEmpty() }
        val officeId = currentConfig?.officeId?.takeIf { it.isNotEmpty() }

        dismiss()
        // The picker is opened on the activity after this sheet closes, and only while the
        // activity is not finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            gateway.pickKnowledge(
                activity = activity,
                config = KnowledgePickerConfig(
                    title = activity.getString(ResourceIds.knowledgePickerTitle),
                    allowedFileTypes = currentConfig?.allowedExtensions.orEmpty().toSet(),
                    multiSelect = true,
                    maxSelectCount = currentConfig?.fileCountLimit ?: 10,
                    maxFileSizeBytes = currentConfig?.fileSizeLimitBytes ?: 0L,
                    selectedIds = selectedResIds,
                    projectId = projectId,
                    skillId = officeId,
                    chatId = projectId,
                    questionId = currentConfig?.questionId?.takeIf { it.isNotEmpty() },
                ),
                onResult = { result -> notifyResources(callback, result.orEmpty().filterNotNull()) },
            )
        }
    }

    private fun launchCameraSafely() {
        // Any failure while preparing the file, building the content URI or launching the camera
        // clears the pending file, shows a toast and closes the sheet.
        try {
            val context = requireContext()
            // Photos go into a dedicated folder in the app cache; the timestamped name keeps each
            // capture in its own file.
            val imageDir = File(context.cacheDir, "add_resource_camera").apply { mkdirs() }
            val photoFile = File(imageDir, "photo_${System.currentTimeMillis()}.jpg")
            cameraPhotoFile = photoFile
            // FileProvider only grants a URI when this authority and the cache path match a
            // provider declared for the app; otherwise it throws, and the catch below handles
            // that.
            val imageUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.addresource.fileprovider",
                photoFile
            )
            takePictureLauncher.launch(imageUri)
        } catch (error: Throwable) {
            Logger.e("ResourceAddBottomSheet", "launch camera failed", error)
            cameraPhotoFile = null
            showToast(ResourceIds.launchFailed)
            dismissSafely()
        }
    }

    /**
     * Nothing happens once the fragment is detached, since the picker needs an attached fragment;
     * launch success and failure are both recorded as pipeline stages.
     */
    private fun launchAlbumPicker() {
        if (!isAdded) return
        try {
            albumPicker.launchPicker()
            reportUpload("picker_launch", "started")
        } catch (error: Throwable) {
            reportUpload("picker_launch", "failed")
            Logger.e("ResourceAddBottomSheet", "launch album picker failed", error)
            showToast(ResourceIds.launchFailed)
            dismissSafely()
        }
    }

    /**
     * The snapshot parameters default to the current fields at call time; when either is null,
     * nothing is reported.
     */
    private fun reportUpload(
        stage: String,
        result: String,
        itemCount: Int = 0,
        configSnapshot: ResourceUploadConfig? = config,
        trackFromSnapshot: ResourceTrackFrom? = trackFrom
    ) {
        val currentConfig = configSnapshot ?: return
        val currentTrackFrom = trackFromSnapshot ?: return
        UploadBoxTracker.trackAlbumPipelineResult(currentConfig, currentTrackFrom, stage, result, itemCount)
    }

    /**
     * Receives the album picker's selection. An empty list means the user picked nothing, so the
     * sheet just closes after recording that.
     */
    private fun onAlbumPermissionResult(uris: List<Uri>) {
        if (uris.isEmpty()) {
            reportUpload("picker_result", "empty")
            Logger.e("ResourceAddBottomSheet", "album picker returned empty result")
            dismissSafely()
            return
        }
        reportUpload(
            stage = "picker_result",
            result = "success",
            itemCount = uris.size
        )
        val context = context ?: return
        val appContext = context.applicationContext ?: return
        // URIs are converted on the IO dispatcher with the application context, so the work does
        // not hold the fragment's context.
        lifecycleScope.launch {
            val pickedFiles = withContext(Dispatchers.IO) {
                convertUrisToUploadInfosRetry(uris, appContext)
            }
            // After the IO step the fragment may be gone or cleared; in that case nothing is
            // delivered and dismiss is not attempted.
            if (!isAttachedAndReady()) return@launch
            // Items are tagged with the ALBUM source and capped by the same limit the picker used,
            // then filtered by size and extension.
            val validFiles = limitFiles(
                pickedFiles.map { it.copy(sourceMenu = ResourceUploadMenu.ALBUM) },
                computeSelectionLimit()
            )
            if (validFiles.isNotEmpty()) {
                onFilesSelected?.invoke(validFiles)
            }
            dismissSafely()
        }
    }

    /**
     * Handles the document picker's result; an empty list means the picker was cancelled.
     */
    private fun copyLocalFiles(uris: List<Uri>) {
        if (uris.isEmpty()) {
            dismissSafely()
            return
        }
        val context = context ?: return
        val appContext = context.applicationContext ?: return
        lifecycleScope.launch {
            val copiedFiles = withContext(Dispatchers.IO) {
                convertUrisToUploadInfosRetry(uris, appContext)
            }
            if (!isAttachedAndReady()) return@launch
            // Conversion producing nothing is treated as unsupported input: a toast is shown and
            // the sheet closes.
            if (copiedFiles.isEmpty()) {
                Logger.e("ResourceAddBottomSheet", "local file picker copy failed")
                showNoFilesToast()
                dismissSafely()
                return@launch
            }
            Logger.d(
                "ResourceAddBottomSheet",
                "local file picker copied files: uriCount=${uris.size}, infoCount=${copiedFiles.size}, files=${copiedFiles.map { "${it.displayName}:${it.sizeInBytes}" }}"
            )
            // The warning is shown when the copy exceeds the limit; limitFiles then keeps only the
            // first files up to that limit and may show its own size or type toast too.
            if (copiedFiles.size > computeSelectionLimit()) {
                showMaxSelectionToast()
            }
            val validated = limitFiles(
                copiedFiles.map { it.copy(sourceMenu = ResourceUploadMenu.LOCAL) },
                computeSelectionLimit()
            )
            Logger.d(
                "ResourceAddBottomSheet",
                "local file picker valid files: validCount=${validated.size}, names=${validated.map { it.displayName }}"
            )
            if (validated.isNotEmpty()) {
                onFilesSelected?.invoke(validated)
            }
            dismissSafely()
        }
    }

    /**
     * The pending file is cleared first so each capture result is used once. A cancelled capture,
     * a missing file or a zero-length file closes the sheet without delivering anything.
     */
    private fun onCameraResult(success: Boolean) {
        val photoFile = cameraPhotoFile
        cameraPhotoFile = null
        if (!success ||
            photoFile == null ||
            !photoFile.exists() ||
            photoFile.length() == 0L) {
            dismissSafely()
            return
        }
        if (!isAttachedAndReady()) return

        val files = listOf(
            UploadFileInfo.file(
                path = photoFile.absolutePath,
                size = photoFile.length(),
                name = photoFile.name,
                sourceMenu = ResourceUploadMenu.CAMERA
            )
        )
        // Uses limitFiles with its default count, the config's fileCountLimit, so a single photo
        // is still checked against size and extension rules.
        val limitedFiles = limitFiles(files)
        if (limitedFiles.isNotEmpty()) {
            onFilesSelected?.invoke(limitedFiles)
        }
        dismissSafely()
    }

    /**
     * Called with the file returned by the sketchpad, or null when nothing was drawn.
     * Builds a [UploadFileInfo] with [ResourceUploadMenu.SKETCHPAD]
     * and hands it to [onFilesSelected], mirroring [onCameraResult].
     */
    private fun onSketchpadResult(file: File?) {
        // Follows the same pattern as the camera result, except that a null file is the only
        // failure case checked before building the item.
        if (file == null) {
            dismissSafely()
            return
        }
        if (!isAttachedAndReady()) return

        val files = listOf(
            UploadFileInfo.file(
                path = file.absolutePath,
                size = file.length(),
                name = file.name,
                sourceMenu = ResourceUploadMenu.SKETCHPAD
            )
        )
        val limitedFiles = limitFiles(files)
        if (limitedFiles.isNotEmpty()) {
            onFilesSelected?.invoke(limitedFiles)
        }
        dismissSafely()
    }

    /**
     * Keeps the first maxCount files (at least one) and then drops any that exceed the size limit
     * or have an extension outside the allowed set. With no config the input is returned
     * unchanged. The default maxCount is worked out at each call from the config's fileCountLimit,
     * or 10.
     */
    private fun limitFiles(
        files: List<UploadFileInfo>,
        maxCount: Int = config?.fileCountLimit ?: 10
    ): List<UploadFileInfo> {
        val currentConfig = config ?: return files
        if (files.isEmpty()) return emptyList()

        // Allowed entries are normalised the same way as file extensions: ".PDF" and "pdf" both
        // become "pdf", and blank entries are discarded. An empty set accepts any extension.
        val allowedExtensions = currentConfig.allowedExtensions
            .map { extension -> extension.substringAfterLast('.').lowercase(Locale.US) }
            .filter { extension -> extension.isNotBlank() }
            .toSet()
        // Flags gathered during filtering choose a single toast after the pass, instead of one per
        // rejected file.
        var sawOversized = false
        var sawUnsupported = false

        val limitedFiles = files.take(maxCount.coerceAtLeast(1))

        return limitedFiles.filter { info ->

            // Fall back to the local file name when there is no display name.
            var name = info.displayName
            if (name.isNullOrBlank()) {
                name = File(info.localPath).name
            }
            // The extension comes from the part of the name after its last dot. If the name has no
            // dot, the local file's extension is used, so a display name "scan" with local path
            // "/c/x.jpg" gives "jpg".
            val fileExtension = name.substringAfterLast('.', File(info.localPath).extension)
                .lowercase(Locale.US)

            // Use the reported size, or the local file's size when none is reported.
            val fileSizeInBytes = (info.sizeInBytes?.takeIf { it > 0 } ?: File(info.localPath).length())

            Logger.d(
                "ResourceAddBottomSheet",
                "validate selected file: name=$name, type=$fileExtension, size=$fileSizeInBytes, allowed=${allowedExtensions.ifEmpty { setOf("*") }}"
            )

            // A size limit of zero or below means unlimited. For example, with a limit of 10485760
            // bytes, a 12000000-byte file is rejected as oversized.
            val fitsFileSize = currentConfig.fileSizeLimitBytes <= 0L || fileSizeInBytes <= currentConfig.fileSizeLimitBytes
            val fitsExtension = allowedExtensions.isEmpty() || allowedExtensions.contains(fileExtension)

            if (!fitsFileSize) sawOversized = true
            if (!fitsExtension) sawUnsupported = true

            fitsFileSize && fitsExtension
        }.also {
            // The size message takes priority over the type message when both problems occur;
            // offline voice-summary uploads get their own size message.
            if (sawOversized) {
                showToast(
                    if (trackFrom == ResourceTrackFrom.VOICE_SUMMARY_OFFLINE) {
                        ResourceIds.offlineSummaryFileTooLarge
                    } else {
                        ResourceIds.fileTooLarge
                    }
                )
            } else if (sawUnsupported) {
                showNoFilesToast()
            }
        }
    }

    /**
     * Passes the knowledge picker's non-null results straight to the host callback captured before
     * dismiss.
     */
    private fun notifyResources(callback: (List<Any>) -> Unit, resources: List<Any>) {
        callback.invoke(resources)
    }

    /**
     * Trims the input and accepts it only if it looks like a web address; a rejected link shows a
     * toast and still closes the sheet.
     */
    private fun onLinkEntered(rawInput: String) {
        val normalized = rawInput.trim()
        if (!isValidUrl(normalized)) {
            context?.let {
                Toast.makeText(it, ResourceIds.invalidLink, Toast.LENGTH_SHORT).show()
            }
            dismissSafely()
            return
        }
        // A valid link is sent as a single URL item tagged with the LINK source, without going
        // through limitFiles.
        onFilesSelected?.invoke(listOf(UploadFileInfo.url(normalized, ResourceUploadMenu.LINK)))
        dismissSafely()
    }

    /**
     * Blank input closes the sheet without delivering anything. Otherwise the text is turned into
     * an upload item on the IO dispatcher, and a null result also delivers nothing.
     */
    private fun importFromUrl(rawInput: String) {
        if (rawInput.isBlank()) {
            dismissSafely()
            return
        }
        val appContext = context?.applicationContext
        if (appContext == null) {
            dismissSafely()
            return
        }
        lifecycleScope.launch {
            val resource = withContext(Dispatchers.IO) {
                createTextFileInfo(appContext, rawInput)
            }
            if (resource != null) {
                onFilesSelected?.invoke(listOf(resource))
            }
            dismissSafely()
        }
    }

    private fun isValidUrl(input: String): Boolean {
        // Accepts an optional http or https scheme, a dotted host ending in a label of two or more
        // letters, an optional port and an optional path without whitespace. The ^ and $ anchors
        // make the whole string match, so "example.com/a" passes and "localhost" fails.
        val regex = "^(https?://)?(([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,})(:\\d+)?(/[^\\s]*)?$".toRegex()
        return regex.containsMatchIn(input)
    }

    /**
     * Runs onGranted right away when every permission is already granted. Otherwise it shows the
     * rationale sheet, in its settings form when any permission is permanently denied or needs the
     * settings screen.
     */
    private fun requestPermissionsOrRationale(
        permissions: List<Permission>,
        permissionNameRes: Int,
        permissionDescRes: Int,
        onGranted: () -> Unit
    ) {
        val status = permissionRequester.checkPermissions(*permissions.toTypedArray())
        // The overall flag and the per-permission checks are both accepted as proof of a grant.
        if (status.allGranted || permissions.all { status.getStatus(it).isGranted() }) {
            onGranted()
        } else {
            val settingsRequired = permissions.any { permission ->
                val state = status.getStatus(permission)
                state == PermissionStatus.PermanentlyDenied || state == PermissionStatus.SettingsRequired
            }
            showPermissionRationale(permissions, permissionNameRes, permissionDescRes, settingsRequired, onGranted)
        }
    }

    private fun showPermissionRationale(
        permissions: List<Permission>,
        permissionNameRes: Int,
        permissionDescRes: Int,
        settingsRequired: Boolean,
        onGranted: () -> Unit
    ) {
        // The rationale sheet needs the parent fragment manager, so it is skipped once this
        // fragment is detached.
        if (!isAdded) return
        // The rationale sheet shows only the first permission, with the caller's title and
        // description for the whole list.
        MediaPermissionSheet.show(
            fragmentManager = parentFragmentManager,
            permission = permissions.first(),
            titleRes = permissionNameRes,
            messageRes = permissionDescRes,
            isSettings = settingsRequired,
            onAllowClick = {
                requestPermissions(permissions, permissionNameRes, permissionDescRes, onGranted)
            }
        )
    }

    /**
     * Asks the system for the permissions. On a full grant onGranted runs; otherwise the rationale
     * sheet returns, so the user can allow again or leave the flow.
     */
    private fun requestPermissions(
        permissions: List<Permission>,
        permissionNameRes: Int,
        permissionDescRes: Int,
        onGranted: () -> Unit
    ) {
        permissionRequester.requestPermissionList(permissions) { result ->
            if (permissions.all { result.getStatus(it).isGranted() }) {
                onGranted()
            } else {
                val settingsRequired = permissions.any { permission ->
                    val state = result.getStatus(permission)
                    state == PermissionStatus.PermanentlyDenied || state == PermissionStatus.SettingsRequired
                }
                showPermissionRationale(permissions, permissionNameRes, permissionDescRes, settingsRequired, onGranted)
            }
        }
    }

    // Asks for any extra album permissions still missing, then opens the album picker.
    private fun requestAlbumPermissionsAndLaunch() {
        // Only the missing second-step permissions are requested. The picker then opens once the
        // request completes, and also opens right away when nothing is missing.
        val permissions = getAlbumPermissions()
        if (permissions.isEmpty()) {
            launchAlbumPicker()
            return
        }
        val status = permissionRequester.checkPermissions(*permissions.toTypedArray())
        val pendingPermissions = permissions.filterNot { status.getStatus(it).isGranted() }
        if (pendingPermissions.isEmpty()) {
            launchAlbumPicker()
            return
        }

        permissionRequester.requestPermissionList(pendingPermissions) {
            launchAlbumPicker()
        }
    }

    /**
     * Must be called before the sheet is shown; onCreate closes the sheet when config or the files
     * callback is missing.
     */
    fun setConfig(config: ResourceUploadConfig?) { this.config = config }

    /**
     * A null source turns off all tracking from this sheet.
     */
    fun setTrackFrom(trackFrom: ResourceTrackFrom?) { this.trackFrom = trackFrom }

    /**
     * Required together with config; it receives every file, photo, drawing, link or text item the
     * sheet produces.
     */
    fun setOnFilesCallback(callback: ((List<UploadFileInfo>) -> Unit)?) { this.onFilesSelected = callback }

    fun setOnFallbackCallback(callback: ((ResourceUploadMenu) -> Unit)?) { this.onFallbackCallback = callback }

    fun setOnCloseCallback(callback: ((Any?) -> Unit)?) { this.onCloseCallback = callback }

    fun setOnVoiceNoteSelected(callback: ((Boolean) -> Unit)?) { this.onVoiceNoteSelected = callback }

    fun setOnVoiceNoteFallback(callback: ((String) -> Unit)?) { this.onVoiceNoteFallback = callback }

    /**
     * Invoked for each handled menu tap, before that menu's flow starts.
     */
    fun setOnMenuSelectedCallback(callback: ((ResourceUploadMenu) -> Unit)?) { this.onMenuSelectedCallback = callback }

    fun setOnQuickSkillCallback(callback: ((ResourceQuickSkillEntry) -> Unit)?) { this.onQuickSkillCallback = callback }

    /**
     * Needed for the knowledge menu; when it is null, the tap goes to the fallback callback.
     */
    fun setOnKnowledgeSelected(callback: ((List<Any>) -> Unit)?) { this.onKnowledgeSelected = callback }
}
