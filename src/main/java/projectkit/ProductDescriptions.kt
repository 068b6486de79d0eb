package projectkit

import app.project2.ArtifactType2
import app.project2.ProjectProductFileUiModel
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

/** Short log summaries and keys the products screen uses; URLs are logged only as set or unset. */
fun describeFile(file: ProjectProductFileUiModel): String =
    "itemId=${file.itemId} artifactId=${file.artifactId} fileId=${file.fileId} versionId=${file.versionId}" +
        " source=${file.source} type=${file.filterType} fileType=${file.fileType} projectId=${file.projectId}" +
        " fileUrlSet=${file.fileUrl.isNotBlank()}"

fun describeArgs(args: ChatV2MultiImageDetailArgs): String =
    "images=${args.images.size} initialIndex=${args.initialIndex} source=${args.source} sessionId=${args.sessionId}"

fun describeOpenRequest(request: ArtifactOpenRequest): String =
    "mode=${request.mode} artifactId=${request.ref.artifactId} fileId=${request.ref.fileId}" +
        " versionId=${request.ref.versionId} projectId=${request.origin.projectId}"

/** The key that marks a save-to-drive request in flight; blank when the file has no id at all. */
fun knowledgeMaterialKey(file: ProjectProductFileUiModel): String =
    listOf(file.artifactId, file.versionId, file.fileId, file.itemId).firstOrNull { it.isNotBlank() }.orEmpty()

/** The filter type's name in analytics. */
fun trackingName(type: ArtifactType2): String = type.name.lowercase()
