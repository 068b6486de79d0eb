/*
 * Helpers for making writable directories, hashing request headers and file contents, and turning
 * arbitrary names into usable file names. getSubDirectory passes the folder name through
 * sanitizeFileName and then ensureDirectory, so callers receive an existing, checked folder under
 * app storage.
 */
package app.files

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object FileUtils {
    /**
     * Matches path separators, reserved filename characters and control characters; each match
     * becomes an underscore.
     */
    private val INVALID_FILENAME_CHARS = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    /**
     * Creates missing parents and returns the File only if it ends up an existing, writable
     * directory; a regular file already at the path, a failed mkdirs or a read-only folder all
     * throw IOException.
     */
    fun ensureDirectory(path: String): File {
        return File(path).apply {
            if (this.exists() && !this.isDirectory) {
                throw IOException("Create parent folder failed!")
            }

            if (!this.exists() && !this.mkdirs()) {
                throw IOException("Create parent folder failed!")
            }

            if (!this.isDirectory || !this.canWrite()) {
                throw IOException("Create parent folder failed!")
            }
        }
    }

    fun getSubDirectory(context: Context, subFolder: String): File {
        val folder = sanitizeFileName(subFolder, "biz")
        // getExternalFilesDir returns null when shared storage is unavailable, so the folder then
        // goes under internal filesDir instead.
        val base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return (base?.let { File(it, folder) }
            ?: File(context.filesDir, folder)).also { ensureDirectory(it.absolutePath) }
    }

    fun hashHeaders(headers: Map<String, Any?>): String {
        if (headers.isEmpty()) return ""
        // Sorting by key makes the hash independent of map order: {b=2, a=1} and {a=1, b=2} both
        // hash "a=1&b=2", and a null value renders as "null".
        val headerString = headers
            .toSortedMap()
            .entries
            .joinToString(separator = "&") { "${it.key}=${it.value.toString()}" }

        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(headerString.toByteArray(Charsets.UTF_8))
        return bytes.joinToString(separator = "") { String.format(Locale.US, "%02x", it) }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun computeMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            // read returns -1 at end of stream, which ends the loop; a 0-byte read updates
            // nothing.
            do {
                val read = input.read(buffer)
                if (read > 0) {
                    digest.update(buffer, 0, read)
                }
            } while (read >= 0)
        }

        return digest.digest().joinToString(separator = "") { String.format(Locale.US, "%02x", it) }
    }

    fun sanitizeFileName(fileName: String, fallback: String = "download"): String {
        // Percent escapes and '+' are decoded first; a malformed escape keeps the raw name.
        val decoded = runCatching { URLDecoder.decode(fileName, Charsets.UTF_8.name()) }
            .getOrDefault(fileName)
        val trimmed = decoded.trim()
        val sanitized = INVALID_FILENAME_CHARS.replace(trimmed, "_")
        // Example: " ..a%20b.txt. " decodes to " ..a b.txt. ", trims to "..a b.txt.", then loses
        // its outer dots to give "a b.txt"; an empty result uses the fallback.
        val sanitizedForSpeech = sanitized.replace(Regex("\\s+"), " ").trim('.', ' ')
        return sanitizedForSpeech.ifBlank { fallback }
    }
}
