package imagecompress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Re-encodes an image as JPEG in outDir, halving its size until the longer side is under
 * MAX_SIDE. The result fails when the file is not a decodable image.
 */
object ImageCompressService {
    private const val MAX_SIDE = 2560
    private const val QUALITY = 80

    fun compress(source: File, outDir: File): Result<File> = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "not an image: ${source.name}" }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: error("decode failed: ${source.name}")
        outDir.mkdirs()
        val out = File(outDir, "${source.nameWithoutExtension}_${System.nanoTime()}.jpg")
        try {
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        } finally {
            bitmap.recycle()
        }
        out
    }
}
