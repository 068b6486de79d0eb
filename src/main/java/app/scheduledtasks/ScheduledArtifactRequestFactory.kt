/*
 * Maps a scheduler run and one of its artifacts into an artifact download request, trimming each
 * field and marking the origin as a scheduled task. The display name and the download status key
 * each come from the first non-blank artifact field, checked in a fixed order.
 */
package app.scheduledtasks

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import com.altavik.feature.scheduled_tasks.data.SchedulerRunArtifact
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem

object ScheduledArtifactRequestFactory {
    fun buildDownloadRequest(run: SchedulerRunItem, artifact: SchedulerRunArtifact): ArtifactDownloadRequest =
        ArtifactDownloadRequest(
            ref = ArtifactRef(
                artifactId = artifact.artifactId.trim(),
                fileId = artifact.fileId.trim(),
                fileUrl = artifact.fileUrl.trim(),
                fileType = artifact.fileType.trim(),
                fileName = resolveArtifactName(artifact),
                downloadUrl = artifact.fileUrl.trim(),
                title = resolveArtifactName(artifact)
            ),
            origin = ArtifactOrigin(
                isFrom = "scheduled_task",
                taskId = run.jobId.trim(),
                conversationId = run.id.trim(),
                sessionId = run.sessionId.orEmpty().trim()
            ),
            downloadStatusKey = firstNonBlank(
                artifact.fileId,
                artifact.artifactId,
                artifact.attachmentId,
                artifact.messageId,
                artifact.fileUrl,
                artifact.fileName,
                artifact.cardType
            )
        )

    /**
     * The fixed last fallback means the name is never empty; for example, a blank file name and
     * card type with content " Report " give "Report".
     */
    fun resolveArtifactName(artifact: SchedulerRunArtifact): String =
        firstNonBlank(
            artifact.fileName,
            artifact.cardType,
            artifact.content,
            artifact.artifactId,
            artifact.attachmentId,
            artifact.fileId,
            "scheduled_task_artifact"
        )

    /**
     * Null and whitespace-only entries are skipped and the chosen value is trimmed; if every entry
     * is blank, the result is an empty string.
     */
    fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
}
