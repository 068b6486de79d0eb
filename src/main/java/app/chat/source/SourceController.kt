/*
 * Keeps the list of source files for one chat session and publishes it as a StateFlow, along with
 * one-shot ChatAction events for the chat input. Files fetched from the session's DataRepository
 * go into remoteItems; items built from upload states and added resources go into localItems;
 * publishState merges the two into the visible list. startSession binds the repository, resets
 * local state, starts collecting upload states, restores existing upload tasks and then does the
 * first load. Each upload state is mapped and upserted, and once it reaches the attach status it
 * is attached through the repository, followed by a reload. Removals apply at once and are rolled
 * back from snapshots if the remote call fails, and a five-second loop keeps reloading while a
 * remote file still shows as uploading.
 */
package app.chat.source

import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.preview.DocumentTypes
import app.res.ArtifactStrings
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import upload2.PageSource
import upload2.UploadResourceType
import upload2.StorageBucket
import upload2.UploadRequest
import upload2.UploadState
import upload2.UploadStatus
import upload2.UploadTaskFilter
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * services supplies the upload service and the setup config, and scope runs every coroutine this
 * class launches. isCn selects between two flows: when it returns true, every upload asks to poll
 * parse results and attaching waits for PARSE_SUCCESS; when it returns false, UPLOADED is already
 * enough to attach.
 */
class SourceController(
    private val services: ServiceLocator,
    private val scope: CoroutineScope,
    internal val isCn: () -> Boolean = { true }
) {

    // Written through update copies in most places, but publishState and startSession assign a
    // whole new value directly.
    private val stateHolder = MutableStateFlow(
        ProjectDetailSourceUiState()
    )
    val state: StateFlow<ProjectDetailSourceUiState> = stateHolder.asStateFlow()

    // With no collector, emitted events are dropped. With a collector that falls behind, up to
    // eight events wait in the buffer; after that tryEmit returns false without delivering, while
    // the suspending emit calls wait for room.
    internal val eventChannel = MutableSharedFlow<ChatAction>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<ChatAction> = eventChannel.asSharedFlow()

    // Stays empty until startSession accepts a non-blank trimmed id. reloadSources does nothing
    // while it is blank, and it becomes projectId in upload requests and in the add-resource
    // config.
    internal var sessionId = ""
        private set

    // Taken from the repository identity in startSession; used here only for analytics calls and
    // the upload traceSpec.
    private var officeId = ""

    // Null until startSession runs. Every remote fetch and buildUploadTask return early without
    // it, and its state supplies client-key prefixes and bizTags.
    private var sessionPort: DataRepository? = null


    // Rebuilt from scratch on each successful loadSources and keyed by lookupKey; insertion order
    // is the fetch order, and these entries come first in the published list.
    private val remoteItems = LinkedHashMap<String, ProjectDetailSourceFileItem>()

    // Holds upload-state items, optimistic items and merged resources, keyed by lookupKey. An
    // entry is shown only while no remote item carries the same non-blank fileId.
    internal val localItems = LinkedHashMap<
            String,
            ProjectDetailSourceFileItem
            >()

    // Holds fileIds already attached or returned by the repository, so attachItem never attaches
    // the same file twice. It also decides whether updateAttachment forwards preview updates.
    private val attachedIds = mutableSetOf<String>()

    // A client key in this set makes a successful attach emit ReplaceAttachment instead of
    // UpdateAttachment. attachItem consumes the key once, deleteSource drops it, and startSession
    // clears the whole set.
    internal val pendingReplaceIds = mutableSetOf<String>()

    // The coroutine collecting upload states; observeUploads cancels it before starting a new one.
    private var uploadJob: Job? = null

    // The polling loop started by scheduleRemoteRetry; a new one starts only when this is null or
    // no longer active.
    private var retryJob: Job? = null

    // Builds a one-line log summary of an upload state. Ids pass through summarizeText, so only
    // their length and hash appear; names are cut to 32 characters and error text to 80.
    // analysisProgress reads -1 when there is no analysis file, and a null state gives "null".
    internal fun describeUpload(
        state: UploadState?
    ) = state?.let {
        "task=${it.taskId.value.summarizeText()} " +
                "client=${it.clientKey.summarizeText()} " +
                "file=${it.fileId.summarizeText()} " +
                "name=${
                    it.fileName.take(32)
                } " +
                "type=${it.fileType} " +
                "status=${it.status} " +
                "progress=${it.progress} " +
                "bytes=${it.uploadedBytes}/${it.totalBytes} " +
                "hasLocal=${it.localFilePath?.isNotBlank() == true} " +
                "hasRemote=${it.remoteFile != null} " +
                "hasAnalysis=${it.analysisFile != null} " +
                "analysisFile=${it.analysisFile?.fileId.summarizeText()} " +
                "analysisProgress=${it.analysisFile?.progress ?: -1} " +
                "error=${it.error?.message?.take(80).orEmpty()}"
    } ?: "null"

    // Returns true only when the stored item changed visibly and the list was republished. For
    // example, a repeat state with the same progress but a new taskId updates the map entry
    // silently and returns false, because isSameVisibleState ignores taskId.
    internal fun upsertItem(
        item: ProjectDetailSourceFileItem
    ): Boolean {
        val existing = localItems[item.lookupKey]
        if (
            existing != null &&
            isSameVisibleState(
                existing,
                item
            )
        ) {
            // The new copy is kept even when nothing visible changed, so fields left out of the
            // comparison, such as taskId, stay current for isRelatedToSession and for removal.
            if (existing != item) {
                localItems[item.lookupKey] =
                    item
            }
            logDebug {
                "event=source_upsert_local_skip " +
                        "reason=same_visible_state " +
                        "localCount=${localItems.size} " +
                        "item=${describeItem(item)}"
            }
            // processUploadState reads false as "skip UpdateAttachment", which avoids sending the
            // chat input identical attachments.
            return false
        }

        localItems[item.lookupKey] =
            item
        // Once an upload has a file id, its entry may sit under a new lookup key, so any other
        // entry with the same client key (such as the optimistic one) is dropped here. Items with
        // no client key (merged resources) drop nothing.
        if (item.fileId.isNotBlank() && item.clientKey != null) {
            // Drop other entries that belong to the same client key.
            localItems
                .entries
                .removeAll { entry ->
                    entry.key != item.lookupKey &&
                            entry.value.clientKey ==
                            item.clientKey
                }
        }
        logDebug {
            "event=source_upsert_local " +
                    "localCount=${localItems.size} " +
                    "item=${describeItem(item)}"
        }
        // Publishing happens after the removal of stale entries, so the optimistic entry and its
        // replacement never appear together in one emission.
        publishState()
        return true
    }

    // Compares only the fields the list and the attachments show. lookupKey, taskId and the
    // previewable and retryable flags are not compared, so a change limited to those counts as no
    // change.
    private fun isSameVisibleState(
        a: ProjectDetailSourceFileItem,
        b: ProjectDetailSourceFileItem
    ): Boolean =
        a.attachmentId == b.attachmentId &&
                a.fileId == b.fileId &&
                a.fileName == b.fileName &&
                a.fileType == b.fileType &&
                a.fileSize == b.fileSize &&
                a.fileUrl == b.fileUrl &&
                a.previewUrl == b.previewUrl &&
                a.thumbnailUrl ==
                b.thumbnailUrl &&
                a.localUrl == b.localUrl &&
                a.duration == b.duration &&
                a.refType == b.refType &&
                a.businessType ==
                b.businessType &&
                a.resourceStatus == b.resourceStatus &&
                a.progress == b.progress &&
                a.clientKey == b.clientKey &&
                a.isOptimistic == b.isOptimistic &&
                a.source == b.source

    // Records the click first, then changes only selectedTab; the file list stays as it is.
    fun setTab(tab: SourceTab) {
        SourceAnalytics.trackCategoriesClick(sessionId,officeId,tab)
        stateHolder.update { it.copy(selectedTab = tab) }
    }

    // Asks the UI to open the add-resource sheet. The config carries the current session and
    // office ids and keeps MCP tools hidden.
    fun requestAdd(origin: AttachmentOrigin) {
        SourceAnalytics.trackAddFileClick(sessionId,officeId,origin)
        logDebug {
            "event=source_request_add origin=$origin session=${sessionId.summarizeText()} files=${stateHolder.value.files.size}"
        }
        eventChannel.tryEmit(
            ChatAction.OpenAddResource(
                origin = origin,
                config = buildRequest(origin = origin),
            )
        )
    }

    // Turns picked files into upload requests and enqueues them one after another inside a single
    // coroutine. A missing upload service produces a toast before the empty-list check, so it
    // toasts even for no files. Files that buildUploadTask rejects are skipped silently, and a
    // failed enqueue is logged while the loop continues. Each accepted file is upserted as an item
    // built from its request and quoted into the chat input right away.
    fun attachUploadFiles(
        files: List<UploadFileInfo>,
        origin: AttachmentOrigin
    ) {
        val uploadService = services.getUploadServiceApi()
        if (uploadService == null) {
            logWarn {
                "event=source_add_upload_files_skip reason=no_upload_service " +
                        "origin=$origin count=${files.size} " +
                        "session=${sessionId.summarizeText()}"
            }
            eventChannel.tryEmit(ChatAction.ToastRes(messageRes = ArtifactStrings.uploadSheetUnavailable))
            return
        }
        if (files.isEmpty()) {
            logDebug {
                "event=source_add_upload_files_skip reason=empty_files " +
                        "origin=$origin session=${sessionId.summarizeText()}"
            }
            return
        }
        logDebug {
            "event=source_add_upload_files_start origin=$origin " + "count=${files.size} " +
                    "session=${sessionId.summarizeText()} " +
                    "files=${files.describeFiles()}"
        }
        scope.launch {
            files.forEachIndexed { index, file ->
                val task = buildUploadTask(file) ?: return@forEachIndexed
                logDebug {
                    "event=source_enqueue_upload index=$index " +
                            "origin=$origin " + "file=${summarizeUploadFile(file)} " +
                            "task=${describeTask(task)}"
                }
                runCatching { uploadService.uploadFile(task) }
                    .onFailure { error ->
                        logWarn(error) {
                            "event=source_enqueue_upload_failed index=$index " +
                                    "origin=$origin " +
                                    "bizTag=${task.bizTag ?: ""} " +
                                    "name=${task.fileName.take(32)}"
                        }
                    }
                    .onSuccess {
                        // Builds the item from the request and the value returned by the upload
                        // service, before any upload state has arrived.
                        val item = ResourceMapper.fromUploadRequest(
                            task,
                            it
                        )
                        upsertItem(item)
                        // Runs after the upsert, so the quote and the list entry describe the same
                        // item. quoteOptimistic only logs when the item has no client key.
                        quoteOptimistic(item)
                    }
            }
        }
    }

    // Built from the current session fields each time, so a sheet opened after startSession points
    // at the new session.
    private fun buildRequest(
        origin: AttachmentOrigin
    ): ProjectDetailSourceAddConfig {
        return ProjectDetailSourceAddConfig(
            projectId = sessionId,
            officeId = officeId,
            origin = origin,
            showMcpTools = false
        )
    }

    // Adds resources as local items without calling the repository. Resources with a blank fileId
    // are dropped, and any fileId already present in either map is skipped. The rest pass through
    // the count limit, then each is upserted and, when fromAdd is set, quoted. Example: limit 50
    // and 48 files shown, 5 new resources: only the first 2 are added, and one limit toast is
    // emitted.
    fun mergeRemoteResources(
        resources: List<ResourceInfo>,
        fromAdd: Boolean
    ) {
        val items = resources.mapNotNull { resource ->
            ResourceMapper.fromResourceInfo(resource)
                .takeIf { it.fileId.isNotBlank() }
        }
        if (items.isEmpty()) {
            return
        }

        // Deduplication is by fileId against both maps, so a resource already listed under a
        // different lookupKey is not added again.
        val append = items
            .filter { item ->
                item.fileId !in remoteItems.values.map {
                    it.fileId
                }
                        && item.fileId !in localItems.values.map {
                    it.fileId
                }
            }
        if (append.isEmpty()) {
            return
        }

        val limited = limitNewItems(
            items = append
        )
        if (limited.isEmpty()) {
            return
        }

        // Each upsert publishes on its own, so the list grows one item at a time.
        limited.forEach { item ->
            upsertItem(
                item = item
            )
            if (fromAdd) {
                emitResourceEvent(item)
            }
        }
    }

    // Filters and limits resources the same way as mergeRemoteResources, but attaches them to the
    // session through the repository instead of adding them locally. It returns silently while no
    // repository is bound. Attach calls run one after another, each failure produces a toast, and
    // a single reload follows. The quote loop then runs over the whole limited list when fromAdd
    // is set.
    fun syncResourcesToSession(
        resources: List<ResourceInfo>,
        fromAdd: Boolean
    ) {
        val remotePort = sessionPort ?: return
        val items = resources.mapNotNull { resource ->
            ResourceMapper.fromResourceInfo(resource)
                .takeIf { it.fileId.isNotBlank() }
        }
        val append = items.filter { item ->
            item.fileId !in remoteItems.values.map {
                it.fileId
            }
                    && item.fileId !in localItems.values.map {
                it.fileId
            }
        }
        if (append.isEmpty()) {
            return
        }

        val limited = limitNewItems(
            items = append
        )
        if (limited.isEmpty()) {
            return
        }

        // The reload comes only after every fetch, so the list is refreshed once and holds
        // whatever the repository now returns.
        scope.launch {
            limited.forEach { item ->
                val result = remotePort.fetchItems(
                    items = listOf(item.fileId)
                )
                result.onFailure { error ->
                    eventChannel.tryEmit(
                        ChatAction.Toast(
                            message = error.message
                                ?: "Add source failed"
                        )
                    )
                }
            }
            loadSources(
                showSkeleton = false
            )
            if (fromAdd) {
                limited.forEach(::emitResourceEvent)
            }
        }
    }

    // Only cancels the jobs. scheduleRemoteRetry checks isActive, so a cancelled retry job gets
    // replaced the next time polling is needed.
    fun cancelJobs() {
        uploadJob?.cancel()
        retryJob?.cancel()
    }

    // Becoming active records a page view and restarts polling if a remote file is still
    // uploading. Becoming inactive stops only the polling; upload collection keeps running.
    fun setSessionActive(active: Boolean) {
        if (active) {
            SourceAnalytics.trackSourcePageShow(sessionId,officeId)
            scheduleRemoteRetry()
        } else {
            cancelRetry()
        }
    }

    // Items that are not previewable return before the analytics call, so those clicks are not
    // recorded.
    fun emitItemSelected(item: ProjectDetailSourceFileItem) {
        if (!item.previewable) {
            return
        }
        SourceAnalytics.trackChatInputFileClick(sessionId,officeId,stateHolder.value.selectedTab,item)
        eventChannel.tryEmit(
            ChatAction.Preview(item = item)
        )
    }

    // Only items whose retryable flag is set are quoted; the same flag is logged as "sendable" in
    // describeItem.
    fun emitResourceEvent(
        item: ProjectDetailSourceFileItem
    ) {
        if (!item.retryable) {
            return
        }
        eventChannel.tryEmit(
            ChatAction.Quote(ResourceMapper.toUploadTask(item))
        )
    }

    // Needs a client key, because updateAttachment skips blank client keys and so could never
    // refresh a quote that lacks one.
    internal fun quoteOptimistic(item: ProjectDetailSourceFileItem) {
        if (item.clientKey.isNullOrBlank()) {
            logWarn {
                "event=source_quote_optimistic_skip " +
                        "reason=blank_client_key item=${describeItem(item)}"
            }
            return
        }
        logDebug {
            "event=source_quote_optimistic_emit " +
                    "item=${describeItem(item)}"
        }
        eventChannel.tryEmit(
            ChatAction.Quote(ResourceMapper.toUploadTask(item))
        )
    }

    // Exactly one flag is true: skeleton when the list is empty, otherwise refreshing while the
    // current files stay visible.
    fun reloadSources() {
        if (sessionId.isBlank()) {
            return
        }
        scope.launch {
            val showSkeleton =
                stateHolder.value.files
                    .isEmpty()
            loadSources(
                showSkeleton = showSkeleton,
                keepCurrent = stateHolder.value
                    .files
                    .isNotEmpty(),
            )
        }
    }

    // Fetches the full source list, replaces remoteItems, marks their fileIds as attached,
    // publishes the merged list and may start polling. When both flags are false, as after an
    // attach, no loading state is shown beforehand. On failure the error message appears only if
    // the list is empty; otherwise the current list stays and only the busy flags clear.
    internal suspend fun loadSources(
        showSkeleton: Boolean,
        keepCurrent: Boolean = false
    ) {
        if (showSkeleton || keepCurrent) {
            stateHolder.update {
                it.copy(
                    loading = showSkeleton,
                    refreshing = keepCurrent,
                    errorMessage = null,
                )
            }
        }

        // Without a bound repository this always ends in the generic error text, even if files are
        // already listed.
        val remotePort = sessionPort
        if (remotePort == null) {
            stateHolder.update {
                it.copy(
                    loading = false,
                    refreshing = false,
                    errorMessage = "Load sources failed",
                )
            }
            return
        }

        val result = remotePort.fetchItem()
        result.onSuccess { files ->
            remoteItems.clear()
            files.map { file ->
                ResourceMapper.fromRemoteFileRef(file)
            }.forEach { item ->
                remoteItems[item.lookupKey] = item
            }
            // Adding remote fileIds here means a later success state for a file that is already in
            // the session is not attached a second time.
            attachedIds.addAll(
                remoteItems.values
                    .map { it.fileId }
                    .filter { it.isNotBlank() }
            )
            publishState(
                loading = false,
                refreshing = false,
                error = null
            )
            // Runs after publishing, because scheduleRemoteRetry decides from the published files
            // list.
            scheduleRemoteRetry()
        }
        result.onFailure { error ->
            if (stateHolder.value.files.isEmpty()) {
                stateHolder.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        errorMessage = error.message
                            ?: "Load sources failed",
                    )
                }
            } else {
                stateHolder.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                    )
                }
            }
        }
    }

    // Every call without arguments clears loading, while refreshing and errorMessage keep their
    // current values unless passed in.
    private fun publishState(
        loading: Boolean = false,
        refreshing: Boolean = stateHolder.value.refreshing,
        error: String? = stateHolder.value.errorMessage
    ) {
        val ids = remoteItems.values
            .map { it.fileId }
            .filter { it.isNotBlank() }
            .toSet()

        // Remote items first, then local items not already known remotely.
        val files = remoteItems.values.toMutableList()
        // Example: remote holds fileId A; local holds another A and an optimistic entry with a
        // blank fileId. The result is [remote A, local blank-id entry], and the local A stays
        // hidden.
        localItems.values.filterTo(files) { item ->
            item.fileId.isBlank()
                    || item.fileId !in ids
        }

        stateHolder.value = stateHolder.value.copy(
            loading = loading,
            refreshing = refreshing,
            errorMessage = error,
            files = files,
        )
        logDebug {
            "event=source_publish " +
                    "files=${files.size} " +
                    "remote=${remoteItems.size} " +
                    "local=${localItems.size} " +
                    "loading=$loading " +
                    "refreshing=$refreshing " + "uploadItems=${files.describeItemList()}"
        }
    }

    // Attaches a file to the session once. Non-retryable items and fileIds already in attachedIds
    // return early. On success it reloads, then emits either ReplaceAttachment (pending draft) or
    // UpdateAttachment (any other item with a client key). On failure it releases the fileId,
    // marks a pending draft as ANALYZE_FAILED and shows a toast.
    private suspend fun attachItem(
        item: ProjectDetailSourceFileItem
    ) {
        if (!item.retryable) {
            logDebug {
                "event=source_attach_skip " +
                        "reason=not_sendable " +
                        "item=${describeItem(item)}"
            }
            return
        }
        if (item.fileId in attachedIds) {
            logDebug {
                "event=source_attach_skip " +
                        "reason=already_attached " +
                        "item=${describeItem(item)}"
            }
            return
        }

        // remove returns true only when the key was pending, so the replacement is consumed
        // exactly once, and it stays consumed even if the attach then fails.
        val replaceDraft =
            item.clientKey?.let {
                pendingReplaceIds.remove(
                    it
                )
            } == true
        // The fileId is claimed before the suspending fetch, so a second success state for the
        // same file arriving meanwhile stops at already_attached.
        attachedIds.add(item.fileId)
        logDebug {
            "event=source_attach_start " +
                    "replaceDraft=$replaceDraft " +
                    "item=${describeItem(item)}"
        }
        // The claim is released again so a later state can retry once a repository is bound.
        val remotePort = sessionPort
        if (remotePort == null) {
            attachedIds.remove(item.fileId)
            logWarn {
                "event=source_attach_skip " +
                        "reason=no_session_port " +
                        "item=${describeItem(item)}"
            }
            return
        }
        // Attaching is a fetchItems call with this single fileId, the same call
        // syncResourcesToSession makes.
        val result = remotePort.fetchItems(
            items = listOf(item.fileId)
        )
        result.onFailure { error ->
            attachedIds.remove(
                item.fileId
            )
            logWarn(error) {
                "event=source_attach_failed " +
                        "markStatus=ANALYZE_FAILED " +
                        "item=${describeItem(item)}"
            }
            // previewOnly false bypasses the pending and attached checks, which would otherwise
            // block this update now that the fileId was just released.
            if (replaceDraft) {
                logDebug {
                    "event=source_attach_failed_update_emit " +
                            "status=ANALYZE_FAILED " +
                            "item=${describeItem(item)}"
                }
                updateAttachment(
                    item.copy(
                        resourceStatus = ResourceStatus.ANALYZE_FAILED
                    ),
                    previewOnly = false
                )
            }
            // emit suspends when the buffer is full, so this toast waits instead of being dropped.
            eventChannel.emit(
                ChatAction.Toast(
                    error.message
                        ?: "Attach source failed"
                )
            )
            return
        }
        logDebug {
            "event=source_attach_success " +
                    "replaceDraft=$replaceDraft " +
                    "item=${describeItem(item)}"
        }
        // The reload runs first so that mergeWithLocal can find the server copy in remoteItems and
        // take its attachmentId.
        loadSources(
            showSkeleton = false
        )
        if (replaceDraft) {
            logDebug {
                "event=source_replace_attachment_emit " +
                        "oldFile=${item.fileId.summarizeText()} " +
                        "oldClient=${item.clientKey.summarizeText()} " +
                        "item=${describeItem(item)}"
            }
            // When the item has no fileId, its client key stands in as the old id so the chat
            // input can still find the draft.
            eventChannel.emit(
                ChatAction.ReplaceAttachment(
                    oldFileId = item
                        .fileId
                        .ifBlank {
                            item.clientKey.orEmpty()
                        },
                    oldClientKey = item.clientKey,
                    next = ResourceMapper.toUploadTask(
                        mergeWithLocal(item)
                    )
                )
            )
        } else if (item.clientKey != null) {
            // previewOnly false sends the merged item whether or not it was pending.
            val merged = mergeWithLocal(item)
            updateAttachment(
                item = merged,
                previewOnly = false
            )
        }
    }

    // Fire-and-forget wrapper; results show up only through state and events.
    fun launchRemoveItem(
        item: ProjectDetailSourceFileItem
    ) {
        scope.launch {
            removeItem(item = item)
        }
    }

    // Removes an item from both maps at once and cancels its upload task. When the item has an
    // attachmentId, it is deleted remotely through fetchByKey. A missing repository or a failed
    // call restores both maps from snapshots and shows a toast; success emits RemoveAttachment and
    // reloads. Items without an attachmentId only emit RemoveAttachment.
    private suspend fun removeItem(
        item: ProjectDetailSourceFileItem
    ) {
        // toMap copies keep insertion order, so a rollback restores the exact previous list order.
        val prevLocal =
            localItems.toMap()
        val prevRemote =
            remoteItems.toMap()

        localItems.remove(
            item.lookupKey
        )
        remoteItems.remove(
            item.lookupKey
        )

        val taskId =
            item.taskId
        if (taskId != null) {
            val uploadService =
                services.getUploadServiceApi()
            // The cancelled upload task is not restored on rollback; only the map entries come
            // back.
            uploadService?.removeUpload(
                taskId
            )
        }
        // Published before the remote call, so the item disappears right away.
        publishState()

        val attachmentId =
            item.attachmentId
        if (attachmentId.isBlank().not()) {
            val remotePort =
                sessionPort
            if (remotePort == null) {
                localItems.clear()
                localItems.putAll(
                    prevLocal
                )
                remoteItems.clear()
                remoteItems.putAll(
                    prevRemote
                )
                publishState()
                eventChannel.emit(
                    ChatAction.Toast(
                        "Delete source failed"
                    )
                )
                return
            }
            val result =
                remotePort.fetchByKey(
                    attachmentId
                )
            result.onFailure { error ->
                localItems.clear()
                localItems.putAll(
                    prevLocal
                )
                remoteItems.clear()
                remoteItems.putAll(
                    prevRemote
                )
                publishState()
                eventChannel.emit(
                    ChatAction.Toast(
                        error.message
                            ?: "Delete source failed"
                    )
                )
                return
            }
            eventChannel.emit(
                ChatAction.RemoveAttachment(
                    fileId = item.fileId,
                    clientKey = item.clientKey
                )
            )
            loadSources(
                showSkeleton = false
            )
            return
        }

        // Local-only items have nothing to delete remotely; the chat input is told to drop the
        // attachment.
        eventChannel.emit(
            ChatAction.RemoveAttachment(
                fileId = item.fileId,
                clientKey = item.clientKey
            )
        )
    }

    fun deleteSourceAsync(
        fileId: String,
        clientKey: String?
    ) {
        scope.launch {
            deleteSource(
                fileId = fileId,
                clientKey = clientKey
            )
        }
    }

    // Removes the first local item matching the fileId or client key, drops any pending
    // replacement for that key and cancels the item's upload task. remoteItems is not touched
    // here. RemoveAttachment is emitted even when nothing matched, so the chat input always gets
    // the request.
    private suspend fun deleteSource(
        fileId: String,
        clientKey: String?
    ) {
        val match =
            localItems.entries.firstOrNull { entry ->
                matchesItem(
                    item = entry.value,
                    fileId = fileId,
                    clientKey = clientKey
                )
            }

        // Dropped before the match check, so a draft removed from the input cannot trigger
        // ReplaceAttachment later.
        if (clientKey != null) {
            pendingReplaceIds.remove(
                clientKey
            )
        }
        if (match != null) {
            localItems.remove(
                match.key
            )
            val taskId =
                match.value.taskId
            if (taskId != null) {
                services
                    .getUploadServiceApi()
                    ?.removeUpload(
                        taskId
                    )
            }
            publishState()
        }

        eventChannel.emit(
            ChatAction.RemoveAttachment(
                fileId = fileId,
                clientKey = clientKey
            )
        )
    }

    // Emits UpdateAttachment for an item with a client key. With the default previewOnly, the emit
    // happens only for items that are pending replacement or already attached. Example: an upload
    // at 30 percent whose key is not pending and whose fileId is not attached is skipped as
    // not_auto_quote.
    private suspend fun updateAttachment(
        item: ProjectDetailSourceFileItem,
        previewOnly: Boolean = true
    ) {
        if (item.clientKey.isNullOrBlank()) {
            logDebug {
                "event=source_update_attachment_skip " +
                        "reason=blank_client " +
                        "item=${describeItem(item)}"
            }
            return
        }
        if (
            previewOnly &&
            item.clientKey !in pendingReplaceIds &&
            item.fileId !in attachedIds
        ) {
            logDebug {
                "event=source_update_attachment_skip " +
                        "reason=not_auto_quote " +
                        "item=${describeItem(item)}"
            }
            return
        }
        // The attachment sent is the task mapped from the item, so it carries the item's current
        // status and progress.
        val task =
            ResourceMapper.toUploadTask(item)
        logDebug {
            "event=source_update_attachment_emit " +
                    "attachment=${describeAttachment(task)}"
        }
        eventChannel.emit(
            ChatAction.UpdateAttachment(
                attachment = task
            )
        )
    }

    // Starts polling only when a REMOTE_FILE_REF item is still uploading and no loop is active.
    // loadSources calls back in here after each success, and the isActive check keeps it at one
    // loop. Timeline: wait 5 s, reload, wait 5 s, reload, and so on, until a check finds no
    // uploading remote item.
    private fun scheduleRemoteRetry() {
        val hasRemote =
            stateHolder.value.files.any {
                it.source == SourceFileSource.REMOTE_FILE_REF && it.uploading
            }
        if (!hasRemote) {
            return
        }
        if (retryJob?.isActive == true) {
            return
        }
        retryJob =
            scope.launch {
                delay(
                    5_000L
                )
                // The condition is checked again on each pass against the latest published list,
                // and the break ends the job.
                while (true) {
                    stateHolder.value.files.firstOrNull {
                        it.source == SourceFileSource.REMOTE_FILE_REF &&
                                it.uploading
                    } ?: break

                    loadSources(
                        showSkeleton = false
                    )
                    delay(
                        5_000L
                    )
                }
            }
    }

    // Setting the field to null lets the next scheduleRemoteRetry start fresh without depending on
    // the cancelled job's state.
    private fun cancelRetry() {
        retryJob?.cancel()
        retryJob = null
    }

    // Handles one upload state. A state that maps to null removes its local entry. Otherwise the
    // item is upserted and, where appropriate, forwarded as UpdateAttachment, and at the attach
    // status it goes on to attachItem. Collection runs these calls one at a time, so a slow attach
    // holds back the next state.
    internal suspend fun processUploadState(
        state: UploadState
    ) {
        val item = ResourceMapper.fromUploadState(
            state,
            isCn()
        )
        if (item == null) {
            logDebug {
                "event=source_upload_state_removed " +
                        "state=${describeUpload(state)}"
            }
            // The removal key is the client key, or the task id value when there is none.
            localItems.remove(
                state.clientKey ?: state.taskId.value
            )
            publishState()
            return
        }

        logDebug {
            "event=source_upload_state_mapped " +
                    "state=${describeUpload(state)} " +
                    "item=${describeItem(item)}"
        }
        val publishChanged =
            upsertItem(
                item = item
            )
        // Example: a success state for a file not yet attached skips the update here, because
        // attachItem emits the final attachment afterwards; a failed or in-progress state sends an
        // update only if upsertItem reported a change.
        val alreadyAttached = item.fileId.isNotBlank() && item.fileId in attachedIds
        if (!item.resourceStatus.isSuccess || alreadyAttached) {
            if (publishChanged) {
                updateAttachment(
                    item = item
                )
            } else {
                logDebug {
                    "event=source_update_attachment_skip " +
                            "reason=same_visible_state " +
                            "item=${describeItem(item)}"
                }
            }
        } else {
            logDebug {
                "event=source_update_attachment_skip " +
                        "reason=success_wait_attach " +
                        "item=${describeItem(item)}"
            }
        }

        // With isCn() true only PARSE_SUCCESS attaches; with it false, UPLOADED attaches too,
        // without waiting for parsing.
        val shouldAttach =
            state.status ==
                    UploadStatus.PARSE_SUCCESS ||
                    (!isCn() &&
                            state.status ==
                            UploadStatus.UPLOADED)
        // Statuses other than the attach ones stop here; UPLOADED and PARSING are logged only as
        // waiting for the parse.
        if (!shouldAttach) {
            if (
                state.status ==
                UploadStatus.UPLOADED ||
                state.status ==
                UploadStatus.PARSING
            ) {
                logDebug {
                    "event=source_upload_wait_parse " +
                            "status=${state.status} " +
                            "item=${describeItem(item)}"
                }
            }
            return
        }

        logDebug {
            "event=source_upload_attach_candidate " +
                    "status=${state.status} " +
                    "item=${describeItem(item)}"
        }
        attachItem(
            item = item
        )
    }

    // One-line log summary of an item, built from length-and-hash ids, a name capped at 32
    // characters and presence flags instead of URLs.
    internal fun describeItem(
        item: ProjectDetailSourceFileItem
    ) =
        "stable=${item.lookupKey.summarizeText()} " +
                "file=${item.fileId.summarizeText()} " +
                "client=${item.clientKey.summarizeText()} " +
                "task=${item.taskId?.value.summarizeText()} " +
                "name=${
                    item.fileName.take(32)
                } " +
                "type=${item.fileType} " +
                "status=${item.resourceStatus} " +
                "progress=${item.progress} " +
                "sendable=${item.retryable} " +
                "optimistic=${item.isOptimistic} " +
                "origin=${item.source} " +
                "hasFileUrl=${
                    item.fileUrl.isBlank().not()
                } " +
                "hasPreview=${
                    item.previewUrl.isBlank().not()
                } " +
                "hasThumb=${
                    item.thumbnailUrl.isBlank().not()
                } " +
                "hasLocal=${
                    item.localUrl.isBlank().not()
                }"

    // Only the first five items are described, so the log line stays short for large lists.
    private fun List<ProjectDetailSourceFileItem>.describeItemList() =
        take(5).joinToString(prefix = "[", postfix = "]") { item ->
            "status=${item.resourceStatus}/progress=${item.progress}/" +
                    "file=${item.fileId.summarizeText()}/" +
                    "client=${item.clientKey.summarizeText()}"
        }

    // joinToString with limit 5 lists five files and then its default "..." marker.
    private fun List<UploadFileInfo>.describeFiles() =
        joinToString(prefix = "[", postfix = "]", limit = 5) { file ->
            summarizeUploadFile(file)
        }

    // Logs the size and whether a local path or web URL exists, never the path or URL themselves.
    internal fun summarizeUploadFile(
        info: UploadFileInfo
    ) =
        "name=${info.displayName.take(32)} " +
                "size=${info.sizeInBytes} " +
                "hasLocal=${info.localPath.isNotBlank()} " +
                "hasWeb=${info.webUrl.isNotBlank()}"

    // Shows whether a local path and an outside URL exist, not their values; bizTag and client key
    // appear only as length and hash.
    internal fun describeTask(
        task: UploadRequest
    ) =
        "name=${task.fileName.take(32)} " +
                "type=${task.fileType} " +
                "size=${task.fileSize} " +
                "hasLocal=${!task.localFilePath.isNullOrBlank()} " +
                "hasOutside=${task.outsideUrl.isNotBlank()} " +
                "needPollParse=${task.needPollParseResult} " +
                "bizTag=${task.bizTag.summarizeText()} " +
                "client=${task.clientKey.summarizeText()}"

    private fun describeAttachment(
        attachment: ProjectDetailSourceAttachment
    ) =
        "file=${attachment.fileId.summarizeText()} " +
                "client=${attachment.clientKey.summarizeText()} " +
                "name=${attachment.fileName.take(32)} " +
                "type=${attachment.fileType} " +
                "status=${attachment.status} " +
                "progress=${attachment.progress} " +
                "sendable=${attachment.isReady} " +
                "hasFileUrl=${attachment.fileUrl.isNotBlank()} " +
                "hasPreview=${attachment.previewUrl.isNotBlank()} " +
                "hasThumb=${attachment.thumbnailUrl.isNotBlank()} " +
                "hasLocal=${attachment.localUrl.isNotBlank()}"

    internal fun describeText(value: String?): String = value.summarizeText()

    // Logs only length and hash so identifiers never appear in clear text.
    private fun String?.summarizeText(): String {
        // Trimming first means whitespace-only input also prints "-". Equal values give equal
        // hashes, so one id can be followed across log lines.
        val value = this?.trim().orEmpty()
        if (value.isBlank()) {
            return "-"
        }
        return "len=${value.length},hash=${value.hashCode()}"
    }

    // Builds an upload request, treating the entry as a web link when webUrl is set and as a local
    // file otherwise. The name falls back from displayName to the file name of localPath, then to
    // webUrl, and returns null if all are blank. It also returns null while no repository is
    // bound. Example: displayName "Report.PDF" gives type "pdf" and fileName "Report"; a link gets
    // type "website_url", its URL as the name and a size of 1.
    internal fun buildUploadTask(
        info: UploadFileInfo
    ): UploadRequest? {
        val isLocalFile =
            info.webUrl.isBlank()

        val displayName =
            info.displayName
                .ifBlank {
                    info.localPath
                        .takeIf {
                            it.isNotBlank()
                        }
                        ?.let {
                            File(it).name
                        }.orEmpty()
                }
                .ifBlank {
                    info.webUrl
                }
                .takeIf {
                    it.isNotBlank()
                }
                ?: return null

        // For a local file, the extension comes from displayName, then from localPath, then
        // defaults to "file"; a name without a dot gives no extension from displayName.
        val type =
            if (!isLocalFile) {
                "website_url"
            } else {
                displayName
                    .substringAfterLast(
                        delimiter = '.',
                        missingDelimiterValue = ""
                    )
                    .lowercase(Locale.ROOT)
                    .ifBlank {
                        info.localPath
                            .takeIf {
                                it.isNotBlank()
                            }
                            ?.let {
                                File(it).extension
                            }
                            ?.lowercase(
                                Locale.ROOT
                            )
                            .orEmpty()
                            .ifBlank {
                                "file"
                            }
                    }
            }

        val current =
            sessionPort
                ?.state
                ?: return null

        // The session prefix plus a random UUID gives each request a unique key that
        // isRelatedToSession can still match by prefix.
        val clientKey =
            current.clientKeyPrefix +
                    UUID.randomUUID()

        // localPath is sent only for local files. needPollParseResult is always true when isCn()
        // returns true; otherwise it is true only for local files whose type
        // DocumentTypes.isOffice accepts. bizTag comes from the repository state, and traceSpec
        // tags the request as coming from the chat input.
        return UploadRequest(
            localFilePath = info.localPath
                .takeIf {
                    isLocalFile && it.isNotBlank()
                },
            fileName =
                if (!isLocalFile) {
                    info.webUrl
                } else {
                    displayName.substringBeforeLast(
                        delimiter = '.',
                        missingDelimiterValue = displayName
                    )
                },
            fileType = type,
            fileSize =
                if (!isLocalFile) {
                    1L
                } else {
                    info.sizeInBytes
                },
            outsideUrl = info.webUrl,
            resourceType =
                if (!isLocalFile) {
                    UploadResourceType.URL
                } else {
                    UploadResourceType.FILE
                },
            storageBucket =
                StorageBucket.KNOWLEDGE,
            projectId =
                sessionId,
            pageSource =
                PageSource.PROJECT_PAGE,
            needPollParseResult =
                isCn() ||
                        (isLocalFile &&
                                DocumentTypes
                                    .isOffice(
                                        type
                                    )),
            bizTag =
                current.bizTag,
            clientKey =
                clientKey,
            traceSpec =
                mapOf(
                    "trackFrom" to
                            "chat_input",
                    "officeId" to
                            officeId
                )
        )
    }

    // Rebuilds local items from upload tasks that already exist, listing tasks for each bizTag of
    // the session. It upserts them without attaching or emitting attachment events.
    private suspend fun restoreUploadTasks() {
        val uploadService =
            services.getUploadServiceApi()
                ?: return
        val current =
            sessionPort
                ?.state
                ?: return

        // The same task can appear under more than one bizTag; distinctBy keeps the first state
        // for each taskId.
        val states = current.bizTags.flatMap { bizTag ->
                uploadService.listUploads(
                    UploadTaskFilter(bizTag = bizTag)
                )
            }.distinctBy { it.taskId }
        logDebug {
            "event=source_restore_upload_tasks " +
                    "count=${states.size} " +
                    "session=${sessionId.summarizeText()}"
        }
        states.forEach { state ->
            logDebug {
                "event=source_restore_upload_state " +
                        "state=${describeUpload(state)}"
            }
            ResourceMapper.fromUploadState(
                state,
                isCn()
            )?.let { item ->
                upsertItem(
                    item = item
                )
            }
        }
    }

    // Starts one collector over all upload states, keeping only those related to this session. A
    // missing service is just logged, so uploads are not tracked in that case.
    private fun observeUploads() {
        uploadJob?.cancel()
        val uploadService =
            services.getUploadServiceApi()
                ?: run {
                    logWarn {
                        "event=source_observe_uploads_skip " +
                                "reason=no_upload_service " +
                                "session=${sessionId.summarizeText()}"
                    }
                    return
                }
        logDebug {
            "event=source_observe_uploads_start " +
                    "session=${sessionId.summarizeText()}"
        }
        uploadJob =
            scope.launch {
                uploadService.observeUploads().filter(
                            predicate = ::isRelatedToSession
                        )
                        .collect { state ->
                            processUploadState(
                                state = state
                            )
                        }
            }
    }

    // Copies the given item, always taking attachmentId from the remoteItems entry with the same
    // fileId and using that entry's field wherever the item's own field is blank; a non-positive
    // fileSize also falls back. Example: an item with fileSize 0 and a blank previewUrl gets both
    // from the stored entry. When no entry matches, the item is returned unchanged.
    private fun mergeWithLocal(
        remote: ProjectDetailSourceFileItem
    ): ProjectDetailSourceFileItem {
        val local =
            findSameFileItem(item = remote) ?: return remote

        return remote.copy(
            attachmentId =
                local.attachmentId,
            fileName =
                remote.fileName
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.fileName,
            fileType =
                remote.fileType
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.fileType,
            fileSize =
                remote.fileSize
                    .takeIf { it > 0L }
                    ?: local.fileSize,
            fileUrl =
                remote.fileUrl
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.fileUrl,
            previewUrl =
                remote.previewUrl
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.previewUrl,
            thumbnailUrl =
                remote.thumbnailUrl
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.thumbnailUrl,
            localUrl =
                remote.localUrl
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.localUrl,
            duration =
                remote.duration
                    ?: local.duration,
            refType =
                remote.refType
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.refType,
            businessType =
                remote.businessType
                    .takeIf {
                        it.isNotBlank()
                    } ?: local.businessType
        )
    }

    // Blank fileIds never match, so items still uploading without an id are never merged.
    private fun findSameFileItem(
        item: ProjectDetailSourceFileItem
    ) =
        remoteItems.values.firstOrNull {
            it.fileId.isNotBlank() &&
                    it.fileId ==
                    item.fileId
        }

    // Caps newly added items at the configured limit minus the files already published, which
    // counts remote files and visible local ones. Example: limit 50 and 50 shown gives a toast and
    // an empty list; 47 shown with 5 new gives the first 3 and one toast. No toast appears when
    // every item fits.
    private fun limitNewItems(
        items: List<ProjectDetailSourceFileItem>
    ): List<ProjectDetailSourceFileItem> {
        val limit =
            getFileCountLimit()
        val remain =
            limit -
                    stateHolder.value.files.size
        if (remain <= 0) {
            eventChannel.tryEmit(
                ChatAction.ToastRes(
                    messageRes = ResourceIds.uploadLimitReached,
                    formatArg = limit
                )
            )
            return emptyList()
        }

        val allowed =
            items.take(remain)
        if (allowed.size < items.size) {
            eventChannel.tryEmit(
                ChatAction.ToastRes(
                    messageRes = ResourceIds.uploadLimitReached,
                    formatArg = limit
                )
            )
        }
        return allowed
    }

    // A missing config, or a limit that is zero or negative, falls back to 50.
    private fun getFileCountLimit() =
        services
            .getSetupSession()
            ?.getSetupConfig()
            ?.resource
            ?.chatInputFileCountLimit
            ?.takeIf {
                it > 0
            }
            ?: 50

    // A state belongs to this session when its client key starts with one of the session's
    // client-key prefixes, or when a local item has the same task id or the same non-null client
    // key. The second check keeps restored or optimistic items linked even without a prefix match.
    internal fun isRelatedToSession(
        state: UploadState
    ) =
        (state.clientKey
            ?: "").let { clientKey ->
            (sessionPort?.state?.clientKeys ?: emptySet()).any { prefix ->
                clientKey.startsWith(
                    prefix = prefix,
                )
            }
        } || localItems.values.any {
            it.taskId ==
                    state.taskId ||
                    (state.clientKey != null &&
                            it.clientKey ==
                            state.clientKey)
        }

    fun startSession(
        port: DataRepository
    ) {
        val identity =
            port.identity
        val nextId =
            identity
                .sessionId
                .trim()
        // A blank id or the current id returns early, so calling this again for the same session
        // resets nothing.
        if (nextId.isBlank() || nextId == sessionId) {
            return
        }

        // Port and id are set before observeUploads, so its filter and any requests built
        // afterwards use the new session's prefixes and ids.
        sessionPort = port
        sessionId = nextId
        // remoteItems is left as it is here; the first successful load replaces it.
        localItems.clear()
        pendingReplaceIds.clear()
        officeId =
            identity.officeId
        logDebug {
            "event=source_owner_initialize " +
                    "session=${sessionId.summarizeText()} " +
                    "office=${officeId.summarizeText()}"
        }
        // A fresh state discards the previous files and tab and shows loading until the first load
        // finishes.
        stateHolder.value = ProjectDetailSourceUiState(
            loading = true
        )
        observeUploads()
        // Restoring comes before the first load, so restored uploads and remote files are
        // published together when that load succeeds.
        scope.launch {
            restoreUploadTasks()
            loadSources(
                showSkeleton = true,
                keepCurrent = false
            )
        }
    }

    // Matches by fileId against fileId or lookupKey, or by client key against clientKey or
    // lookupKey. A blank fileId is not used for matching, so a call with a blank fileId and client
    // key "k" matches only items whose clientKey or lookupKey equals "k".
    private fun matchesItem(
        item: ProjectDetailSourceFileItem,
        fileId: String,
        clientKey: String?
    ) =
        (
                fileId.isNotBlank() && (
                        item.fileId == fileId ||
                                item.lookupKey == fileId
                        )
                ) || (
                clientKey != null && (
                        item.clientKey ==
                                clientKey ||
                                item.lookupKey ==
                                clientKey
                        )
                )

    // Inline with a lambda message, so the text is built only when logging is enabled or forced
    // and at least one logger is registered; each registered logger then gets the same text.
    private inline fun logDebug(
        throwable: Throwable? = null,
        message: () -> String
    ) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, text, throwable)
            }
        }
    }

    // Same gate as logDebug, at warning level, passing the throwable along to every logger.
    private inline fun logWarn(
        throwable: Throwable? = null,
        message: () -> String
    ) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.w(TAG, text, throwable)
            }
        }
    }

    companion object {
        /**
         * Shared log tag for both log helpers, so this class's lines can be filtered together.
         */
        private const val TAG = "chat.project.detail.source"
    }
}
