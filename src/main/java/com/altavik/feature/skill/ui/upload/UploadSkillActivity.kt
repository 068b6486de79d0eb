/*
 * Lets the user pick any document, copies it on an IO thread into an upload_skill folder under the
 * cache directory, and passes the copy and its name to the view model. Tapping the frame asks the
 * view model for a pick, which comes back as a PickFile event that opens the system picker, and
 * the picker's result flows through onUriPicked. UI state and one-off events are collected in two
 * coroutines that run only while the activity is started. A Close event finishes with RESULT_OK,
 * and the close icon finishes with RESULT_CANCELED.
 */
package com.altavik.feature.skill.ui.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.common.ids.ResourceIds
import insets.EdgeToEdgeUtils
import app.landemex.LogRegistry as LogConfig
import app.skill.SkillReplaceSheet
import app.skill.UploadSkillBaseActivity
import app.skill.UploadSkillUiState
import app.ui.binding11.LottieOverlayBinding
import app.ui.view.showTextToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets the user pick a skill archive, copies it into the cache directory and
 * hands it to [SkillUploadViewModel].
 */
class UploadSkillActivity : UploadSkillBaseActivity() {

    /**
     * Assigned in createContentView; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LottieOverlayBinding

    private val viewModel: SkillUploadViewModel by viewModels()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity starts; the callback receives null when the user backs out of the
     * picker.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        onUriPicked(uri)
    }

    override fun createContentView(): View {
        binding = LottieOverlayBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = binding.root

        EdgeToEdgeUtils.applyTo(root)

        viewModel.toggleOverwriteAcknowledged()
        bindClicks()
        observeFlows()
    }

    private fun observeFlows() {
        // Two separate launches are needed because collect suspends until cancelled, so a single
        // coroutine could never reach the second flow.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(::renderState)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect(::handleEvent)
            }
        }
    }

    private fun onUriPicked(uri: Uri?) {
        if (uri == null) return
        lifecycleScope.launch {
            // File copying runs on Dispatchers.IO; lifecycleScope resumes on the main thread, so
            // the toast and the view model call below run there.
            val picked = withContext(Dispatchers.IO) { copyUriToCache(uri) }
            if (picked == null) {
                this@UploadSkillActivity.showTextToast(getString(ResourceIds.upload_skill_read_failed))
            } else {
                val (file, name) = picked
                viewModel.selectFile(file = file, displayName = name)
            }
        }
    }

    private fun bindClicks() {
        binding.icon.setOnClickListener { cancelAndFinish() }
        binding.frame.setOnClickListener { viewModel.requestFilePick() }
    }

    // Copies the picked document into the cache directory; null when nothing could be copied.
    private fun copyUriToCache(uri: Uri): Pair<File, String>? {
        val resolver = contentResolver
        // The name is taken from the provider's DISPLAY_NAME, then from the URI's last path
        // segment, then falls back to skill.zip. A segment such as primary:Download/a.zip becomes
        // a.zip, and runCatching turns a failing query into the next fallback.
        val rawName = runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        }.getOrNull()
            ?: uri.lastPathSegment?.substringAfterLast('/')
            ?: "skill.zip"
        val name = cacheFileName(rawName)
        // The mkdirs result is ignored, and a file with the same name overwrites the earlier copy.
        val dir = File(cacheDir, "upload_skill").apply { mkdirs() }
        val out = File(dir, name)
        return try {
            // Rejects any name whose canonical path does not lie inside the upload folder; the
            // early return yields null from the whole function.
            if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return null
            resolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { input.copyTo(it) }
            }
            // An empty result counts as a failure, just like an exception.
            if (out.length() == 0L) null else out to name
        } catch (e: Exception) {
            // Errors go to every registered logger, and only when logging is enabled or forced.
            if ((LogConfig.isEnabled() || LogConfig.forceEnabled) && LogConfig.loggers().isNotEmpty()) {
                val message = "copyUriToCache failed: ${e.message}"
                for (logger in LogConfig.loggers()) {
                    logger.e("UploadSkillActivity", message, e)
                }
            }
            null
        }
    }

    // Reduces a reported document name to its last path component.
    private fun cacheFileName(name: String): String {
        // Both separators are stripped, so a/b\c.zip becomes c.zip, while blank, . and .. fall
        // back to skill.zip.
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base.isBlank() || base == "." || base == "..") "skill.zip" else base
    }

    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun handleEvent(event: UploadSkillEvent) {
        when (event) {
            UploadSkillEvent.PickFile -> filePicker.launch(arrayOf("*/*"))
            is UploadSkillEvent.ShowMessage -> this.showTextToast(getString(event.messageRes))
            is UploadSkillEvent.ShowError -> this.showTextToast(event.message)
            is UploadSkillEvent.ShowKeyExists -> {
                // The trailing lambda is the sheet's callback, and it asks the view model to
                // overwrite the skill stored under the existing key.
                SkillReplaceSheet.show(
                    supportFragmentManager,
                    this,
                    event.skillKey,
                ) {
                    viewModel.overwriteExisting()
                }
            }
            UploadSkillEvent.Close -> {
                // has_modified tells the caller the skill list changed.
                val data = Intent().apply { putExtra("has_modified", true) }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    private fun renderState(state: UploadSkillUiState) {
        // While uploading, the overlay is shown and the frame stops taking clicks, so a new pick
        // cannot start mid-upload.
        binding.overlayFrame.visibility = if (state.isUploading) View.VISIBLE else View.GONE
        binding.frame.isClickable = !state.isUploading
        binding.textView.visibility =
            if (state.pickedFileName.isBlank()) View.GONE else View.VISIBLE
        binding.textView.text = state.pickedFileName
    }

    companion object
}
