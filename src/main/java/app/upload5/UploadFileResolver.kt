/*
 * Turns a file path or content Uri into an UploadFileInfo by copying its bytes into the app cache
 * directory, so the upload reads a private copy. resolveUriInfo handles both kinds: file Uris go
 * to resolveFileInfo, while content Uris get their name and size from queryNameAndSize, have the
 * name reduced to one segment, and gain an extension from the MIME type. getDisplayName and
 * getMimeType read the same metadata without copying anything.
 */
package app.upload5

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.cybetor.core.models.add_resource.UploadFileInfo
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * 把 Uri / 文件路径解析为 [UploadFileInfo]：内容复制到缓存目录以便上传。
 */
object UploadFileResolver {

    fun resolveFileInfo(context: Context, uri: Uri): UploadFileInfo? {
        val path = uri.path ?: return null
        val source = File(path)
        // A missing or zero-length file yields null instead of an empty upload.
        if (!source.exists() || source.length() <= 0L) return null

        val displayName = source.name.ifEmpty { "file_${System.currentTimeMillis()}" }
        // The random UUID prefix keeps two copies with the same display name from overwriting each
        // other in the cache.
        val target = File(context.cacheDir, "${UUID.randomUUID()}_$displayName")
        source.inputStream().use { input ->
            target.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        // When this is called directly, copy errors propagate from here, and only resolveUriInfo
        // turns them into null.
        return UploadFileInfo.file(target.absolutePath, target.length(), displayName)
    }

    fun resolveUriInfo(context: Context, uri: Uri): UploadFileInfo? {
        return try {
            if (uri.scheme == "file") return resolveFileInfo(context, uri)

            val (queryName, querySize) = queryNameAndSize(context, uri)
            val originalName = toFileNameSegment(queryName).ifEmpty { "file_${System.currentTimeMillis()}" }
            val safeName = appendExtension(
                originalName,
                context.contentResolver.getType(uri)
            )

            val target = File(context.cacheDir, "${UUID.randomUUID()}_$safeName")
            // A null stream returns null before any cache file is opened.
            val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
                try {
                    target.outputStream().use { output -> input.copyTo(output) }
                } catch (e: Throwable) {
                    // Removes the partial copy before rethrowing, and the outer catch then turns
                    // the error into null.
                    target.delete()
                    throw e
                }
                // A positive size reported by the provider wins, and otherwise the copied length
                // is used, e.g. a provider size of 0 falls back to target.length().
                querySize.takeIf { it > 0 } ?: target.length()
            } ?: return null

            UploadFileInfo.file(target.absolutePath, bytes, safeName)
        } catch (_: Throwable) {
            null
        }
    }

    /** 获取 Uri 对应的显示名，不补扩展名；查询不到时退回路径最后一段。 */
    fun getDisplayName(context: Context, uri: Uri): String {
        if (uri.scheme == "file") {
            return uri.path?.let { File(it).name }.orEmpty()
        }
        var displayName = ""
        try {
            // Query failures are swallowed, so the name falls back to the Uri's last path segment
            // and then to an empty string.
            displayName = queryNameAndSize(context, uri).first
        } catch (_: Throwable) {
        }
        return displayName.ifBlank { uri.lastPathSegment ?: "" }
    }

    /** 读取 Uri 的原始 MIME 类型，失败时返回 null（不改文件名）。 */
    fun getMimeType(context: Context, uri: Uri): String? {
        return runCatching { context.contentResolver.getType(uri) }.getOrNull()
    }

    fun queryNameAndSize(context: Context, uri: Uri): Pair<String, Long> {
        var displayName = ""
        var size = 0L
        // Returns ("", 0) when the query yields no cursor, has no rows, or lacks the columns.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex) ?: ""
                }
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex)
                }
            }
        }
        return displayName to size
    }

    /** 只保留名字的最后一段，去掉目录部分和 "."、".."。 */
    private fun toFileNameSegment(name: String): String {
        // Text up to the last slash of either kind is dropped and NUL characters are removed, e.g.
        // "../docs\\a.txt" becomes "a.txt". A bare "." or ".." becomes empty, so the caller
        // substitutes a generated name.
        val segment = name.substringAfterLast('/').substringAfterLast('\\').replace("\u0000", "")
        return if (segment == "." || segment == "..") "" else segment
    }

    /** 文件名没有扩展名时按 MIME 类型补上。 */
    private fun appendExtension(fileName: String, mimeType: String?): String {
        // A trailing dot counts as no extension, since "notes." gives "" after the last dot, while
        // "a.tar.gz" keeps "gz".
        val hasExtension = fileName.substringAfterLast('.', "").isNotBlank()
        if (hasExtension || mimeType == null) return fileName

        // The MIME type is lowercased before the lookup, e.g. "report" with "application/PDF"
        // becomes "report.pdf".
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.lowercase(Locale.US))
        if (!ext.isNullOrBlank()) return "$fileName.$ext"
        return fileName
    }
}
