package app.artifact.download2

import app.artifact.download.DownloadState
import app.artifact.download.TaskStatus
import app.artifact6.ArtifactDownloadCapability
import app.landemex.LogRegistry
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.cybetor.core.models.artifact.ArtifactRef
import com.altavik.shared.artifact.internal.download.ArtifactDownloadRecord
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object ArtifactDownloadListBuilder {

    fun resolveTaskContext(
        task: DownloadState,
        baseDirs: List<String>,
        projectId: String?,
    ): TaskPathContext? {
        val name = task.filePath.substringAfterLast('/').takeIf { it.isNotBlank() } ?: return null
        val rawFileType = extractExtension(name)
        logFileTypeInferred(source = "task", fileName = name, rawFileType = rawFileType)
        val fileType = ArtifactFileTypes.normalizeFileType(rawFileType)
        if (!isDownloadAvailable(name, fileType, task.filePath, task.url)) return null
        // Prefer the most specific base directory containing the file.
        val baseDir = baseDirs
            .filter { isPathUnder(task.filePath, it) }
            .maxByOrNull { normalizeSeparators(it).length }
            ?: baseDirs.firstOrNull()
            ?: return null
        val metadata = resolveMetadata(
            baseDir = baseDir,
            dirPath = task.filePath.substringBeforeLast('/', ""),
            projectId = projectId,
        ) ?: return null
        if (!matchesProject(metadata.projectId, projectId)) return null
        return TaskPathContext(
            name = name,
            fileType = fileType,
            metadata = metadata,
        )
    }

    fun formatFileSize(size: Long): String {
        val safeSize = maxOf(size, 0L)
        val units = listOf("", "", "", "", "", "")
        var value = safeSize.toDouble()
        var unitIndex = 0
        while (value >= 1024.0 && unitIndex < units.lastIndex) {
            value /= 1024.0
            unitIndex++
        }
        val amount = if (unitIndex == 0) {
            value.toLong().toString()
        } else {
            BigDecimal(value)
                .setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
        }
        return amount + " " + units[unitIndex]
    }

    fun isExistingFile(filePath: String): Boolean = File(filePath).isFile

    fun isSkillFile(fileName: String, fileType: String?): Boolean {
        val suffix = fileName.substringAfterLast('.', "")
        return suffix.equals("skill", ignoreCase = true) ||
            suffix.equals("zip", ignoreCase = true) ||
            fileType.equals("skill", ignoreCase = true) ||
            fileType.equals("gen_skill", ignoreCase = true)
    }

    fun isPathUnder(filePath: String, baseDir: String): Boolean =
        normalizeSeparators(filePath).startsWith(withTrailingSlash(baseDir))

    fun logFileTypeInferred(source: String, fileName: String, rawFileType: String) {
        if (isSkillFile(fileName, rawFileType)) {
            val registry = LogRegistry
            if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
                val message = buildString {
                    append("event=artifact_download_list_type_inferred")
                    append(" source=")
                    append(source)
                    append(" fileName=")
                    append(fileName)
                    append(" rawFileType=")
                    append(rawFileType)
                }
                for (logger in registry.loggers) {
                    logger.d("ArtifactDownloadedFiles", message, null)
                }
            }
        }
    }

    fun logFileTypeMapped(
        source: String,
        fileName: String,
        explicitFileType: String?,
        resolvedFileType: String,
    ) {
        if (isSkillFile(fileName, resolvedFileType) || isSkillFile(fileName, explicitFileType)) {
            val registry = LogRegistry
            if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
                val message = buildString {
                    append("event=artifact_download_list_type_mapped")
                    append(" source=")
                    append(source)
                    append(" fileName=")
                    append(fileName)
                    append(" explicitFileType=")
                    append(explicitFileType)
                    append(" resolvedFileType=")
                    append(resolvedFileType)
                }
                for (logger in registry.loggers) {
                    logger.d("ArtifactDownloadedFiles", message, null)
                }
            }
        }
    }

    fun createTaskItem(
        task: DownloadState,
        taskPath: TaskPathContext,
        index: Int,
    ): ArtifactDownloadedFileUiModel? {
        val status = when (task.status) {
            TaskStatus.CANCELED,
            TaskStatus.REMOVED,
            -> return null

            TaskStatus.COMPLETED -> ArtifactItemType.DOWNLOADED
            TaskStatus.ENQUEUED,
            TaskStatus.RUNNING,
            TaskStatus.PAUSED,
            -> ArtifactItemType.DOWNLOADING

            TaskStatus.FAILED -> ArtifactItemType.FAILED
        }
        if (status == ArtifactItemType.DOWNLOADED && !isExistingFile(task.filePath)) return null

        val size = if (task.totalBytes > 0L) task.totalBytes else maxOf(task.downloadedBytes, 0L)
        return ArtifactDownloadedFileUiModel(
            id = task.taskId.value,
            projectId = taskPath.metadata.projectId,
            artifactId = taskPath.metadata.artifactId,
            version = taskPath.metadata.version,
            name = taskPath.name,
            fileType = taskPath.fileType,
            sizeBytes = size,
            modifiedAtMs = -index.toLong(),
            status = status,
            filePath = if (status == ArtifactItemType.DOWNLOADED) task.filePath else "",
            source = ItemSource.DOWNLOAD_TASK,
        )
    }

    fun createLocalItem(
        baseDir: String,
        filePath: String,
        sizeBytes: Long,
        modifiedAtMs: Long,
        projectId: String?,
    ): ArtifactDownloadedFileUiModel? {
        val name = filePath.substringAfterLast('/').takeIf { it.isNotBlank() } ?: return null
        val rawFileType = extractExtension(name)
        logFileTypeInferred(source = "local", fileName = name, rawFileType = rawFileType)
        val fileType = ArtifactFileTypes.normalizeFileType(rawFileType)
        if (!isDownloadAvailable(name, fileType, filePath)) return null
        val metadata = resolveMetadata(
            baseDir = baseDir,
            dirPath = filePath.substringBeforeLast('/', ""),
            projectId = projectId,
        ) ?: return null
        if (!matchesProject(metadata.projectId, projectId)) return null
        return ArtifactDownloadedFileUiModel(
            id = filePath,
            projectId = metadata.projectId,
            artifactId = metadata.artifactId,
            version = metadata.version,
            name = name,
            fileType = fileType,
            sizeBytes = maxOf(sizeBytes, 0L),
            modifiedAtMs = modifiedAtMs,
            status = ArtifactItemType.DOWNLOADED,
            filePath = filePath,
            source = ItemSource.LOCAL_SCAN,
        )
    }

    fun createRecordItem(
        record: ArtifactDownloadRecord,
        projectId: String?,
    ): ArtifactDownloadedFileUiModel? {
        if (!matchesProject(record.projectId, projectId)) return null
        val name = record.fileName?.takeIf { it.isNotBlank() } ?: return null
        val filePath = record.filePath?.takeIf { it.isNotBlank() } ?: return null
        if (!isExistingFile(filePath)) return null
        val fileType = ArtifactFileTypes.normalizeFileType(
            record.fileType.takeIf { it.isNotBlank() } ?: extractExtension(name),
        )
        logFileTypeMapped(
            source = "record",
            fileName = name,
            explicitFileType = record.fileType,
            resolvedFileType = fileType,
        )
        if (!isDownloadAvailable(name, fileType, filePath)) return null
        return ArtifactDownloadedFileUiModel(
            id = filePath,
            projectId = record.projectId,
            artifactId = record.artifactId,
            version = record.version,
            name = name,
            fileType = fileType,
            sizeBytes = maxOf(record.sizeBytes, 0L),
            modifiedAtMs = record.modifiedAtMs,
            status = ArtifactItemType.DOWNLOADED,
            filePath = filePath,
            source = ItemSource.PERSISTED_RECORD,
        )
    }

    fun createRuntimeItems(
        items: List<ArtifactDownloadRuntimeItem>,
        projectId: String?,
    ): List<ArtifactDownloadedFileUiModel> =
        items.mapNotNull { item ->
            if (!item.shouldShowInDownloadList || !matchesProject(item.projectId, projectId)) return@mapNotNull null
            val name = item.fileName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val fileType = ArtifactFileTypes.normalizeFileType(
                item.fileType.takeIf { it.isNotBlank() } ?: extractExtension(name),
            )
            val status = when (item.status) {
                ArtifactDownloadRuntimeStatus.DOWNLOADING -> ArtifactItemType.DOWNLOADING
                ArtifactDownloadRuntimeStatus.FAILED -> ArtifactItemType.FAILED
            }
            ArtifactDownloadedFileUiModel(
                id = "runtime_${item.statusKey}",
                projectId = item.projectId,
                artifactId = item.artifactId,
                version = item.version,
                name = name,
                fileType = fileType,
                sizeBytes = 0L,
                modifiedAtMs = item.updatedAtMs,
                status = status,
                filePath = "",
                source = ItemSource.RUNTIME,
            )
        }

    fun mergeItems(
        items: List<ArtifactDownloadedFileUiModel>,
        suppressedMergeKeys: Set<String>,
    ): List<ArtifactDownloadedFileUiModel> {
        val merged = linkedMapOf<String, ArtifactDownloadedFileUiModel>()
        items.forEach { item ->
            if (item.uniqueKey in suppressedMergeKeys) return@forEach
            val existing = merged[item.uniqueKey]
            if (existing == null || isBetterCandidate(existing, item)) {
                merged[item.uniqueKey] = item
            }
        }
        return merged.values.sortedWith(
            compareByDescending<ArtifactDownloadedFileUiModel> { it.modifiedAtMs }
                .thenByDescending { statusPriority(it.status) },
        )
    }

    fun describeStatus(
        item: ArtifactDownloadedFileUiModel,
        completedText: String,
        downloadingText: String,
        failedText: String,
    ): String = when (item.status) {
        ArtifactItemType.DOWNLOADED -> "$completedText | ${formatFileSize(item.sizeBytes)}"
        ArtifactItemType.DOWNLOADING -> downloadingText
        ArtifactItemType.FAILED -> failedText
    }

    private fun withTrailingSlash(path: String): String {
        val normalized = normalizeSeparators(path)
        return if (normalized.endsWith('/')) normalized else "$normalized/"
    }

    private fun normalizeSeparators(path: String): String = path.replace('\\', '/')

    fun categorizeFileType(fileType: String): String = when (fileType.lowercase(Locale.US)) {
        "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg" -> "Image"
        "pdf", "txt", "md", "docx" -> "doc"
        "xls", "xlsx", "csv" -> "sheet"
        "ppt", "pptx" -> ""
        "mp3", "wav", "ogg", "m4a", "flac", "webm" -> "audio"
        "mp4", "mov" -> "video"
        else -> "other"
    }

    private fun isDownloadAvailable(
        fileName: String,
        fileType: String,
        filePath: String = "",
        url: String = "",
    ): Boolean =
        ArtifactDownloadCapability.canDownload(
            ArtifactDownloadRequest(
                ref = ArtifactRef(
                    fileName = fileName,
                    fileType = fileType,
                    fileUrl = url.ifBlank { filePath },
                ),
            ),
        )

    private fun extractExtension(fileName: String): String {
        val ext = fileName.substringAfterLast('.', "")
        return if (ext == fileName) "" else ext
    }

    private fun resolveMetadata(
        baseDir: String,
        dirPath: String,
        projectId: String?,
    ): ArtifactDirMetadata? {
        val segments = splitRelativePath(dirPath, baseDir)
        return when {
            segments.size >= 3 -> ArtifactDirMetadata(
                projectId = segments[0],
                artifactId = segments[1],
                version = segments[2],
            )
            segments.size == 2 -> ArtifactDirMetadata(
                projectId = segments[0],
                artifactId = segments[1],
                version = "",
            )
            segments.size == 1 && !projectId.isNullOrBlank() -> ArtifactDirMetadata(
                projectId = projectId,
                artifactId = segments[0],
                version = "",
            )
            else -> parseMetadataFromPath(dirPath, projectId)
        }
    }

    private fun splitRelativePath(path: String, baseDir: String): List<String> {
        val normalizedPath = normalizeSeparators(path)
        val normalizedBase = withTrailingSlash(baseDir)
        if (!normalizedPath.startsWith(normalizedBase)) return emptyList()
        val relative = normalizedPath.substring(normalizedBase.length)
        return relative.split('/').filter { it.isNotBlank() }
    }

    private fun parseMetadataFromPath(path: String, projectId: String?): ArtifactDirMetadata? {
        val normalized = normalizeSeparators(path)
        val components = normalized.split('/').filter { it.isNotBlank() }
        if (components.size < 2) return null
        val version = components.last()
        val artifactId = components[components.size - 2]
        if (artifactId == projectId) {
            return ArtifactDirMetadata(projectId = artifactId, artifactId = version, version = "")
        }
        val parsedProjectId = if (components.size >= 3) components[components.size - 3] else ""
        return ArtifactDirMetadata(
            projectId = parsedProjectId,
            artifactId = artifactId,
            version = version,
        )
    }

    private fun matchesProject(itemProjectId: String, projectId: String?): Boolean =
        projectId.isNullOrBlank() || itemProjectId == projectId

    // Ranks by source first, then by recency, then by status.
    private fun isBetterCandidate(
        current: ArtifactDownloadedFileUiModel,
        candidate: ArtifactDownloadedFileUiModel,
    ): Boolean {
        val currentSourceRank = sourcePriority(current.source)
        val candidateSourceRank = sourcePriority(candidate.source)
        if (candidateSourceRank != currentSourceRank) return candidateSourceRank > currentSourceRank
        if (candidate.modifiedAtMs != current.modifiedAtMs) return candidate.modifiedAtMs > current.modifiedAtMs
        return statusPriority(candidate.status) > statusPriority(current.status)
    }

    private fun sourcePriority(source: ItemSource): Int = when (source) {
        ItemSource.LOCAL_SCAN -> 0
        ItemSource.PERSISTED_RECORD -> 1
        ItemSource.RUNTIME -> 2
        ItemSource.DOWNLOAD_TASK -> 3
    }

    private fun statusPriority(status: ArtifactItemType): Int = when (status) {
        ArtifactItemType.DOWNLOADED -> 3
        ArtifactItemType.DOWNLOADING -> 2
        ArtifactItemType.FAILED -> 1
    }

    data class ArtifactDirMetadata(
        val projectId: String,
        val artifactId: String,
        val version: String,
    )

    data class TaskPathContext(
        val name: String,
        val fileType: String,
        val metadata: ArtifactDirMetadata,
    ) {
        fun buildKey(): String =
            "${metadata.projectId}__${metadata.artifactId}__${metadata.version}__$name"
    }
    fun buildDownloadResult(
        tasks: List<DownloadState>,
        baseDirs: List<String>,
        projectId: String?,
    ): ArtifactDownloadedTaskProjection {
        val taskItems = mutableListOf<ArtifactDownloadedFileUiModel>()
        val suppressedMergeKeys = mutableSetOf<String>()
        val visitedTaskKeys = mutableSetOf<String>()
        tasks.forEachIndexed { index, task ->
            val resolvedTaskContext = resolveTaskContext(task, baseDirs, projectId)
            if (resolvedTaskContext == null) {
                return@forEachIndexed
            }
            val taskKey = resolvedTaskContext.buildKey()
            if (!visitedTaskKeys.add(taskKey)) {
                return@forEachIndexed
            }
            when (task.status) {
                TaskStatus.CANCELED, TaskStatus.REMOVED -> suppressedMergeKeys += taskKey
                TaskStatus.COMPLETED,
                TaskStatus.ENQUEUED,
                TaskStatus.RUNNING,
                TaskStatus.PAUSED,
                TaskStatus.FAILED,
                -> {
                    val taskItem = createTaskItem(task, resolvedTaskContext, index)
                    if (taskItem != null) {
                        taskItems += taskItem
                    } else {
                        suppressedMergeKeys += taskKey
                    }
                }
            }
        }
        return ArtifactDownloadedTaskProjection(
            items = taskItems,
            suppressedMergeKeys = suppressedMergeKeys,
        )
    }
}
