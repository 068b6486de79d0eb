/*
 * Builds the list of downloaded artifact files for one project and publishes it as UI state. load
 * stores the project and entry source, shows a loading state and starts a background load, and
 * reload repeats that load with the stored values. Each load cancels the previous job and reads
 * four sources on the IO dispatcher: download root folders, SyncStore tasks, stored records and
 * the navigator's open state. It merges them through ArtifactDownloadListBuilder and replaces the
 * state with success or error. Debug lines are written only when logging is on and sinks exist,
 * and the list-show analytics event fires at most once per instance.
 */
package app.artifact.download2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.artifact.download.DownloadState
import app.artifact.download.DownloadTaskFilter
import app.artifact.download.SyncStore
import app.artifact2.ArtifactNavigator
import app.landemex.LogRegistry
import com.altavik.shared.artifact.internal.download.ArtifactDownloadRecordStore
import com.therouter.TheRouter
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ArtifactDownloadViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Every write replaces the whole state object, so collectors never see a half-updated mix of
     * status and items.
     */
    private val _state = MutableStateFlow(ArtifactDownloadedFilesUiState())
    val uiState: StateFlow<ArtifactDownloadedFilesUiState> = _state.asStateFlow()

    /**
     * Kept from the last load call so reload can repeat it; a null value is passed unchanged to
     * each source lookup.
     */
    private var projectId: String? = null
    private var entrySource: String = ""
    private val downloadRepository = ArtifactDownloadRecordStore()
    /**
     * launchLoad cancels this job before starting another, so an earlier load cannot publish its
     * result after a newer one has started.
     */
    private var refreshJob: Job? = null

    // Guard: report source items only once per ViewModel lifetime (first load with data).
    private var sourcesReported = false

    fun load(projectId: String?, entrySource: String) {
        this.projectId = projectId
        this.entrySource = entrySource
        // Set before the launch so the UI shows loading at once; reload skips this step and keeps
        // the current items visible until the new result arrives.
        _state.value = ArtifactDownloadedFilesUiState(status = LoadState.LOADING)
        launchLoad(projectId, entrySource)
    }

    // -------------------------------------------------------------------------
    // Local source aggregation
    // Sources:
    // 1. File-system artifactId directories under app download roots.
    // 2. Download tasks from SyncStore with appKey="artifact".
    // 3. Stored download records.
    // 4. Runtime-open records currently resolved to local files.
    // -------------------------------------------------------------------------

    private suspend fun loadSources(projectId: String?): List<ArtifactDownloadedFileUiModel> {
        // Each root is used twice: its directory is scanned for artifact folders, and its absolute
        // path is handed to the task builder.
        val roots = ArtifactStorage.getDownloadRoots(getApplication())
        // The task builder returns both items and merge keys to suppress later; without a
        // registered SyncStore the projection is empty.
        val rootPaths = roots.map { it.directory.absolutePath }

        // A. Download tasks from SyncStore
        val downloadTasks = TheRouter.get(SyncStore::class.java)
            ?.deleteItem(
                DownloadTaskFilter(
                    bizTag = "artifact",
                ),
            )
            ?.let { tasks ->
                ArtifactDownloadListBuilder.buildDownloadResult(tasks as List<DownloadState>, rootPaths, projectId)
            }
            ?: ArtifactDownloadedTaskProjection(emptyList(), emptySet())

        // B. File-system entries under artifactId directories.
        val localItemsRaw = roots.flatMap { root ->
            val rootPath = root.directory.absolutePath
            // Only regular files directly inside each artifact directory are listed, and
            // subdirectories are skipped. A directory whose listFiles returns null yields nothing,
            // and toLocalItem may drop a file by returning null.
            ArtifactStorage.listArtifactDirectories(root.directory, projectId)
                .flatMap { dir ->
                    dir.listFiles()
                        .orEmpty()
                        .filter { it.isFile }
                        .mapNotNull { toLocalItem(it, rootPath, projectId) }
                }
        }

        // C. Stored download records.
        val recordItems = downloadRepository.loadRecords(projectId).mapNotNull { record ->
            ArtifactDownloadListBuilder.createRecordItem(record, projectId)
        }

        // D. Runtime-open records resolved to a local file.
        val router = TheRouter.get(ArtifactNavigator::class.java)
        // Takes the current value of the navigator's open-state flow as a snapshot; a missing
        // navigator or a null value gives an empty list.
        val runtimeItems = router?.openState?.value?.let { stateMap ->
            ArtifactDownloadListBuilder.createRuntimeItems(stateMap, projectId)
        }.orEmpty()

        // The counts cover every item of each source, but the listed items include only
        // skill-related entries, so a count can exceed the items shown.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val message = "event=artifact_download_list_sources projectId=" + projectId.orEmpty() +
                " localCount=" + localItemsRaw.size +
                " recordCount=" + recordItems.size +
                " downloadTaskCount=" + downloadTasks.items.size +
                " runtimeCount=" + runtimeItems.size +
                " items=" + listOf(
                    formatItems("record", recordItems),
                    formatItems("local", localItemsRaw),
                    formatItems("task", downloadTasks.items),
                    formatItems("runtime", runtimeItems),
                ).joinToString("|")
            for (sink in LogRegistry.sinks) {
                sink.d("ArtifactDownloadedFiles", message, null)
            }
        }

        // The combined list is ordered records, local files, tasks, runtime, and the task
        // projection's suppressed keys are passed alongside it.
        val merged = ArtifactDownloadListBuilder.mergeItems(
            items = recordItems + localItemsRaw + downloadTasks.items + runtimeItems,
            suppressedMergeKeys = downloadTasks.suppressedMergeKeys,
        )

        // A second log line shows the result after merging, so it can be compared with the
        // per-source line above.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val message = "event=artifact_download_list_merged projectId=" + projectId.orEmpty() +
                " itemCount=" + merged.size +
                " items=" + formatItems("merged", merged)
            for (sink in LogRegistry.sinks) {
                sink.d("ArtifactDownloadedFiles", message, null)
            }
        }
        return merged
    }

    // -------------------------------------------------------------------------
    // Load (background via coroutine)
    // -------------------------------------------------------------------------

    private fun launchLoad(projectId: String?, entrySource: String) {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            try {
                // Disk and store reads run on the IO dispatcher; the result is then applied on the
                // ViewModel scope's dispatcher.
                val items = withContext(Dispatchers.IO) { loadSources(projectId) }
                _state.value = ArtifactDownloadedFilesUiState(
                    status = LoadState.SUCCESS,
                    items = items,
                )
                // Report source items only once per ViewModel lifetime (first load with data).
                if (!sourcesReported && items.isNotEmpty()) {
                    sourcesReported = true
                    // A null projectId is reported as an empty string.
                    ArtifactDownloadAnalytics.logDownloadListShow(entrySource, projectId.orEmpty(), items)
                }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation by a newer load or by clearing the ViewModel is
                // not shown as an error.
                throw error
            } catch (error: Throwable) {
                // Any other failure from any source discards the whole result rather than showing
                // partial items.
                _state.value = ArtifactDownloadedFilesUiState(status = LoadState.ERROR)
            }
        }
    }

    // -------------------------------------------------------------------------
    // Public actions
    // -------------------------------------------------------------------------

    fun reload() {
        // Before load is first called, projectId is still null.
        launchLoad(projectId, entrySource)
    }

    // -------------------------------------------------------------------------
    // Mapping helpers
    // -------------------------------------------------------------------------

    private fun toLocalItem(file: File, rootPath: String, projectId: String?): ArtifactDownloadedFileUiModel? {
        // Size and modification time are read at scan time, and the builder may return null to
        // leave the file out.
        return ArtifactDownloadListBuilder.createLocalItem(
            baseDir = rootPath,
            filePath = file.absolutePath,
            sizeBytes = file.length(),
            modifiedAtMs = file.lastModified(),
            projectId = projectId,
        )
    }

    private companion object {
        // Logs only skill-related items of a source as "label[item,item]".
        fun formatItems(label: String, items: List<ArtifactDownloadedFileUiModel>): String {
            // Example: label local with a.zip and b.pdf of a non-skill type gives local[zip/…]
            // listing only a.zip; with no match it gives local[].
            return items.filter { isSkillRelated(it) }
                .joinToString(",", prefix = "$label[", transform = { describeItem(it) }) + "]"
        }

        fun describeItem(item: ArtifactDownloadedFileUiModel): CharSequence {
            return extensionOf(item.name) + "/" + item.fileType + "/" + item.source + "/" +
                item.uniqueKey + "/" + item.artifactId + "/" + item.filePath
        }

        fun extensionOf(fileName: String): String {
            val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
            return if (extension.isBlank()) "<none>" else extension
        }

        fun isSkillRelated(item: ArtifactDownloadedFileUiModel): Boolean {
            // True for extension skill or zip, or for fileType skill or gen_skill compared
            // ignoring case.
            return setOf("skill", "zip").contains(extensionOf(item.name)) ||
                item.fileType.equals("skill", ignoreCase = true) ||
                item.fileType.equals("gen_skill", ignoreCase = true)
        }
    }
}
