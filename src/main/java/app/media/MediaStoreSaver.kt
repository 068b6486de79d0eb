/*
 * Copies an image file into the shared pictures collection through MediaStore and returns the new
 * content Uri, or null on failure. The row is inserted first and then filled from the source file.
 * Failures after insertion try to delete the row, so an empty entry is not left behind.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.landemex.LogRegistry
import java.io.File

object MediaStoreSaver {
    fun generateDisplayName(): String = "sampleapp_${System.currentTimeMillis()}.jpg"

    fun getRelativePath(): String = "${Environment.DIRECTORY_PICTURES}/SampleApp"

    @JvmStatic
    fun saveImageToMediaStore(
        context: Context,
        source: File,
        displayName: String = generateDisplayName(),
        mimeType: String = "image/jpeg",
    ): Uri? {
        // A missing or zero-length source returns null before anything is inserted.
        if (!source.exists() || source.length() == 0L) {
            // Warnings go out only when logging is enabled and at least one logger is registered.
            if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) logger.w("MediaStoreSaver", "source file invalid: ${source.absolutePath}", null)
            }
            return null
        }
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // On Android 10 and later the entry goes under Pictures/SampleApp and stays pending,
            // hidden from other apps, until the copy finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, getRelativePath())
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (uri == null) {
            if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) logger.w("MediaStoreSaver", "resolver.insert returned null", null)
            }
            return null
        }
        return try {
            // A null stream deletes the inserted row; the return inside run leaves the whole
            // function with null.
            resolver.openOutputStream(uri)?.use { output ->
                source.inputStream().use { input -> input.copyTo(output) }
            } ?: run {
                if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) logger.w("MediaStoreSaver", "openOutputStream returned null for $uri", null)
                }
                resolver.delete(uri, null, null)
                return null
            }
            // Clearing IS_PENDING publishes the finished entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val updateValues = ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }
                resolver.update(uri, updateValues, null, null)
            }
            uri
        } catch (e: Exception) {
            if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) logger.e("MediaStoreSaver", "save image to MediaStore failed", e)
            }
            // The cleanup is wrapped so that a failing delete cannot throw out of this handler.
            runCatching { resolver.delete(uri, null, null) }
            null
        }
    }
}
