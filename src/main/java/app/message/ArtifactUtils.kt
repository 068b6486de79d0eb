/*
 * Turns a downloaded file notification into an artifact download request. buildDownloadRequest
 * takes the file name from the message's fileName, else from a response-content-disposition query
 * value, else from the URL's last path segment. It then takes a lowercase extension from that name
 * or, failing that, from the URL path. The other helpers are stateless URI and string functions,
 * and the click handler uses getQueryParam too.
 */
package app.message

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import message.list.MessageListItem
import message.list.isDownloaded
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object ArtifactUtils {
    /**
     * Compares the raw key with name and percent-decodes only the first match's value; no query,
     * no such key or no '=' gives null, and a=1&b=x%20y with name b gives x y.
     */
    fun getQueryParam(uri: URI, name: String): String? =
        uri.rawQuery
            ?.split('&')
            ?.asSequence()
            ?.map { it.split('=', limit = 2) }
            ?.firstOrNull { it.firstOrNull() == name }
            ?.getOrNull(1)
            ?.let { decodeUrlComponent(it) }

    /**
     * URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed percent
     * escape.
     */
    fun decodeUrlComponent(s: String): String =
        URLDecoder.decode(s, StandardCharsets.UTF_8.name())

    /**
     * Lowercased text after the last dot, or empty when there is none: Report.PDF gives pdf,
     * archive.tar.gz gives gz.
     */
    fun fileExtension(fileName: String): String =
        fileName.substringAfterLast('.', "").takeIf { it != fileName }.orEmpty().lowercase()

    fun parseContentDispositionFilename(contentDisposition: String?): String? {
        val header = contentDisposition?.trim().orEmpty()
        if (header.isEmpty()) return null

        // The extended filename*=UTF-8'' form is tried first and percent-decoded, so attachment;
        // filename*=UTF-8''a%20b.pdf gives a b.pdf; the plain filename= value is used next,
        // undecoded and with quotes stripped.
        header.substringAfter("filename*=UTF-8''", "")
            .takeIf { it.isNotEmpty() }
            ?.substringBefore(';')
            ?.trim('"')
            ?.takeIf { it.isNotEmpty() }
            ?.let { return decodeUrlComponent(it) }

        return header.substringAfter("filename=", "")
            .substringBefore(';')
            .trim()
            .trim('"')
            .takeIf { it.isNotEmpty() }
    }

    fun resolveFileName(
        contentDisposition: String?,
        url: String,
    ): String? {
        // A non-blank first argument is returned trimmed as it is, without parsing it as a header.
        contentDisposition?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }

        // An unparsable URL gives null, as does a path ending in a slash.
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        val responseContentDisposition =
            getQueryParam(uri, "response-content-disposition")
                ?.let(::parseContentDispositionFilename)
        if (responseContentDisposition != null) return responseContentDisposition

        return uri.path
            ?.substringAfterLast('/')
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    fun resolveExtension(
        fileName: String,
        url: String,
    ): String {
        val fileExtension = fileExtension(fileName)
        if (fileExtension.isNotBlank()) return fileExtension

        // An opaque URL has a null path and an unparsable one throws; runCatching turns both into
        // an empty extension.
        return fileExtension(
            runCatching { URI(url).path.substringAfterLast('/') }
                .getOrDefault(""),
        )
    }

    fun buildDownloadRequest(item: MessageListItem): ArtifactDownloadRequest? {
        if (!item.isDownloaded()) return null

        val content = item.message.parsedContent
        val url = content.fileUrl?.trim().orEmpty()
        if (url.isBlank()) return null

        val fileName = resolveFileName(content.fileName, url) ?: return null
        val extension = resolveExtension(fileName = fileName, url = url)

        val ref =
            ArtifactRef(
                fileId = content.fileId.orEmpty(),
                fileUrl = url,
                downloadUrl = url,
                fileName = fileName,
                fileType = extension,
                title = fileName,
            )

        return ArtifactDownloadRequest(
            ref = ref,
            origin =
                ArtifactOrigin(
                    isFrom = "notification",
                ),
            forceDirectDownload = true,
        )
    }
}
