package app.knowledge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.landemex.LogRegistry
import java.io.File

/**
 * Turns a local file path into a system-visible view intent via a URI from a [FileProvider].
 *
 * [openFile] logs every failure branch (a canonical path outside every allowed root, a
 * FileProvider grant error, no handling app, a permission denial and any other open failure)
 * and reports the outcome as an [OpenResult] instead of propagating the error.
 */
object KnowledgeFileOpener {
    /**
     * The outcome of [openFile].
     */
    sealed class OpenResult {
        /** The view intent was started. */
        object Opened : OpenResult()

        /** The local file does not exist or the path was blank. */
        object MissingFile : OpenResult()

        /** The file exists but no installed app can open its MIME type. */
        object NoApp : OpenResult()

        /** A [SecurityException] denied the open. */
        object PermissionDenied : OpenResult()

        /**
         * Any other error. Covers both the canonicalization/outside-root rejection (throwable null)
         * and an unexpected [FileProvider.getUriForFile] or start failure (throwable set).
         */
        data class Error(val throwable: Throwable? = null) : OpenResult()
    }

    /** Resolve the MIME type for a file by its extension, falling back to a binary stream type. */
    fun mimeTypeOf(filePath: String): String {
        // Text after the last dot, lowercased: "a/b.PDF" gives "pdf", and a name without a dot
        // gives "".
        val extension = filePath.substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return "application/octet-stream"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
    }

    fun openFile(
        context: Context,
        filePath: String,
    ): OpenResult {
        // Blank and nonexistent paths both return MissingFile, and neither is logged.
        if (filePath.isBlank()) return OpenResult.MissingFile
        val file = File(filePath)
        if (!file.exists()) return OpenResult.MissingFile
        // Security: ensure the path does not escape the allowed roots via symlinks or ".."
        // traversal; only files under getExternalFilesDir() or filesDir may be opened.
        val canonical =
            runCatching { file.canonicalPath }.getOrNull()
                ?: return OpenResult.Error()
        // getExternalFilesDir returns null when shared storage is unavailable; listOfNotNull then
        // keeps only filesDir.
        val externalDir = context.getExternalFilesDir(null)
        val allowedRoots = listOfNotNull(externalDir?.canonicalPath, context.filesDir.canonicalPath)
        val insideAllowedRoot =
            allowedRoots.any { canonical == it || canonical.startsWith(it + File.separator) }
        if (!insideAllowedRoot) {
            // Each registered logger gets the warning, but only when logging or debug is enabled.
            // The canonical path is logged here.
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        "KnowledgeFileOpener",
                        "open rejected: path outside allowed roots path=$canonical",
                        null,
                    )
                }
            }
            return OpenResult.Error()
        }
        // getUriForFile throws when no provider with this authority covers the file's path.
        val authority = "${context.packageName}.knowledge.fileprovider"
        val uri =
            runCatching { FileProvider.getUriForFile(context, authority, file) }
                .getOrElse { throwable ->
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { logger ->
                            logger.w("KnowledgeFileOpener", "getUriForFile failed path=$filePath", throwable)
                        }
                    }
                    return OpenResult.Error(throwable)
                }
        // The MIME type comes from the original path, so a symlink target's extension is not
        // consulted.
        val mime = mimeTypeOf(filePath)
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mime)
                // Lets the receiving app read the content URI without storage access of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // startActivity from a non-Activity context throws unless NEW_TASK is set.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        // The specific exception types come first; otherwise the generic Exception handler would
        // absorb them.
        return try {
            context.startActivity(intent)
            OpenResult.Opened
        } catch (e: ActivityNotFoundException) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w("KnowledgeFileOpener", "no app to open file path=$filePath mime=$mime", e)
                }
            }
            OpenResult.NoApp
        } catch (e: SecurityException) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w("KnowledgeFileOpener", "open denied path=$filePath", e)
                }
            }
            OpenResult.PermissionDenied
        } catch (e: Exception) {
            // Defensive: any other open failure also returns rather than propagates.
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w("KnowledgeFileOpener", "open failed path=$filePath", e)
                }
            }
            OpenResult.Error(e)
        }
    }
}
