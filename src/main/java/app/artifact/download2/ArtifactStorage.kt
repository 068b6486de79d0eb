/*
 * Picks and prepares writable artifact folders, each an "Altavik" subfolder of public Downloads,
 * app-specific external Downloads or internal files storage, and builds filesystem-safe names. A
 * root list from listRoots or getDownloadRoots feeds findPreparedDirectory, which creates and
 * write-probes folders in order until one works. listArtifactDirectories reads the
 * project/version/folder layout back, and uniqueFileNameIn avoids names already taken. Several
 * methods create directories as a side effect.
 */
package app.artifact.download2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File
import java.io.IOException

internal object ArtifactStorage {

    /**
     * With no extra segments, the first root that exists or can be created and passes the write
     * probe wins; the internal fallback is returned unchecked.
     */
    fun resolveArtifactDirectory(context: Context): File {
        val roots = listRoots(context)
        val prepared = findPreparedDirectory(roots = roots, relativeSegments = emptyList())
        return prepared?.directory ?: File(context.filesDir, "Altavik")
    }

    fun hasStoragePermission(context: Context): Boolean {
        // From API 30 on this returns true without consulting WRITE_EXTERNAL_STORAGE; at API 29
        // and below the runtime grant decides.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) return true
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun listArtifactDirectories(
        baseDir: File,
        projectId: String?
    ): List<File> {
        if (!baseDir.exists()) return emptyList()
        // A null or blank projectId scans every project folder; otherwise only the sanitized
        // project folder is used, and only if it already exists.
        val projectDirs = if (projectId.isNullOrBlank()) {
            baseDir.listFiles()?.filter { it.isDirectory } ?: emptyList()
        } else {
            listOf(File(baseDir, sanitizeSegment(projectId))).filter { it.exists() && it.isDirectory }
        }
        return projectDirs.flatMap { projectDir ->
            val versionDirs = projectDir.listFiles()?.filter { it.isDirectory } ?: emptyList()
            versionDirs.flatMap { versionDir ->
                val folderDirs = versionDir.listFiles()?.filter { it.isDirectory } ?: emptyList()
                // A version folder without subfolders is itself returned: base/p1/v1 with no
                // children yields v1, while base/p1/v2 holding a and b yields a and b.
                if (folderDirs.isEmpty()) listOf(versionDir) else folderDirs
            }
        }
    }

    /**
     * Unlike listRoots, the public Downloads root is included even without storage permission.
     */
    fun getDownloadRoots(context: Context): List<ArtifactDownloadRoot> {
        val result = mutableListOf<ArtifactDownloadRoot>()
        result += getPublicDownloadsRoot()
        val externalDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (externalDownloads != null) {
            result += ArtifactDownloadRoot(
                ArtifactRootType.APP_EXTERNAL_DOWNLOADS,
                File(externalDownloads, "Altavik")
            )
        }
        result += ArtifactDownloadRoot(
            ArtifactRootType.APP_INTERNAL_FILES,
            File(context.filesDir, "Altavik")
        )
        // distinctBy keeps the first root for a path, so earlier root types win on duplicates.
        return result.distinctBy { it.directory.absolutePath }
    }

    fun findPreparedDirectory(
        roots: List<ArtifactDownloadRoot>,
        relativeSegments: List<String>,
        excludedRootTypes: Set<ArtifactRootType> = emptySet()
    ): PreparedArtifactDirectory? {
        // The sequence is lazy, so isWritableDirectory, which can create folders, stops running at
        // the first root that succeeds.
        return roots.asSequence()
            .filterNot { it.type in excludedRootTypes }
            .mapNotNull { root ->
                val targetDir = relativeSegments.fold(root.directory) { acc, segment ->
                    File(acc, sanitizeSegment(segment))
                }
                if (isWritableDirectory(targetDir)) {
                    PreparedArtifactDirectory(
                        rootType = root.type,
                        rootDirectory = root.directory,
                        directory = targetDir
                    )
                } else {
                    null
                }
            }
            .firstOrNull()
    }

    fun getPublicDownloadsRoot(): ArtifactDownloadRoot {
        return ArtifactDownloadRoot(
            ArtifactRootType.PUBLIC_DOWNLOADS,
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Altavik")
        )
    }

    fun uniqueFileName(dir: File, fileName: String): String {
        return uniqueFileNameIn(listOf(dir), fileName)
    }

    // Returns the sanitized name when it is free in every directory; otherwise a numbered variant of the sanitized name.
    fun uniqueFileNameIn(dirs: List<File>, fileName: String): String {
        val trimmed = fileName.trim().ifEmpty { "artifact" }
        val safe = sanitizeFileName(trimmed)
        if (dirs.isEmpty()) return safe
        val conflict = dirs.any { File(it, safe).exists() }
        if (!conflict) return safe
        val dotIndex = safe.lastIndexOf('.')
        // An extension needs a dot that is not the first character and has at least two characters
        // after it: "report.pdf" becomes "report_1.pdf", while "a.b" and ".env" become "a.b_1" and
        // ".env_1".
        val hasExtension = dotIndex > 0 && dotIndex < safe.lastIndex - 1
        val base = if (hasExtension) safe.substring(0, dotIndex) else safe
        val ext = if (hasExtension) safe.substring(dotIndex) else ""
        // Numbering starts at 1 and rises until the name is free in every directory, with no upper
        // bound.
        var index = 1
        var candidate: String
        while (true) {
            candidate = "${base}_$index$ext"
            if (dirs.none { File(it, candidate).exists() }) break
            index++
        }
        return candidate
    }

    fun listRoots(context: Context): List<ArtifactDownloadRoot> {
        val result = mutableListOf<ArtifactDownloadRoot>()
        if (hasStoragePermission(context)) {
            result += getPublicDownloadsRoot()
        }
        val externalDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (externalDownloads != null) {
            result += ArtifactDownloadRoot(
                ArtifactRootType.APP_EXTERNAL_DOWNLOADS,
                File(externalDownloads, "Altavik")
            )
        }
        result += ArtifactDownloadRoot(
            ArtifactRootType.APP_INTERNAL_FILES,
            File(context.filesDir, "Altavik")
        )
        return result.distinctBy { it.directory.absolutePath }
    }

    fun isWritableDirectory(directory: File): Boolean {
        // A missing directory is created along with its parents, even if later checks fail.
        if (directory.exists() && !directory.isDirectory) return false
        if (!directory.exists() && !directory.mkdirs()) return false
        if (!directory.isDirectory || !directory.canWrite()) return false
        // Confirm real write access by creating and removing a temporary file.
        val probe = runCatching {
            File.createTempFile(".altavik_write_probe_", null, directory)
        }.getOrNull() ?: return false
        return try {
            probe.delete() || !probe.exists()
        } catch (_: IOException) {
            false
        }
    }

    fun sanitizeSegment(segment: String): String {
        // Runs of separators, reserved characters and whitespace collapse to one underscore, so "
        // my project/v1 " becomes "my_project_v1"; empty, "." and ".." become "_" so a segment
        // cannot name the current or parent folder.
        return segment.trim()
            .replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_")
            .ifEmpty { "_" }
            .let { if (it == "." || it == "..") "_" else it }
    }

    fun sanitizeFileName(fileName: String): String {
        // Unlike sanitizeSegment, spaces are kept, so "a b:c?.txt" becomes "a b_c_.txt"; empty,
        // "." and ".." become "artifact".
        return fileName.trim()
            .replace(Regex("""[\\/:*?"<>|]+"""), "_")
            .ifEmpty { "artifact" }
            .let { if (it == "." || it == "..") "artifact" else it }
    }
}
