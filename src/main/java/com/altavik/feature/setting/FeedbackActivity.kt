/*
 * Runs a feedback screen where the user types a message, attaches up to three images, and submits
 * it to a repository, or sends it by email instead. Picked images are first copied into the app
 * cache on the IO dispatcher and kept in a shared list that drives the thumbnail row. On submit,
 * each cached image is uploaded in turn and polled until it finishes. The resulting CDN URLs go to
 * the repository with the text, and the outcome is shown as a toast. Two flags, one for an active
 * submit and one for active copying, gate the submit button, the add tile and repeated entry.
 */
package com.altavik.feature.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.analytics2.ConnectEvents
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.result.SdkApi
import app.settings2.DialogStyles
import app.settings2.SettingsBaseActivity
import app.settings2.SheetResources
import app.settings2.StringIds
import app.settings2.FeedbackRichTextParser
import app.setup.SetupSession
import app.state.ApiResult
import app.state.FeedbackRepository
import app.ui.binding3.EditFormBinding
import app.ui.loading.LoadingDialogManager
import app.ui.view.showToast
import com.cybetor.core.models.add_resource.ResourceAlbumMediaType
import com.cybetor.core.models.config.SetupConfig
import com.therouter.TheRouter
import insets.EdgeToEdgeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import picker.MediaPicker
import theme.ColorRes
import upload2.StorageBucket
import upload2.TaskId
import upload2.UploadRequest
import upload2.UploadService
import upload2.UploadState
import upload2.UploadStateMachine
import upload2.UploadStatus
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Screen state lives in the fields below and is re-rendered by the update and render helpers
 * whenever text, images or the submitting flag change.
 */
class FeedbackActivity : SettingsBaseActivity() {

    internal lateinit var repository: FeedbackRepository
    private lateinit var binding: EditFormBinding
    /**
     * True from the start of a submit coroutine until its result is known; it blocks a second
     * submit, disables the button and tells onDestroy to dismiss the loading dialog.
     */
    private var submitting = false
    /**
     * True while picked images are being copied; it hides the add tile and makes further picker
     * results be ignored until copying ends.
     */
    private var addingImages = false
    private lateinit var pickThreeImagesLauncher: MediaPicker
    private lateinit var pickTwoImagesLauncher: MediaPicker
    private lateinit var pickOneImageLauncher: MediaPicker
    /**
     * Holds at most MAX_IMAGE_COUNT images, in display order; list positions are the indexes the
     * thumbnails use for removal.
     */
    private val selectedImages = mutableListOf<FeedbackImage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One picker per possible free-slot count, so the picker's own limit always matches the
        // images still allowed.
        pickThreeImagesLauncher = createImageLauncher(3)
        pickTwoImagesLauncher = createImageLauncher(2)
        pickOneImageLauncher = createImageLauncher(1)
        EdgeToEdgeUtils.applyInsets(binding.root)
        binding.icon.setOnClickListener { finish() }
        binding.container.setOnClickListener { binding.input.clearFocus() }

        // The invite link starts hidden; only its click handler is set here.
        binding.note.visibility = View.GONE
        binding.note.setOnClickListener {
            openDiscordInvite()
        }
        binding.label.setOnClickListener { submitFeedback() }
        binding.subtitle.setOnClickListener { sendFeedbackEmail(getFeedbackText()) }
        // Every edit refreshes the button state, the counter and the disclaimer, so they never lag
        // behind the text.
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
                updateCharCount()
                updateDisclaimer()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        ConnectEvents.INSTANCE.connectUsPageShow()
        updateCharCount()
        updateDisclaimer()
        renderImageViews()
        updateSubmitButton()
    }

    /**
     * Cached copies belong to this screen, so they are deleted here; the loading dialog is
     * dismissed only if a submit is still running.
     */
    override fun onDestroy() {
        if (submitting) {
            LoadingDialogManager.dismiss()
        }
        selectedImages.forEach { it.file.delete() }
        selectedImages.clear()
        super.onDestroy()
    }

    /**
     * Whitespace-only text counts as empty and is not submitted, matching the rule
     * updateSubmitButton uses to enable the button.
     */
    private fun submitFeedback() {
        if (submitting) return
        val content = getFeedbackText().trim()
        if (content.isEmpty()) return
        val uploadService = getUploadService()
        // If images are attached but no upload service is registered, the submit stops before any
        // state changes, rather than sending feedback without its images.
        if (selectedImages.isNotEmpty() && uploadService == null) {
            showToast(ResourceIds.actionFailed)
            return
        }
        // The flag is set inside the coroutine; the early return above keeps taps made while it
        // runs from starting a second request.
        lifecycleScope.launch {
            submitting = true
            updateSubmitButton()
            ConnectEvents.INSTANCE.connectUsSubmitClick()
            LoadingDialogManager.show(this@FeedbackActivity)
            val result = runCatching {
                // Images are uploaded one after another; any upload that returns null is dropped,
                // so feedback can be sent with fewer images than were attached. Any exception from
                // uploading or submitting becomes an UnexpectedError.
                val resourceIds = selectedImages.mapNotNull { image ->
                    if (uploadService != null) uploadImageFile(uploadService, image.file) else null
                }
                repository.submitFeedback(
                    description = content,
                    cdn = getCurrentUserId(),
                    imageUrls = resourceIds
                )
            }.getOrElse { ApiResult.UnexpectedError(it) }
            // Dialog, flag and button are restored before the result is handled, so a failure
            // leaves the form usable for a retry.
            LoadingDialogManager.dismiss()
            submitting = false
            updateSubmitButton()
            // On success the form is cleared, which deletes the cached images, and the screen
            // closes; any other result is logged and the text and images are kept.
            when (result) {
                is ApiResult.Success -> {
                    resetForm()
                    showToast(ResourceIds.feedbackSubmitSuccess)
                    finish()
                }

                else -> {
                    handleSubmitResult(result)
                    showToast(ResourceIds.actionFailed)
                }
            }
        }
    }

    /**
     * Returns the image's CDN URL, or null when the upload ends in any state other than UPLOADED
     * with a non-blank URL; that null is logged with the status and error.
     */
    private suspend fun uploadImageFile(service: UploadService, file: File): String? {
        // Cached copies are always named feedback_<uuid>.jpg, so the "feedback" and "jpg"
        // fallbacks only apply to files without a name or extension. Each request gets a fresh
        // random client key.
        val request = UploadRequest(
            file.absolutePath,
            file.nameWithoutExtension.ifBlank { "feedback" },
            file.extension.ifBlank { "jpg" },
            file.length(),
            storageBucket = StorageBucket.COMMON,
            businessFileType = "user_head_picture",
            bizTag = "feedback_image",
            clientKey = UUID.randomUUID().toString()
        )
        val taskId = service.uploadFile(request)
        val state = awaitUploadResult(service, taskId)
        if (state.status == UploadStatus.UPLOADED && !state.remoteFile?.fileCdnUrl.isNullOrBlank()) {
            return state.remoteFile?.fileCdnUrl
        }
        LogRegistry.w(
            "FeedbackActivity",
            "feedback image upload skipped: status=${state.status} error=${state.error?.code} message=${state.error?.message}"
        )
        return null
    }

    // Polls until the upload is finished; after the last attempt the state is read once more.
    private suspend fun awaitUploadResult(service: UploadService, taskId: TaskId): UploadState {
        // With 240 attempts at 250 ms each, waiting lasts about 60 seconds before the final read
        // below.
        repeat(UPLOAD_POLL_MAX_ATTEMPTS) {
            val state = service.getUploadState(taskId)
            if (state != null && state.isFinished()) return state
            delay(UPLOAD_POLL_INTERVAL_MS)
        }
        // If the service has no state for the task, a placeholder with UPLOAD_FAILED status is
        // returned, so the caller takes its logging path and yields null.
        return service.getUploadState(taskId)
            ?: UploadState(
                taskId,
                null,
                "",
                "",
                "",
                0L,
                null,
                StorageBucket.COMMON,
                UploadStatus.UPLOAD_FAILED,
                0,
                0L,
                0L
            )
    }

    /**
     * UPLOADED is checked on its own in addition to the state machine's terminal check, so a
     * successful upload always stops the polling.
     */
    private fun UploadState.isFinished(): Boolean {
        return UploadStateMachine.isTerminal(status) || status == UploadStatus.UPLOADED
    }

    /**
     * Only logs each failure kind; the user-facing toast is shown by the caller.
     */
    private fun handleSubmitResult(result: ApiResult) {
        when (result) {
            ApiResult.Success -> Unit
            is ApiResult.HttpFailure -> {
                LogRegistry.w(
                    "FeedbackActivity",
                    "feedback submit failed: http=${result.httpCode} code=${result.code} message=${result.message.orEmpty()}"
                )
            }

            ApiResult.NetworkOffline -> {
                LogRegistry.w("FeedbackActivity", "feedback submit failed: network offline")
            }

            is ApiResult.UnexpectedError -> {
                LogRegistry.w("FeedbackActivity", "feedback submit failed: unexpected error", result.throwable)
            }
        }
    }

    /**
     * Returns false only when no app can handle the URI; other exceptions from startActivity
     * propagate.
     */
    private fun tryOpenUri(uri: Uri): Boolean {
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Deletes the cached files before clearing the list, then re-renders everything that depends
     * on the text and images.
     */
    private fun resetForm() {
        binding.input.text?.clear()
        selectedImages.forEach { it.file.delete() }
        selectedImages.clear()
        renderImageViews()
        updateSubmitButton()
        updateCharCount()
        updateDisclaimer()
    }

    override fun createContentView(): View {
        binding = EditFormBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    /**
     * Tries the app link first, then the web link, and shows a failure toast only when neither can
     * be opened.
     */
    private fun openDiscordInvite() {
        ConnectEvents.INSTANCE.connectJoinDiscordClick()
        // A config code that is null, empty or only whitespace falls back to the default code.
        val inviteCode = getSetupConfig().joinDiscordCode?.trim().takeUnless { it.isNullOrEmpty() }
            ?: DEFAULT_DISCORD_INVITE_CODE
        val appIntentUri = Uri.parse("discord://discord.com/invite/$inviteCode")
        if (tryOpenUri(appIntentUri)) return

        val webUri = Uri.parse("https://discord.gg/$inviteCode")
        if (tryOpenUri(webUri)) return

        showToast(ResourceIds.actionFailed)
    }

    /**
     * The configured address is used after trimming; a missing or blank one falls back to the
     * constant.
     */
    private fun getFeedbackEmail2(): String {
        val configEmail = getSetupConfig().feedbackEmail?.trim()
        if (!configEmail.isNullOrEmpty()) return configEmail
        return FEEDBACK_DESTINATION_EMAIL
    }

    /**
     * With no config service registered, the default config supplies the values.
     */
    private fun getSetupConfig(): SetupConfig = getConfigService()?.setupConfig ?: SetupConfig.default

    /**
     * Builds a mailto URI with the address as path, an empty subject and the untrimmed text as
     * body. The builder encodes the query values, so line breaks and symbols in the text survive.
     */
    private fun sendFeedbackEmail(content: String) {
        val to = getFeedbackEmail2()
        val uri = Uri.Builder()
            .scheme("mailto")
            .path(to)
            .appendQueryParameter("subject", "")
            .appendQueryParameter("body", content)
            .build()

        if (!tryOpenUri(uri)) showToast(ResourceIds.actionFailed)
    }

    /**
     * Never null; an absent Editable yields an empty string.
     */
    private fun getFeedbackText(): String = binding.input.text?.toString().orEmpty()

    /**
     * Counts the raw text, including leading and trailing spaces, against FEEDBACK_MAX_LENGTH.
     */
    private fun updateCharCount() {
        binding.title.text = getString(StringIds.feedbackCharCount, getFeedbackText().length, FEEDBACK_MAX_LENGTH)
    }

    private fun updateDisclaimer() {
        val emailTemplate = getString(ResourceIds.feedbackEmailDisclaimer, getFeedbackEmail2())
        binding.subtitle.text = buildHighlightedDisclaimer(emailTemplate)
    }

    /**
     * The parser splits the template into segments; each highlighted segment gets a color span
     * covering exactly the characters it appended.
     */
    private fun buildHighlightedDisclaimer(template: String): CharSequence {
        val highlightedColor = getColor(ColorRes.highlight)
        return SpannableStringBuilder().apply {
            FeedbackRichTextParser.parseSegments(template).forEach { segment ->
                val start = length
                append(segment.text)
                if (segment.highlighted) {
                    setSpan(
                        ForegroundColorSpan(highlightedColor),
                        start,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * Any exception while reading the session store is logged and turned into an empty string, as
     * is a missing service, so submit always has a value to pass.
     */
    private fun getCurrentUserId(): String {
        return runCatching {
            getUserService()?.getSessionStore()?.brand.orEmpty()
        }.getOrElse {
            LogRegistry.w("FeedbackActivity", "feedback current user read failed", it)
            ""
        }
    }

    private fun getUserService(): SdkApi? {
        return TheRouter.get(SdkApi::class.java)
    }

    private fun getConfigService(): SetupSession? {
        return TheRouter.get(SetupSession::class.java)
    }

    private fun getUploadService(): UploadService? {
        return TheRouter.get(UploadService::class.java)
    }

    /**
     * Enabled only with non-blank text and no submit in progress; the background drawable follows
     * the same state.
     */
    private fun updateSubmitButton() {
        val enabled = getFeedbackText().trim().isNotEmpty() && !submitting
        binding.label.isEnabled = enabled
        binding.label.setBackgroundResource(
            if (enabled) SheetResources.submitButtonEnabled else SheetResources.submitButtonDisabled
        )
    }

    /**
     * The add tile exists only while fewer than three images are selected, so the free count here
     * is 1, 2 or 3; for example, one image selected leaves 2 and opens the two-image picker.
     */
    private fun launchImagePicker() {
        when (MAX_IMAGE_COUNT - selectedImages.size) {
            1 -> pickOneImageLauncher.launchPicker()
            2 -> pickTwoImagesLauncher.launchPicker()
            else -> pickThreeImagesLauncher.launchPicker()
        }
    }

    private fun createImageLauncher(maxCount: Int): MediaPicker {
        return MediaPicker(
            activity = this,
            maxCount = maxCount,
            mediaType = ResourceAlbumMediaType.IMAGE,
            maxLimitTips = getString(ResourceIds.feedbackMaxImagesTip, maxCount),
            onResult = ::addPickedImages
        )
    }

    /**
     * Picker results are trimmed to what still fits: repeated URIs and ones already selected are
     * dropped, then the rest is cut to the free slots. For example, with one image selected and
     * picks A, A, B, C, the list becomes A, B, C and then A, B.
     */
    private fun addPickedImages(uris: List<Uri>) {
        if (uris.isEmpty() || addingImages) return
        val remainingSlots = MAX_IMAGE_COUNT - selectedImages.size
        if (remainingSlots <= 0) return

        val acceptedUris = uris
            .distinctBy { it.toString() }
            .filter { uri -> selectedImages.none { item -> item.sourceUri == uri.toString() } }
            .take(remainingSlots)
        if (acceptedUris.isEmpty()) return

        // The flag is set and the row re-rendered before copying starts, so the add tile
        // disappears and no new pick is accepted while files are copied.
        addingImages = true
        renderImageViews()
        lifecycleScope.launch {
            val copiedImages = withContext(Dispatchers.IO) {
                acceptedUris.mapNotNull { uri ->
                    val copiedFile = runCatching { copyToCacheFile(uri) }.getOrNull() ?: return@mapNotNull null
                    FeedbackImage(sourceUri = uri.toString(), file = copiedFile)
                }
            }
            // A copy that fails is skipped; if none succeed, nothing is added, and a partial
            // failure still shows a toast after the successful copies are added.
            addingImages = false
            if (copiedImages.isEmpty()) {
                showToast(ResourceIds.actionFailed)
                renderImageViews()
                return@launch
            }
            selectedImages.addAll(copiedImages)
            if (copiedImages.size < acceptedUris.size) {
                showToast(ResourceIds.actionFailed)
            }
            renderImageViews()
        }
    }

    /**
     * Each copy gets a fresh random name in a feedback_images cache folder, created if absent. A
     * null input stream throws, which the caller treats as a failed copy.
     */
    private fun copyToCacheFile(uri: Uri): File {
        val targetDir = File(cacheDir, "feedback_images").apply { mkdirs() }
        val targetFile = File(targetDir, "feedback_${UUID.randomUUID()}.jpg")
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("feedback image source missing")
        inputStream.use { input ->
            FileOutputStream(targetFile).use { output -> input.copyTo(output) }
        }
        return targetFile
    }

    /**
     * The row is rebuilt from scratch each time, so every thumbnail's index matches its current
     * position in selectedImages.
     */
    private fun renderImageViews() {
        binding.section.removeAllViews()
        selectedImages.forEachIndexed { index, image ->
            binding.section.addView(createImageThumbnail(image.file, index))
        }
        // The add tile is appended last and only while a slot is free and no copy is running.
        if (selectedImages.size < MAX_IMAGE_COUNT && !addingImages) {
            binding.section.addView(createAddButton())
        }
    }

    /**
     * A square tile, the same size as a thumbnail, with a centered icon that screen readers skip;
     * tapping it opens the picker that fits the free slots.
     */
    private fun createAddButton(): View {
        val tileSize = resources.getDimensionPixelSize(DialogStyles.imageTileSize)
        val margin = resources.getDimensionPixelSize(DialogStyles.imageTileSpacing)
        val iconSize = resources.getDimensionPixelSize(DialogStyles.addIconSize)
        val tile = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(tileSize, tileSize).apply {
                marginEnd = margin
            }
            background = getDrawable(SheetResources.addImageBackground)
        }
        val icon = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER)
            setImageResource(SheetResources.addImageIcon)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        tile.addView(icon)
        tile.setOnClickListener { launchImagePicker() }
        return tile
    }

    /**
     * Builds a square, outline-clipped tile that crops the cached file to fill it, with a remove
     * button in the top-end corner.
     */
    private fun createImageThumbnail(file: File, index: Int): View {
        val tileSize = resources.getDimensionPixelSize(DialogStyles.imageTileSize)
        val margin = resources.getDimensionPixelSize(DialogStyles.imageTileSpacing)
        val container = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(tileSize, tileSize).apply {
                marginEnd = margin
            }
            clipToOutline = true
        }
        val imageView = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(tileSize, tileSize)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageURI(Uri.fromFile(file))
        }
        val closeSize = resources.getDimensionPixelSize(DialogStyles.removeButtonSize)
        val removeButton = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP or Gravity.END)
            background = getDrawable(SheetResources.removeImageBackground)
            foreground = getDrawable(SheetResources.removeImageIcon)
            // The captured index stays valid because removing an image re-renders the row, which
            // rebuilds every tile with fresh indexes.
            setOnClickListener {
                selectedImages.removeAt(index).file.delete()
                renderImageViews()
            }
        }
        container.addView(imageView)
        container.addView(removeButton)
        return container
    }

    // A picked image: the picker's source URI and its copy in the cache directory.
    private data class FeedbackImage(val sourceUri: String, val file: File)

    companion object {
        private const val MAX_IMAGE_COUNT = 3
        private const val FEEDBACK_MAX_LENGTH = 200
        private const val FEEDBACK_DESTINATION_EMAIL = "feedback@support.example"
        private const val DEFAULT_DISCORD_INVITE_CODE = "DISCORD_INVITE_CODE"
        /**
         * Together with the interval below, these set how long one image upload may be polled.
         */
        private const val UPLOAD_POLL_MAX_ATTEMPTS = 240
        private const val UPLOAD_POLL_INTERVAL_MS = 250L
    }
}
