package app.artifact6

import android.content.Context
import android.webkit.MimeTypeMap
import app.knowledge.MediaStoreSaver

/**
 * Puts a downloaded image or video into the gallery; other files stay where they were downloaded.
 */
internal object ArtifactGallerySaver {
    /** True when the file is an image or video and its copy was written to shared storage. */
    suspend fun saveToGalleryIfNeeded(context: Context, filePath: String): Boolean {
        val extension = filePath.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).orEmpty()
        if (!mime.startsWith("image/") && !mime.startsWith("video/")) return false
        return MediaStoreSaver.saveToGallery(context, filePath)
    }
}
