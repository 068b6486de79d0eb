/*
 * Turns a project product file into arguments for the multi-image detail screen, or null when the
 * file is not treated as an image. The file must first pass a gateway non-media check. It must
 * then get a non-null image reason, and finally have at least one usable URL. Debug logs record
 * the reason and the built item when logging is enabled.
 */
package app.project2

import app.landemex.LogRegistry
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object ProjectProductImageMapper {

    private const val TAG = "ProjectProductImageMapper"

    fun buildDetailArgs(file: ProjectProductFileUiModel): ChatV2MultiImageDetailArgs? {
        // Files flagged by ProjectFilePermissions.isGatewayNonMedia are rejected before any reason
        // is computed or logged.
        if (ProjectFilePermissions.isGatewayNonMedia(file)) {
            return null
        }

        val imageReason = imageReason(file)
        // Messages are only built when logging is on and at least one logger is registered.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "detailArgs evaluate imageReason=${imageReason.orEmpty()} file=${fileSummary(file)}"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        // The reason is logged before this check, so non-image files still leave an evaluation
        // trace.
        if (imageReason == null) {
            return null
        }

        // A file that looks like an image but has no fileUrl, downloadUrl or previewUrl still
        // yields null.
        val item = toMultiImageItem(file) ?: return null
        val args = ChatV2MultiImageDetailArgs(
            images = listOf(item),
            initialIndex = 0,
            source = "create_project",
            previewOnly = false,
            sessionId = if (file.source == ProductSource.GATEWAY) file.projectId else "",
            projectId = file.projectId,
            artifactId = file.artifactId,
            title = file.title
        )
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "detailArgs created imageReason=$imageReason previewOnly=${args.previewOnly} behavior=${args.behavior} imageCount=${args.images.size} image=${itemSummary(item)}"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        return args
    }

    /**
     * Builds a single-image item from the file's URL and id fields, choosing the first non-blank
     * value for each field.
     */
    private fun toMultiImageItem(file: ProjectProductFileUiModel): ChatV2MultiImageItem? {
        // fileUrl wins over downloadUrl; previewUrl is trimmed but the raw URL is not.
        val rawUrl = firstNonBlank(file.fileUrl, file.downloadUrl)
        val previewUrl = file.previewUrl.trim()
        if (rawUrl.isBlank() && previewUrl.isBlank()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "toMultiImageItem missing display url file=${fileSummary(file)}"
                for (logger in LogRegistry.loggers()) {
                    logger.d(TAG, message, null)
                }
            }
            return null
        }
        // The id falls back through version, artifact, file and item ids, then to the URLs, so it
        // is never blank here. The preview falls back to the raw URL, while the thumbnail keeps
        // the possibly empty preview. The fileName ends with the literal "image".
        return ChatV2MultiImageItem(
            id = firstNonBlank(file.versionId, file.artifactId, file.fileId, file.itemId, rawUrl, previewUrl),
            url = rawUrl,
            previewUrl = previewUrl.ifBlank { rawUrl },
            thumbnailUrl = previewUrl,
            downloadUrl = firstNonBlank(file.downloadUrl, rawUrl),
            fileName = firstNonBlank(file.fileName, file.title, file.artifactId, file.versionId, file.itemId, "image"),
            fileType = firstNonBlank(file.fileType, file.outputType),
            mimeType = file.mimeType,
            fileId = file.fileId,
            artifactId = file.artifactId,
            versionId = firstNonBlank(file.versionId, file.fileId, file.itemId),
            sourceMetaJson = artifactMetaJson(file)
        )
    }

    private fun itemSummary(item: ChatV2MultiImageItem): String {
        return "id=${item.id} url=${item.url} previewUrl=${item.previewUrl} thumbnailUrl=${item.thumbnailUrl} " +
            "downloadUrl=${item.downloadUrl} fileName=${item.fileName} fileType=${item.fileType} " +
            "mimeType=${item.mimeType} fileId=${item.fileId} artifactId=${item.artifactId} " +
            "versionId=${item.versionId} sourceMetaJson=${item.sourceMetaJson}"
    }

    private fun fileSummary(file: ProjectProductFileUiModel): String {
        return "id=${file.itemId} title=${file.title} source=${file.source} filterType=${file.filterType} " +
            "artifactId=${file.artifactId} versionId=${file.versionId} fileId=${file.fileId} " +
            "outputId=${file.outputId} outputType=${file.outputType} artifactVersion=${file.artifactVersion} " +
            "fileName=${file.fileName} fileType=${file.fileType} mimeType=${file.mimeType} " +
            "fileUrl=${file.fileUrl} previewUrl=${file.previewUrl} pdfUrl=${file.pdfUrl} " +
            "downloadUrl=${file.downloadUrl} zipUrl=${file.zipUrl} projectId=${file.projectId} " +
            "projectTitle=${file.projectTitle} softInterceptHit=${file.softInterceptHit}"
    }

    /**
     * Returns an empty string when artifactVersion is blank; otherwise returns e.g.
     * {"artifact_version":"3"} for version " 3 ".
     */
    private fun artifactMetaJson(file: ProjectProductFileUiModel): String {
        val artifactVersion = file.artifactVersion.trim().takeIf { it.isNotBlank() } ?: return ""
        return buildJsonObject {
            put("artifact_version", artifactVersion)
        }.toString()
    }

    /**
     * Returns a short tag naming the first field that marks the file as an image, or null. For
     * example, mimeType "Image/PNG" gives "mimeType=Image/PNG", and a fileName of "cat.JPG" with
     * other signals absent gives "fileName.ext=jpg".
     */
    private fun imageReason(file: ProjectProductFileUiModel): String? {
        if (file.filterType == ArtifactFilterType.Image) {
            return "filterType=Image"
        }

        // Type-like fields are checked before names and URLs, in this order, after trimming and
        // lowercasing.
        listOf(
            "mimeType" to file.mimeType,
            "fileType" to file.fileType,
            "outputType" to file.outputType
        ).firstOrNull { (_, value) ->
            isImageType(value.trim().lowercase(Locale.US))
        }?.let { (key, value) ->
            return "$key=${value.trim()}"
        }

        // Name and URL fields count only through their extension, as extracted by
        // normalizeFileType.
        listOf(
            "fileName" to file.fileName,
            "title" to file.title,
            "fileUrl" to file.fileUrl,
            "downloadUrl" to file.downloadUrl
        ).firstOrNull { (_, value) ->
            ResourceFileType.isPic(normalizeFileType(value))
        }?.let { (key, value) ->
            return "$key.ext=${normalizeFileType(value)}"
        }

        return null
    }

    /**
     * Null and whitespace-only values are skipped; if all are blank the result is an empty string.
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }

    /**
     * Accepts any "image/" MIME prefix, a few fixed type tokens, or whatever
     * ResourceFileType.isPic accepts.
     */
    private fun isImageType(fileType: String): Boolean {
        return fileType.startsWith("image/") ||
            fileType == "image" ||
            fileType == "gen_poster" ||
            fileType == "poster" ||
            fileType == "design" ||
            ResourceFileType.isPic(fileType)
    }

    /**
     * Extracts a lowercase extension, ignoring query and fragment: " photo.PNG?v=2#top " becomes
     * "png". With no dot the result is empty.
     */
    private fun normalizeFileType(fileType: String): String {
        return fileType
            .trim()
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('.', "")
            .lowercase(Locale.US)
    }
}
