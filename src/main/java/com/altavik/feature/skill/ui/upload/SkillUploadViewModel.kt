/*
 * Validates a file the user picked, keeps it as the current selection and uploads it through the
 * repository right away. The picked name and an isUploading flag are exposed as state, and every
 * other outcome is sent as a one-shot event. selectFile must succeed before upload or
 * overwriteExisting does anything, because both read the selected file. Only the key-exists result
 * keeps the selection, so the same file can be sent again with overwrite.
 */
package com.altavik.feature.skill.ui.upload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ids.ResourceIds
import app.skill.UploadSkillUiState
import app.skill3.SkillRepository
import app.skill3.SkillResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import skill.analytics.SkillAnalytics
import java.io.File

class SkillUploadViewModel(
    private val repo: SkillRepository,
) : ViewModel() {

    private val state = MutableStateFlow(UploadSkillUiState())
    val uiState: StateFlow<UploadSkillUiState> = state.asStateFlow()

    /**
     * tryEmit never suspends. With no collector and no replay, the event is lost. Once the 8 extra
     * slots are full, tryEmit returns false and the event is dropped.
     */
    private val events = MutableSharedFlow<UploadSkillEvent>(extraBufferCapacity = 8)
    val eventFlow = events.asSharedFlow()

    private var selectedFile: File? = null
    private var overwrite = false

    fun requestFilePick() {
        if (state.value.isUploading) return
        events.tryEmit(UploadSkillEvent.PickFile)
    }

    fun selectFile(file: File, displayName: String) {
        // 10 MB limit
        if (file.length() > 10485760L) {
            events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillFileTooLarge))
            return
        }
        // Falls back to the display name when the file itself has no extension, so an unsuffixed
        // cached file shown as "Pack.ZIP" yields "zip". A name with no dot gives an empty string,
        // which is rejected.
        val ext = file.extension.lowercase()
            .ifEmpty { displayName.substringAfterLast('.', "").lowercase() }
        if (ext !in ALLOWED_EXTENSIONS) {
            events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillFileTypeUnsupported))
            return
        }
        selectedFile = file
        state.update { it.copy(pickedFileName = displayName) }
        upload(overwrite = false)
    }

    /**
     * Reuses the file kept after a KeyExists result, and does nothing if the selection was
     * cleared.
     */
    fun overwriteExisting() = upload(overwrite = true)

    /**
     * The flag is only ever set once, so the analytics call fires only on the first invocation.
     */
    fun toggleOverwriteAcknowledged() {
        if (overwrite) return
        overwrite = true
        SkillAnalytics.trackUploadMySkillShow()
    }

    fun clearSelection() {
        selectedFile = null
        state.update { it.copy(pickedFileName = "") }
    }

    fun upload(overwrite: Boolean) {
        val file = selectedFile ?: return
        // The flag is set before launching, so a second call made while the request runs is
        // ignored.
        if (state.value.isUploading) return
        state.update { it.copy(isUploading = true) }

        viewModelScope.launch {
            when (val result = repo.uploadSkillFile(file, overwrite)) {
                is SkillResult.Success -> {
                    events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillUploadSuccess))
                    events.tryEmit(UploadSkillEvent.Close)
                }

                is SkillResult.NoSkillMdFile -> {
                    clearSelection()
                    events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillNoSkillMdFile))
                }

                is SkillResult.NoName -> {
                    clearSelection()
                    events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillNoName))
                }

                is SkillResult.KeyMustEnable -> {
                    clearSelection()
                    events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillKeyMustEnable))
                }

                is SkillResult.KeyExists -> {
                    events.tryEmit(UploadSkillEvent.ShowKeyExists(result.skillKey))
                }

                is SkillResult.GenericFailure -> {
                    clearSelection()
                    val msg = result.message
                    if (!msg.isNullOrBlank()) {
                        events.tryEmit(UploadSkillEvent.ShowError(msg))
                    } else {
                        events.tryEmit(UploadSkillEvent.ShowMessage(ResourceIds.skillUploadFailed))
                    }
                }
            }
            // This runs after every branch, which re-enables picking and uploading.
            state.update { it.copy(isUploading = false) }
        }
    }

    companion object {
        private val ALLOWED_EXTENSIONS = setOf("zip", "md", "skill")
    }
}
