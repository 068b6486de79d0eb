/*
 * Fetches a URL's bytes through the content fetcher on the IO dispatcher and keeps them as a file
 * named by the URL's MD5 hex digest inside a sub-directory, returning that file on later calls.
 * The steps of one call are: local-file passthrough, cache lookup with optional validation, fetch,
 * then write to a temp file, validate it and rename it into place. Failure paths return null, most
 * after a warning to the LogRegistry sinks.
 */
package app.media2

import android.content.Context
import app.landemex.LogRegistry
import app.fetch.AuthAwareContentFetcher
import app.files.FileUtils
import app.resource.toLocalFile
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载 + 缓存到 <subFolder 目录>/<md5(url)>.<extension>。
 *
 * - 同 URL 重复调用走缓存，避免重复网络请求。
 */
class PreviewMediaCache(
    private val fetcher: AuthAwareContentFetcher,
) {

    /**
     * @param subFolder 缓存子目录
     * @param extension 扩展名（无点号）
     * @param maxBytes 最大下载字节数（默认 50 MB）
     * @param forceRefetch true 时跳过已有缓存文件，重新拉取
     * @param validator 校验缓存文件，不通过时删除该文件
     * @return 本地文件；失败时 null
     */
    suspend fun fetchAndCache(
        context: Context,
        url: String,
        subFolder: String,
        extension: String,
        maxBytes: Long = 50L * 1024 * 1024,
        forceRefetch: Boolean = false,
        validator: ((File) -> Boolean)? = null,
    ): File? = withContext(Dispatchers.IO) {
        if (url.isBlank()) return@withContext null

        // 本地文件直接返回，无需下载
        toLocalFile(url)?.let { localFile ->
            if (localFile.isFile && localFile.length() > 0) {
                // Each log block checks enablement and sinks before building its message, so no
                // string is formatted when logging is off; every message uses the w level.
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    val message = "local file passthrough path=${localFile.path}"
                    for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
                }
                return@withContext localFile
            }
        }

        val dir = FileUtils.getSubDirectory(context, subFolder)
        // One URL always maps to the same 32-hex-digit name. The key ignores maxBytes, but the
        // same URL with different extensions produces separate files.
        val fileName = "${md5Hex(url)}.$extension"
        val dest = File(dir, fileName)

        // A zero-length file counts as absent, so an empty leftover is never returned.
        // forceRefetch skips this lookup and goes straight to the fetch.
        if (!forceRefetch && dest.exists() && dest.length() > 0) {
            // A cached file that fails validation is deleted and the call goes on to fetch again
            // instead of returning null.
            if (validator != null && !validator.invoke(dest)) {
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    val message = "cache invalid $fileName size=${dest.length()} subFolder=$subFolder"
                    for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
                }
                // A failed delete is ignored; the flow falls through to refetch, and the rename
                // replaces the file.
                runCatching { dest.delete() }
            } else {
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    val message = "cache hit $fileName size=${dest.length()} subFolder=$subFolder"
                    for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
                }
                return@withContext dest
            }
        }

        // When the fetcher returns null, the call ends with null and nothing is written to the
        // directory.
        val bytes = fetcher.fetch(url, maxBytes) ?: run {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "fetch fail url=$url subFolder=$subFolder"
                for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
            }
            return@withContext null
        }

        var tmp: File? = null
        runCatching {
            // The temp file is created in dest's own directory, so the rename stays within one
            // directory and a partly written file never carries the final name.
            val part = File.createTempFile("tmp_", ".$extension", dir)
            // tmp is set before writing so the failure handler can delete the partial file if
            // writeBytes or the rename throws.
            tmp = part
            part.writeBytes(bytes)
            // A freshly downloaded file that fails validation is not retried; the call returns
            // null.
            if (validator != null && !validator.invoke(part)) {
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    val message = "cache write invalid $fileName size=${part.length()} subFolder=$subFolder"
                    for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
                }
                runCatching { part.delete() }
                // This return leaves withContext directly from inside runCatching, so getOrElse is
                // skipped and no write-fail message is logged.
                return@withContext null
            }
            // error() throws IllegalStateException, which is caught below, where the temp file is
            // deleted and null returned.
            if (!part.renameTo(dest)) error("rename failed $fileName")
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "cache write ok $fileName size=${dest.length()} subFolder=$subFolder"
                for (sink in LogRegistry.sinks) sink.w(TAG, message, null)
            }
            dest
        }.getOrElse {
            tmp?.let { f -> runCatching { f.delete() } }
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "cache write fail $fileName subFolder=$subFolder"
                for (sink in LogRegistry.sinks) sink.w(TAG, message, it)
            }
            null
        }
    }

    private fun md5Hex(s: String): String {
        // 固定 UTF-8 编码，保证不同 URL 得到不同 MD5
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        // Each of the 16 digest bytes becomes two lowercase hex digits; for a negative Byte, %x
        // adds 256, so -1 formats as ff.
        return digest.joinToString("") { "%02x".format(it) }
    }

    companion object {
        private const val TAG = "PreviewMediaCache"
    }
}
