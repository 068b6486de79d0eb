/*
 * Saves a bitmap as a PNG in the shared Pictures/ExampleApp folder and returns its content Uri, or
 * null on failure. saveSketch names the file from the current millis. On API 29 and later it uses
 * MediaStore, and on older versions it writes the file directly. Any Throwable thrown along the
 * way is caught, so callers only ever get null, never an exception.
 */
package sketch.tools

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/** 兼容 Android 10+ 与旧版本的图片保存工具 */
object ImageSaver {

    fun saveSketch(context: Context, bitmap: Bitmap): Uri? {
        return try {
            val fileName = "sketch_${System.currentTimeMillis()}.png"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(context, bitmap, fileName)
            } else {
                saveToPicturesLegacy(context, bitmap, fileName)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Inserts the row with IS_PENDING set to 1 so the entry stays hidden while the bytes are
     * written, then writes the PNG and clears the flag.
     */
    fun saveToMediaStore(context: Context, bitmap: Bitmap, fileName: String): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ExampleApp")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        // If PNG compression fails or no stream can be opened, the inserted row is deleted so no
        // empty image entry stays behind.
        resolver.openOutputStream(uri)?.use { os ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                resolver.delete(uri, null, null)
                return null
            }
        } ?: run {
            resolver.delete(uri, null, null)
            return null
        }
        // Values are cleared so the update changes only IS_PENDING and does not write the name,
        // type or path again.
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }

    /**
     * Writes the file straight into public Pictures/ExampleApp, then registers its absolute path
     * through the DATA column so it shows in the media index.
     */
    fun saveToPicturesLegacy(context: Context, bitmap: Bitmap, fileName: String): Uri? {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "ExampleApp",
        )
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, fileName)
        FileOutputStream(file).use { os ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) return null
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
