/*
 * Creates the primary download directory and an optional fallback up front and returns their
 * absolute paths. The fallback replaces the primary only when the primary fails with a
 * parent-directory error, as classified by DownloadErrorClassifier. Otherwise the primary's own
 * failure is rethrown, even if the fallback was created.
 */
package app.download2

import app.artifact.download.ErrorCode
import app.download2.DownloadErrorClassifier.toDownloadErrorCode
import app.files.FileUtils

internal object DownloadDirectoryResolver {
    fun prepareDirectories(
        savedDir: String,
        fallbackSavedDir: String?,
    ): PreparedDownloadDirectories {
        val savedDirResult = runCatching { FileUtils.ensureDirectory(savedDir).absolutePath }
        // A blank fallback, or one equal to savedDir, is dropped, so the same directory is not
        // prepared twice.
        val fallbackDir = fallbackSavedDir
            ?.takeIf { it.isNotBlank() && it != savedDir }
        val fallbackResult = fallbackDir?.let {
            runCatching { FileUtils.ensureDirectory(it).absolutePath }
        }

        return when {
            savedDirResult.isSuccess -> PreparedDownloadDirectories(
                savedDir = savedDirResult.getOrThrow(),
                fallbackSavedDir = fallbackResult?.getOrNull(),
            )
            (savedDirResult.exceptionOrNull() as? Exception).toDownloadErrorCode() == ErrorCode.PARENT_DIRECTORY_CREATE_FAILED &&
                fallbackResult?.isSuccess == true -> PreparedDownloadDirectories(
                savedDir = fallbackResult.getOrThrow(),
                fallbackSavedDir = null,
            )
            else -> throw requireNotNull(savedDirResult.exceptionOrNull())
        }
    }

    /**
     * True only for a parent-directory error that has a non-blank backup path not yet written.
     */
    fun isParentDirectoryFailure(
        errorCode: ErrorCode,
        backupPath: String?,
        backupWrited: Boolean,
    ): Boolean = errorCode == ErrorCode.PARENT_DIRECTORY_CREATE_FAILED &&
        !backupPath.isNullOrBlank() &&
        !backupWrited
}
