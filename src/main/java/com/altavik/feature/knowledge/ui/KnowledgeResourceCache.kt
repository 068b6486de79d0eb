package com.altavik.feature.knowledge.ui

import app.binding.BindingItem
import app.resource.api.MaterialApi
import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import upload2.TaskId
import upload2.UploadRequest
import upload2.UploadService
import upload2.UploadState
import upload2.UploadStatus
import java.io.File

/**
 * What KnowledgeViewModel reads from the knowledge server through [MaterialApi], with the
 * resources and folders last read kept by id (folders by parent id, "" for the root).
 */
class KnowledgeResourceCache(private val api: MaterialApi) {
    val resources = MutableStateFlow<Map<String, ResourceInfo>>(emptyMap())
    val folders = MutableStateFlow<Map<String, List<FolderInfo>>>(emptyMap())
    private val byFolder = mutableMapOf<String, List<ResourceInfo>>()

    fun getResource(id: String): ResourceInfo? = resources.value[id]

    fun getResourcesForFolder(folderId: String): List<ResourceInfo> = byFolder[folderId].orEmpty()

    fun getResources(ids: List<String>): List<ResourceInfo> = ids.mapNotNull { resources.value[it] }

    fun clearCaches() {
        byFolder.clear()
        resources.value = emptyMap()
        folders.value = emptyMap()
    }

    /** The first page of the root. */
    suspend fun refresh(): Result<KnowledgePage> = query(KnowledgeCursor("", 0))

    suspend fun query(cursor: KnowledgeCursor): Result<KnowledgePage> = runCatching {
        val list = api.fetchPage(cursor.folderId, cursor.offset, PAGE_SIZE)
        store(cursor, list)
        val next = if (list.hasMore) KnowledgeCursor(cursor.folderId, cursor.offset + list.resources.size) else null
        KnowledgePage(cursor, list.resources, next)
    }

    suspend fun listFolders(): Result<List<FolderInfo>> = runCatching {
        api.getRecommendations().also { list -> folders.update { it + ("" to list) } }
    }

    private fun store(cursor: KnowledgeCursor, list: ResourceList) {
        val page = list.resources
        byFolder[cursor.folderId] = if (cursor.offset == 0) page else byFolder[cursor.folderId].orEmpty() + page
        resources.update { old -> old + page.associateBy { it.id } }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/** Where the next page of a folder starts. */
data class KnowledgeCursor(val folderId: String, val offset: Int)

/** One page read for [cursor]; [next] is null when the folder has no more. */
data class KnowledgePage(val cursor: KnowledgeCursor, val items: List<ResourceInfo>, val next: KnowledgeCursor?)

/** One file the screen uploads, with the queue's last state of its task. */
data class UploadItem(
    val taskId: String,
    val filePath: String,
    val name: String,
    val sizeBytes: Long,
    val uploadState: UploadState? = null,
) : BindingItem {
    override val itemId: String get() = taskId
}

internal fun UploadState.isSucceeded(): Boolean =
    status == UploadStatus.UPLOADED || status == UploadStatus.PARSE_SUCCESS

/** The standalone knowledge screen's list, upload and sync state. */
data class KnowledgeUiState(
    val resources: List<ResourceInfo> = emptyList(),
    val folders: List<FolderInfo> = emptyList(),
    val items: List<UploadItem> = emptyList(),
    val isUploading: Boolean = false,
    val isSyncing: Boolean = false,
    val isScanning: Boolean = false,
    val errorMessage: Int? = null,
    val completedCount: Long = 0L,
    val totalBytes: Long = 0L,
    val uploadedBytes: Long = 0L,
    val nextCursor: KnowledgeCursor? = null,
)

/**
 * The files on this device that the knowledge base takes in: each file under the given roots,
 * put in the upload queue.
 */
class KnowledgeLocalResourceRepository(private val uploads: () -> UploadService?) {
    /** The files now under [roots]. */
    suspend fun sync(roots: List<String>): Result<List<File>> = runCatching {
        roots.map(::File).filter { it.exists() }.flatMap { root -> root.walkTopDown().filter { it.isFile }.toList() }
    }

    /** Queues every file under [roots]; the result is the tasks queued. */
    suspend fun scanAndUpload(roots: List<String>, scenario: String): Result<List<TaskId>> = runCatching {
        val service = uploads() ?: error("no upload service")
        sync(roots).getOrThrow().map { file ->
            service.uploadFile(
                UploadRequest(
                    localFilePath = file.absolutePath,
                    fileName = file.name,
                    fileType = file.extension,
                    fileSize = file.length(),
                    bizTag = scenario,
                )
            )
        }
    }
}
