/*
 * Turns download requests, states and stored task entities into single-line key=value log strings.
 * Every free-text message passes through redactSecrets, and every URL goes through describeUrl.
 * Both reduce a URL to scheme, authority and path plus a count of query parameters, so query
 * values never reach the log. The describe methods only read their inputs.
 */
package app.download2

import app.artifact.download.DownloadRequest
import app.artifact.download.DownloadState
import app.download.DownloadTaskEntity
import java.io.File
import java.net.URI

object DownloadLogFormatter {
    /**
     * Stops at whitespace, quotes and angle brackets, so a URL embedded in quoted text or markup
     * is matched without its closing delimiter.
     */
    private val URL_PATTERN = Regex("https?://[^\\s\"'<>]+")
    private val BEARER_PATTERN = Regex("Bearer\\s+\\S+", RegexOption.IGNORE_CASE)
    private val AUTH_HEADER_PATTERN = Regex("Authorization\\s*:\\s*\\S+", RegexOption.IGNORE_CASE)
    /**
     * Group 1 keeps the parameter name for the replacement. Group 2 is the value up to the next &
     * or whitespace.
     */
    private val QUERY_SECRET_PATTERN = Regex(
        "(?i)\\b(token|access_token|signature|expires|x-amz-signature)=([^&\\s]+)"
    )

    fun describeUrl(url: String): String {
        // A blank URL still yields all four keys, so log lines keep the same shape.
        if (url.isBlank()) return "url= urlHost= urlPath= queryParams=0"
        // Unparseable input, such as text containing a space, is logged only as invalid and never
        // echoed.
        val uri = runCatching { URI(url) }.getOrNull() ?: return "url=invalid urlHost=invalid urlPath=invalid queryParams=0"
        // Counts non-empty segments, so "a=1&&b=2" gives 2 and a trailing & adds nothing.
        val queryParams = uri.rawQuery?.split('&')?.count { it.isNotBlank() } ?: 0
        val baseUrl = buildBaseUrl(uri, queryParams)
        return "url=$baseUrl urlHost=${uri.host.orEmpty()} urlPath=${uri.rawPath.orEmpty()} queryParams=$queryParams"
    }

    fun describeError(error: Throwable?): String {
        if (error == null) return "errorClass= errorMsg="
        return "errorClass=${error.javaClass.simpleName} errorMsg=${redactSecrets(error.message.orEmpty())}"
    }

    fun describeState(state: DownloadState): String {
        val error = state.error
        return "taskId=${state.taskId.value} status=${state.status} progress=${state.progress} " +
            "bytes=${state.downloadedBytes}/${state.totalBytes} checksum=${state.checksumState} " +
            "errorCode=${error?.code ?: ""} errorMsg=${redactSecrets(error?.message.orEmpty())} " +
            "filePath=${state.filePath} savedDir=${File(state.filePath).parent.orEmpty()} fileName=${File(state.filePath).name} " +
            describeUrl(state.url)
    }

    fun describeEntity(entity: DownloadTaskEntity): String {
        return "taskId=${entity.id} status=${entity.status} progress=${entity.progress} " +
            "downloadedBytes=${entity.downloadedBytes} totalBytes=${entity.totalBytes} " +
            "checksum=${entity.checksumState} errorCode=${entity.errorCode ?: ""} " +
            "errorMsg=${redactSecrets(entity.errorMessage.orEmpty())} filePath=${entity.filePath} " +
            "savedDir=${entity.savedDir} fileName=${entity.fileName} ${describeUrl(entity.url)} " +
            "bizTag=${entity.bizTag.orEmpty()} expectedBytes=${entity.expectedBytes ?: 0L} hasMd5=${!entity.expectedMd5.isNullOrBlank()}"
    }

    fun describeRequest(request: DownloadRequest, savedDir: String, fileName: String): String {
        return describeUrl(request.url) +
            " savedDir=$savedDir fileName=$fileName " +
            "targetPath=${resolvePath(savedDir, fileName)} " +
            "bizTag=${request.bizTag.orEmpty()} repeat=${request.supportRepeatDownload} " +
            "headers=${request.headers.size} expectedBytes=${request.expectedBytes ?: 0L} hasMd5=${!request.expectedMd5.isNullOrBlank()}"
    }

    fun resolvePath(savedDir: String, fileName: String): String {
        return File(savedDir, fileName).path
    }

    // Strips URLs down to their base form and masks tokens, auth headers and signed query values.
    fun redactSecrets(message: String): String {
        var value = message
        value = value.replace(URL_PATTERN) { sanitizeUrlMatch(it) }
        value = value.replace(BEARER_PATTERN, "Bearer <redacted>")
        value = value.replace(AUTH_HEADER_PATTERN, "Authorization:<redacted>")
        // A lambda is used rather than a replacement string, so the matched name is reinserted
        // literally.
        value = value.replace(QUERY_SECRET_PATTERN) { redactParamMatch(it) }
        return value
    }

    private fun sanitizeUrlMatch(match: MatchResult): CharSequence = describeUrl(match.value)

    private fun redactParamMatch(match: MatchResult): CharSequence {
        return "${match.groupValues[1]}=<redacted>"
    }

    /**
     * Rebuilds the URL from raw components, with the query replaced by its count.
     */
    private fun buildBaseUrl(uri: URI, queryParams: Int): String {
        val scheme = uri.scheme.orEmpty()
        val authority = uri.rawAuthority.orEmpty()
        val path = uri.rawPath.orEmpty()
        // A relative or scheme-less URI keeps only its path. For example, "/a/b?x=1" becomes
        // "/a/b?queryParams=1".
        val base = if (scheme.isBlank() || authority.isBlank()) path else "$scheme://$authority$path"
        return if (queryParams > 0) "$base?queryParams=$queryParams" else base
    }
}
