/*
 * Holds the editing state for an EvvaRen profile (name, identity text and avatar) and shows it to
 * the UI as a StateFlow, with one-shot events sent on a separate SharedFlow. Config comes from the
 * cache in confService or from the repository, and a successful save sends the result back through
 * applyConfig. Avatar uploads go through the routed UploadService and are polled until they
 * finish. The saveRequested flag is shared by the edit methods, fetchConfig and saveProfile, so a
 * background refresh does not overwrite unsaved edits. init only starts watching membership, so
 * the UI must call loadInitialConfig itself.
 */
package app.evvaren.avatar

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.memory.ApiResult
import app.memory.EvvaRenRepository
import app.membership.FeedState
import app.membership.MembershipTier
import com.altavik.feature.evvaren.data.EvvaRenConf
import com.altavik.feature.evvaren.service.EvvaRenConfServiceImpl
import com.therouter.TheRouter
import java.io.File
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import upload2.TaskId
import upload2.StorageBucket
import upload2.UploadRequest
import upload2.UploadService
import upload2.UploadState
import upload2.UploadStateMachine
import upload2.UploadStatus

class EvvaRenConfigViewModel(
    private val repository: EvvaRenRepository,
    private val confService: EvvaRenConfServiceImpl,
) : ViewModel() {
    data class UiState(
        val initialLoading: Boolean = true,
        val initialError: Boolean = false,
        val name: String = "EvvaRen",
        val identity: String = "",
        val selectedAvatar: String = "https://assets.example/images/avatar/avatar1-new.png",
        val uploadedAvatar: String? = null,
        val isSaving: Boolean = false,
        val isUploading: Boolean = false,
        val canEdit: Boolean = false,
        val confVersion: Int = 0,
    ) {
        /**
         * Is false while the first load runs, after it fails, and during a save or an upload.
         */
        val isIdle: Boolean get() = !initialLoading && !initialError && !isSaving && !isUploading
        /**
         * Counts code points, not UTF-16 chars, so an emoji made of a surrogate pair counts once:
         * "a😀" has length 3 but a count of 2.
         */
        val identityLength: Int get() = identity.codePointCount(0, identity.length)
        val nameLength: Int get() = name.codePointCount(0, name.length)
        val isNameTooLong: Boolean get() = nameLength > 20
        val isIdentityTooLong: Boolean get() = identityLength > 20000
        val hasLengthError: Boolean get() = isNameTooLong || isIdentityTooLong
        val canSubmit: Boolean get() = isIdle && !hasLengthError
    }

    sealed interface Event {
        data object SaveSuccess : Event
        data object OpenMemberWall : Event
        data class Toast(
            @StringRes val resId: Int,
        ) : Event

        data class ToastText(
            val text: String,
        ) : Event
    }

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * tryEmit never suspends: up to 8 events can wait for a slow collector, and beyond that
     * tryEmit returns false and the event is lost. With no collector, events are not kept, because
     * replay is 0.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 8)
    val events = _events.asSharedFlow()

    /**
     * Each real edit sets this flag and a successful save clears it. fetchConfig reads it to
     * decide whether remote data may replace the state.
     */
    private var saveRequested = false

    init {
        observeVipStatus()
    }

    /**
     * Applies the cached config and refreshes it; without a cache, loads it from the repository
     * and falls back to a default config when none exists.
     */
    fun loadInitialConfig() {
        viewModelScope.launch {
            // With a cache the user sees data at once, and fetchConfig then refreshes it in the
            // background.
            val cachedConf = confService.getConf()
            if (cachedConf != null) {
                applyConfig(cachedConf)
                fetchConfig()
                return@launch
            }
            _state.update { it.copy(initialLoading = true, initialError = false) }
            when (val result = repository.loadConf()) {
                is ApiResult.Success -> {
                    val remoteConf = result.data
                    if (remoteConf != null) {
                        applyConfig(remoteConf)
                        return@launch
                    }
                    // The server holds no config, so syncKey runs and the defaults are shown
                    // without being stored in confService.
                    confService.syncKey()
                    applyConfig(EvvaRenConf(), publish = false)
                }

                is ApiResult.Failure -> {
                    // Without config, initialError keeps isIdle and canSubmit false, so saving is
                    // blocked.
                    _state.update { it.copy(initialLoading = false, initialError = true) }
                }
            }
        }
    }

    /**
     * Background refresh that runs after the cached config is shown. A failure is ignored and the
     * cached values stay.
     */
    private fun fetchConfig() {
        viewModelScope.launch {
            when (val result = repository.loadConf()) {
                is ApiResult.Success -> {
                    val remoteConf = result.data
                    if (remoteConf != null) {
                        // The user has already edited, so the remote config only updates
                        // confService and the edits on screen are kept.
                        if (saveRequested) {
                            confService.applyConf(remoteConf.normalized())
                        } else {
                            applyConfig(remoteConf)
                        }
                    } else {
                        confService.syncKey()
                        if (!saveRequested) {
                            applyConfig(EvvaRenConf(), publish = false)
                        }
                    }
                }
                is ApiResult.Failure -> Unit
            }
        }
    }

    fun setName(value: String) {
        // Setting the same value again does not mark a pending save. Name and identity edits are
        // not gated by canEdit; only saveProfile checks it.
        if (_state.value.name == value) return
        saveRequested = true
        _state.update { it.copy(name = value) }
    }

    fun setIdentity(value: String) {
        if (_state.value.identity == value) return
        saveRequested = true
        _state.update { it.copy(identity = value) }
    }

    fun selectAvatar(url: String) {
        // Avatar changes are refused during an upload, so the upload result cannot race with a
        // manual pick.
        if (!checkEditable() || _state.value.isUploading) return
        saveRequested = true
        _state.update { it.copy(selectedAvatar = EvvaRenConf.resolveAvatar(url)) }
    }

    fun selectUploadedAvatar() {
        if (!checkEditable() || _state.value.isUploading) return
        // Does nothing when no uploaded avatar exists or its URL is empty.
        _state.value.uploadedAvatar?.takeIf { it.isNotEmpty() }?.let { uploaded ->
            saveRequested = true
            _state.update { it.copy(selectedAvatar = EvvaRenConf.resolveAvatar(uploaded)) }
        }
    }

    /**
     * Drops the uploaded avatar. The selection goes back to the default image only if the uploaded
     * one was selected; a chosen preset stays.
     */
    fun resetAvatarToDefault() {
        if (!checkEditable() || _state.value.isUploading) return
        saveRequested = true
        val uploadedAvatar = _state.value.uploadedAvatar
        _state.update { state ->
            state.copy(
                selectedAvatar =
                    if (uploadedAvatar != null && state.selectedAvatar == uploadedAvatar) {
                        "https://assets.example/images/avatar/avatar1-new.png"
                    } else {
                        state.selectedAvatar
                    },
                uploadedAvatar = null,
            )
        }
    }

    fun uploadAvatar(file: File) {
        if (_state.value.isUploading) return
        val service = uploadService
        // The upload service is looked up on the router, and without one the upload fails at once
        // with a toast.
        if (service == null) {
            _events.tryEmit(Event.Toast(ResourceIds.uploadFailed))
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true) }
            // Any exception is logged to each registered printer and turned into null, so it ends
            // in the same failure toast as an empty URL.
            val uploadedUrl = runCatching { uploadAvatarRemote(service, file) }
                .onFailure { error ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.printers().isNotEmpty()) {
                        for (printer in LogRegistry.printers()) {
                            printer.w("EvvaRenConfigVM", "uploadAvatar failed", error)
                        }
                    }
                }
                .getOrNull()
            // Cleared before the branch, so both success and failure unblock the avatar actions.
            _state.update { it.copy(isUploading = false) }
            if (uploadedUrl.isNullOrEmpty()) {
                _events.tryEmit(Event.Toast(ResourceIds.uploadFailed))
            } else {
                saveRequested = true
                // A new upload becomes both the uploaded and the selected avatar.
                _state.update {
                    it.copy(
                        uploadedAvatar = uploadedUrl,
                        selectedAvatar = uploadedUrl,
                    )
                }
            }
        }
    }

    /**
     * Checks run in order: the edit gate (which may open the member wall), then length errors with
     * a toast, then canSubmit, which refuses silently while busy.
     */
    fun saveProfile() {
        val current = _state.value
        if (!checkEditable()) return
        if (current.hasLengthError) {
            // If both fields are too long, only the name error is shown.
            val msgRes = if (current.isNameTooLong) ResourceIds.nameTooLong else ResourceIds.identityTooLong
            _events.tryEmit(Event.Toast(msgRes))
            return
        }
        if (!current.canSubmit) return
        _state.update { it.copy(isSaving = true) }
        // Built from the snapshot taken before isSaving was set.
        val config = EvvaRenConf(
            name = current.name,
            identity = current.identity,
            avatar = current.selectedAvatar,
        )
        viewModelScope.launch {
            when (val result = repository.saveConf(config)) {
                is ApiResult.Success -> {
                    // Cleared first, so later refreshes may update the state. The config the
                    // server returns is then published and applied.
                    saveRequested = false
                    applyConfig(result.data)
                    _state.update { it.copy(isSaving = false) }
                    _events.tryEmit(Event.SaveSuccess)
                }
                is ApiResult.Failure -> {
                    _state.update { it.copy(isSaving = false) }
                    val msg = result.error
                    // A message from the server is preferred, and the generic string is used when
                    // it is null or empty.
                    if (!msg.isNullOrEmpty()) {
                        _events.tryEmit(Event.ToastText(msg))
                    } else {
                        _events.tryEmit(Event.Toast(ResourceIds.saveFailed))
                    }
                }
            }
        }
    }

    /**
     * Returns false and emits OpenMemberWall when the current tier cannot edit.
     */
    fun checkEditable(): Boolean {
        if (_state.value.canEdit) return true
        _events.tryEmit(Event.OpenMemberWall)
        return false
    }

    /**
     * Normalizes the config, stores it in confService unless publish is false, and replaces the
     * edited fields. An avatar outside DEFAULT_AVATARS counts as an upload, so a preset gives a
     * null uploadedAvatar. confVersion grows on every call, so the UI can see a reload even when
     * the values are unchanged.
     */
    private fun applyConfig(conf: EvvaRenConf, publish: Boolean = true) {
        val normalized = conf.normalized()
        if (publish) confService.applyConf(normalized)
        val uploaded = normalized.avatar.takeUnless { it in EvvaRenConf.DEFAULT_AVATARS }
        _state.update {
            it.copy(
                initialLoading = false,
                initialError = false,
                name = normalized.name,
                identity = normalized.identity,
                selectedAvatar = normalized.avatar,
                uploadedAvatar = uploaded,
                confVersion = it.confVersion + 1,
            )
        }
    }

    /**
     * canEdit is true only for the PLUS and ULTRA tiers. Without a registered FeedState it stays
     * false, so every gated action opens the member wall. Collection lasts for the ViewModel's
     * lifetime.
     */
    fun observeVipStatus() {
        val feedState = TheRouter.get(FeedState::class.java) ?: return
        viewModelScope.launch {
            feedState.emptyItems.collect { membershipView ->
                val canEdit = membershipView.tier == MembershipTier.PLUS ||
                    membershipView.tier == MembershipTier.ULTRA
                _state.update { it.copy(canEdit = canEdit) }
            }
        }
    }

    val uploadService: UploadService?
        get() = TheRouter.get(UploadService::class.java)

    /**
     * Each call sends a new random clientKey. A URL comes back only when the final state is
     * UPLOADED and has a non-blank fileId; the CDN URL is tried first, then the internal URL, then
     * fileNo.
     */
    private suspend fun uploadAvatarRemote(service: UploadService, file: File): String? {
        val request = UploadRequest(
            localFilePath = file.absolutePath,
            fileName = file.name,
            fileType = file.extension,
            fileSize = file.length(),
            storageBucket = StorageBucket.COMMON,
            businessFileType = "user_head_picture",
            saveCloud = false,
            bizTag = "evvaren_avatar",
            clientKey = UUID.randomUUID().toString(),
        )
        val taskId = service.uploadFile(request)
        val localState = pollUploadResult(service, taskId)
        val remoteFile = localState?.takeIf { it.status == UploadStatus.UPLOADED }?.fileId?.takeIf { it.isNotBlank() }
            ?.let { localState.remoteFile }
        return remoteFile?.fileCdnUrl ?: remoteFile?.fileInterUrl ?: remoteFile?.fileNo
    }

    /** Queries the upload status up to 240 times, 250 ms apart, until it is uploaded or terminal. */
    private suspend fun pollUploadResult(
        service: UploadService,
        taskId: TaskId,
    ): UploadState? {
        // 240 tries at 250 ms means waiting about 60 seconds, plus the time the calls take. A null
        // state keeps the polling going.
        repeat(240) {
            val current = service.getUploadState(taskId)
            if (current != null &&
                (UploadStateMachine.isTerminal(current.status) || current.status == UploadStatus.UPLOADED)
            ) {
                return current
            }
            delay(250)
        }
        // After the last try, one more state is returned whatever its status, and
        // uploadAvatarRemote rejects it unless it is UPLOADED.
        return service.getUploadState(taskId)
    }

    companion object {
        val SUPPORTED_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")
    }
}
