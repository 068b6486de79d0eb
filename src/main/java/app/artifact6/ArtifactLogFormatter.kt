/*
 * Turns artifact download requests, results, errors and local downloads into single-line key=value
 * log text. URLs never appear in full. buildBaseUrl reduces each one to scheme, authority and path
 * plus a count of query parameters. Free text such as error messages passes through redactSecrets,
 * which first summarizes any embedded URLs and then masks bearer tokens, Authorization headers and
 * signed parameters. Most fields fall back across alternative request properties through
 * firstNonBlank.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadResult
import java.io.File
import java.net.URI
import java.util.Locale

internal object ArtifactLogFormatter {
    /**
     * A match stops at whitespace, quotes or angle brackets, so a URL inside a sentence or JSON
     * ends at its delimiter.
     */
    private val URL_PATTERN = Regex("https?://[^\\s\"'<>]+")
    private val BEARER_PATTERN = Regex("Bearer\\s+\\S+", RegexOption.IGNORE_CASE)
    private val AUTHORIZATION_PATTERN = Regex("Authorization\\s*:\\s*\\S+", RegexOption.IGNORE_CASE)
    /**
     * Group 1 keeps the parameter name and only the value is masked. The word boundary keeps a
     * name like "mytoken=" from matching.
     */
    private val SIGNED_PARAM_PATTERN = Regex(
        "(?i)\\b(token|access_token|signature|expires|x-amz-signature)=([^&\\s]+)"
    )

    /**
     * Each field uses the first non-blank alternative; for example, projectId falls back from
     * projectId to sessionId to mainProjectId. exportType, businessType and isFrom are printed as
     * they are, and each URL expands into four keys.
     */
    fun describeRequest(request: ArtifactDownloadRequest): String =
        "statusKey=${ArtifactDownloadKeys.buildStatusKey(request)} " +
            "projectId=${firstNonBlank(request.origin.projectId, request.origin.sessionId, request.origin.mainProjectId)} " +
            "artifactId=${firstNonBlank(request.ref.artifactId, request.ref.fileId, request.ref.outputId)} " +
            "version=${firstNonBlank(request.ref.artifactVersion, request.ref.versionId)} " +
            "fileType=${firstNonBlank(request.ref.fileType, request.ref.outputType)} " +
            "assetKind=${resolveAssetKind(request)} " +
            "exportType=${request.exportType} " +
            "businessType=${request.businessType} " +
            "fileName=${firstNonBlank(request.ref.fileName, request.ref.title)} " +
            "isFrom=${request.origin.isFrom} " +
            "${describeNamedUrl("downloadUrl", request.ref.downloadUrl)} " +
            "${describeNamedUrl("fileUrl", request.ref.fileUrl)} " +
            describeNamedUrl("zipUrl", request.ref.zipUrl)

    /**
     * The type comes from fileType, then outputType, then exportType, lowercased with Locale.US so
     * the result does not depend on the device locale. Branches are checked in order and the first
     * match wins. A MIME check in an earlier branch therefore beats a file type in a later one:
     * fileType "pdf" with mimeType "text/html" gives "html". An unmatched non-blank type, such as
     * "svg" with no MIME hint, is returned as it is.
     */
    fun resolveAssetKind(request: ArtifactDownloadRequest): String {
        val fileType = firstNonBlank(request.ref.fileType, request.ref.outputType, request.exportType)
            .trim()
            .lowercase(Locale.US)
        // The MIME type is lowercased but not trimmed, so the contains and startsWith checks see
        // it exactly as stored.
        val mimeType = request.ref.mimeType.lowercase(Locale.US)
        return when {
            fileType in setOf("", "", "") || mimeType.contains("presentation") -> ""
            fileType in setOf("website", "website_url", "website_search") -> "website"
            fileType in setOf("gen_html", "html") || mimeType.contains("html") -> "html"
            fileType in setOf("gen_doc", "gen_doc_md", "gen_doc_convert", "doc", "", "", "markdown", "pdf") ||
                mimeType.contains("pdf") ||
                mimeType.contains("word") ||
                mimeType.contains("document") ||
                fileType in setOf("", "", "", "") ||
                mimeType.contains("sheet") -> "document"
            fileType in setOf("gen_poster", "png", "jpg", "jpeg", "gif", "", "apng") ||
                mimeType.startsWith("image/") -> "image"
            fileType in setOf("", "", "", "") ||
                mimeType.startsWith("video/") -> "video"
            fileType in setOf("", "", "", "", "", "") ||
                mimeType.startsWith("audio/") -> "audio"
            fileType in setOf("", "", "", "", "") -> "archive"
            fileType.isBlank() -> "unknown"
            else -> fileType
        }
    }

    /**
     * Only the Unavailable error message goes through redaction; the other fields are printed raw.
     */
    fun describeResult(result: ArtifactDownloadResult?): String = when (result) {
        is ArtifactDownloadResult.Enqueued -> "result=enqueued taskId=${result.taskId}"
        is ArtifactDownloadResult.LocalFile -> "result=local fileName=${result.fileName} path=${result.filePath}"
        is ArtifactDownloadResult.Unavailable -> {
            "result=unavailable reason=${result.reason} errorCode=${result.errorCode} " +
                "errorMsg=${redactSecrets(result.errorMessage)}"
        }
        is ArtifactDownloadResult.Pending -> "result=pending reason=${result.reason}"
        null -> "result=null"
    }

    /**
     * A null error yields an empty class name and an empty message rather than failing.
     */
    fun describeError(error: Throwable?): String =
        "errorClass=${error?.javaClass?.simpleName.orEmpty()} errorMsg=${redactSecrets(error?.message.orEmpty())}"

    /**
     * targetPath joins savedDir and fileName through File, so the separator is inserted the same
     * way the file is saved.
     */
    fun describeLocalDownload(
        mode: String,
        originalUrl: String,
        finalUrl: String,
        savedDir: String,
        fileName: String,
        showInList: Boolean
    ): String =
        "downloadMode=$mode " +
            "${describeNamedUrl("originalUrl", originalUrl)} " +
            "${describeNamedUrl("finalUrl", finalUrl)} " +
            "savedDir=$savedDir " +
            "fileName=$fileName " +
            "targetPath=${File(savedDir, fileName).path} " +
            "showInList=$showInList"

    /**
     * Gives the same summary as describeNamedUrl under a fixed "url" label. Blank input yields
     * empty values and unparsable input yields "invalid", both with a count of 0.
     */
    private fun describeUrl(url: String): String {
        if (url.isBlank()) return "url= urlHost= urlPath= queryParams=0"
        val uri = runCatching { URI(url) }.getOrNull() ?: return "url=invalid urlHost=invalid urlPath=invalid queryParams=0"
        // The raw query is split on '&' and empty pieces are skipped, so "a=1&&b=2" counts as 2.
        // Query values themselves are never printed.
        val queryParams = uri.rawQuery
            ?.split('&')
            ?.count { it.isNotBlank() }
            ?: 0
        val baseUrl = buildBaseUrl(uri, queryParams)
        return "url=$baseUrl urlHost=${uri.host.orEmpty()} urlPath=${uri.rawPath.orEmpty()} queryParams=$queryParams"
    }

    /**
     * The label prefixes every key; for example, "zipUrl" produces zipUrl, zipUrlHost, zipUrlPath
     * and zipUrlQueryParams.
     */
    internal fun describeNamedUrl(label: String, url: String): String {
        if (url.isBlank()) return "$label= ${label}Host= ${label}Path= ${label}QueryParams=0"
        val uri = runCatching { URI(url) }.getOrNull()
            ?: return "$label=invalid ${label}Host=invalid ${label}Path=invalid ${label}QueryParams=0"
        val queryParams = uri.rawQuery
            ?.split('&')
            ?.count { it.isNotBlank() }
            ?: 0
        val baseUrl = buildBaseUrl(uri, queryParams)
        return "$label=$baseUrl ${label}Host=${uri.host.orEmpty()} ${label}Path=${uri.rawPath.orEmpty()} " +
            "${label}QueryParams=$queryParams"
    }

    private fun buildBaseUrl(uri: URI, queryParams: Int): String {
        val scheme = uri.scheme.orEmpty()
        val authority = uri.rawAuthority.orEmpty()
        val path = uri.rawPath.orEmpty()
        val baseUrl = if (scheme.isBlank() || authority.isBlank()) {
            path
        } else {
            "$scheme://$authority$path"
        }
        return if (queryParams > 0) "$baseUrl?queryParams=$queryParams" else baseUrl
    }

    // Replaces URLs with a summary and masks bearer tokens, authorization headers and signed query parameters.
    fun redactSecrets(value: String): String {
        // Order matters. Replacing URLs first removes signed parameters inside them along with the
        // query. Masking Bearer before Authorization turns "Authorization: Bearer abc" into
        // "Authorization:<redacted> <redacted>".
        return value
            .replace(URL_PATTERN) { match -> describeUrl(match.value) }
            .replace(BEARER_PATTERN, "Bearer <redacted>")
            .replace(AUTHORIZATION_PATTERN, "Authorization:<redacted>")
            .replace(SIGNED_PARAM_PATTERN) { match -> "${match.groupValues[1]}=<redacted>" }
    }

    /**
     * Trims the chosen value and returns an empty string when all values are null or blank.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }.orEmpty().trim()
}
