/*
 * Copies a local file into shared storage on the IO dispatcher and reports the outcome as a
 * Boolean. On API 29 and later it inserts a MediaStore row in the collection chosen from the
 * file's MIME type and streams the bytes into it, deleting that row when the copy does not finish.
 * Older releases copy straight into the public Downloads folder. Every exception ends as false
 * through runCatching.
 */
package app.knowledge

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Copies a downloaded file into shared storage: images to Pictures, videos to Movies, anything
 * else to Downloads. Returns whether a copy was written.
 */
object MediaStoreSaver {
    suspend fun saveToGallery(context: Context, filePath: String): Boolean = withContext(Dispatchers.IO) {
        val file = File(filePath)
        // A missing path or a directory returns false before any storage is touched.
        if (!file.isFile) return@withContext false
        val mime = KnowledgeFileOpener.mimeTypeOf(filePath)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val (collection, dir) = when {
                    mime.startsWith("image/") ->
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI to Environment.DIRECTORY_PICTURES
                    mime.startsWith("video/") ->
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI to Environment.DIRECTORY_MOVIES
                    else -> MediaStore.Downloads.EXTERNAL_CONTENT_URI to Environment.DIRECTORY_DOWNLOADS
                }
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mime)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
                }
                val resolver = context.contentResolver
                // A failed insert leaves no row behind, so it returns false directly.
                val uri = resolver.insert(collection, values) ?: return@runCatching false
                val written = try {
                    // A null stream from openOutputStream makes written false, and the empty row
                    // is then deleted below.
                    resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
                } catch (e: Exception) {
                    // The inserted row is removed before rethrowing, so no empty entry stays;
                    // runCatching then turns the throw into false.
                    resolver.delete(uri, null, null)
                    throw e
                }
                if (!written) resolver.delete(uri, null, null)
                written
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                dir.mkdirs()
                // overwrite = true replaces a same-named file in Downloads instead of throwing.
                file.copyTo(File(dir, file.name), overwrite = true)
                true
            }
        }.getOrDefault(false)
    }
}
