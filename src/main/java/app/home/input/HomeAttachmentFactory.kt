/*
 * Builds UploadRequest values for the home input from three sources: raw fields, a
 * HomeInputAttachment or an UploadFileInfo. Both converters turn a URL or a local file into a
 * name, type and size, then pass them to createAttachment. That function fills in the fixed tag,
 * bucket and page source and decides cloud saving. A non-blank web URL wins over a local path, and
 * URL uploads are sent with type "website_url" and size 1.
 */
package app.home.input

import app.home.input2.HomeInputAttachment
import app.preview.DocumentTypes
import com.cybetor.core.models.add_resource.UploadFileInfo
import java.io.File
import upload2.PageSource
import upload2.UploadResourceType
import upload2.StorageBucket
import upload2.UploadRequest

object HomeAttachmentFactory {

    /**
     * Null strings become empty and a null resourceType is sent as FILE. The Office override tests
     * the resourceType that was passed in, so it fires only when FILE was given explicitly.
     */
    fun createAttachment(
        localFilePath: String?,
        fileName: String?,
        fileType: String?,
        fileSize: Long,
        outsideUrl: String?,
        resourceType: UploadResourceType?,
        clientKey: String?,
        saveCloud: Boolean
    ): UploadRequest {
        return UploadRequest(
            localFilePath = localFilePath,
            fileName = fileName.orEmpty(),
            fileType = fileType.orEmpty(),
            fileSize = fileSize,
            outsideUrl = outsideUrl.orEmpty(),
            resourceType = resourceType ?: UploadResourceType.FILE,
            clientKey = clientKey,
            bizTag = "home_input",
            storageBucket = StorageBucket.KNOWLEDGE,
            pageSource = PageSource.PROJECT_PAGE,
            // Office files are always saved to the cloud
            saveCloud = saveCloud || (resourceType == UploadResourceType.FILE && DocumentTypes.isOffice(fileType))
        )
    }

    /**
     * Returns null, so nothing is uploaded, when there is no usable URL and the local path is
     * blank, missing on disk or points at an empty file.
     */
    fun fromAttachment(
        attachment: HomeInputAttachment,
        clientKey: String,
        saveCloud: Boolean
    ): UploadRequest? {
        val webUrl = attachment.webUrl?.takeIf { it.isNotBlank() }
        if (webUrl != null) {
            return createAttachment(
                localFilePath = null,
                fileName = webUrl,
                fileType = "website_url",
                fileSize = 1L,
                outsideUrl = webUrl,
                resourceType = UploadResourceType.URL,
                clientKey = clientKey,
                saveCloud = saveCloud
            )
        }
        val localPath = attachment.localPath?.takeIf { it.isNotBlank() } ?: return null
        val file = File(localPath)
        if (!file.exists() || file.length() <= 0L) {
            return null
        }
        // The name falls back from fileName to name to the on-disk file name, skipping blank
        // values at each step.
        val displayName = (attachment.fileName?.takeIf { it.isNotBlank() } ?: attachment.name)
            .takeIf { it.isNotBlank() }
            ?: file.name
        // The type prefers the given fileType, then the name's extension, then the file's
        // extension, then "file". For example, "report.final.pdf" gives type "pdf" and base name
        // "report.final", while a name with no dot is kept whole as its base name.
        val resolvedFileType = attachment.fileType?.takeIf { it.isNotBlank() }
            ?: displayName.substringAfterLast('.', "")
            ?.takeIf { it.isNotBlank() }
            ?: file.extension.takeIf { it.isNotBlank() }
            ?: "file"
        val baseName = displayName.substringBeforeLast('.', displayName)
        return createAttachment(
            localFilePath = localPath,
            fileName = baseName,
            fileType = resolvedFileType,
            fileSize = attachment.sizeBytes?.takeIf { it > 0L } ?: file.length(),
            outsideUrl = "",
            resourceType = UploadResourceType.FILE,
            clientKey = clientKey,
            saveCloud = saveCloud
        )
    }

    /**
     * Unlike fromAttachment, this never returns null and does not check that the file exists. A
     * missing file without a positive sizeInBytes is sent with size 0, since File.length returns 0
     * for absent files.
     */
    fun fromUploadFileInfo(
        info: UploadFileInfo,
        clientKey: String,
        saveCloud: Boolean
    ): UploadRequest {
        val isUrl = !info.webUrl.isNullOrBlank()
        val file = File(info.localPath)
        // The display name falls back to the file name, then the last path segment, then the web
        // URL.
        val displayName = info.displayName?.takeIf { it.isNotBlank() }
            ?: file.name.takeIf { it.isNotBlank() }
            ?: info.localPath.substringAfterLast('/').takeIf { it.isNotBlank() }
            ?: info.webUrl
        val resolvedFileType = if (isUrl) {
            "website_url"
        } else {
            displayName.substringAfterLast('.', "").takeIf { it.isNotBlank() }
                ?: file.extension.takeIf { it.isNotBlank() }
                ?: "file"
        }
        return createAttachment(
            localFilePath = if (isUrl) null else info.localPath,
            fileName = if (isUrl) info.webUrl else displayName.substringBeforeLast('.', displayName),
            fileType = resolvedFileType,
            fileSize = if (isUrl) 1L else info.sizeInBytes.takeIf { it > 0L } ?: file.length(),
            outsideUrl = if (isUrl) info.webUrl else "",
            resourceType = if (isUrl) UploadResourceType.URL else UploadResourceType.FILE,
            clientKey = clientKey,
            saveCloud = saveCloud
        )
    }
}
