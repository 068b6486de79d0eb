/*
 * Holds one download task's display state and derives completed, active and failed flags from its
 * status.
 */
package knowledge.download

import app.artifact.download.TaskId
import app.artifact.download.TaskStatus
import com.cybetor.core.models.resource.ResourceInfo

/** 下载任务 UI 状态 */
data class KnowledgeDownloadTaskUiState(
    val taskId: TaskId,
    val resource: ResourceInfo,
    val status: TaskStatus,
    val progress: Int,
    val filePath: String
) {
    val isCompleted: Boolean
        get() = status == TaskStatus.COMPLETED

    /**
     * Paused tasks count as active, so none of the three flags is true for any other status.
     */
    val isActive: Boolean
        get() = status == TaskStatus.ENQUEUED || status == TaskStatus.RUNNING || status == TaskStatus.PAUSED

    val isFailed: Boolean
        get() = status == TaskStatus.FAILED
}
