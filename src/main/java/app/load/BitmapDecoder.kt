package app.load

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapDecoder {

    /** Max total pixels (width * height) of a decoded bitmap; inSampleSize is raised if exceeded. */
    private companion object {
        const val MAX_BITMAP_PIXELS = 4000L * 4000L
    }

    /**
     * Example: a 4000x3000 image with a 1000x1000 request halves once to 2. At 4 the height would
     * be 750, below the request, so 2 is kept.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        // Further raise inSampleSize if total pixels (width*height) would exceed MAX_BITMAP_PIXELS.
        val effectiveW = width
        val effectiveH = height
        val pixelsAtSample = effectiveW.toLong() * effectiveH / (inSampleSize.toLong() * inSampleSize)
        // Example: 16000x16000 with the 8192 default stays at 1 after the loop. Its 256M pixels
        // are 16 times the cap, sqrt gives 4, so 4 is returned. The result is rounded up to a power
        // of two.
        if (pixelsAtSample > MAX_BITMAP_PIXELS) {
            val scaleFactor = kotlin.math.sqrt(pixelsAtSample.toDouble() / MAX_BITMAP_PIXELS)
            val needed = kotlin.math.ceil(inSampleSize * scaleFactor).toInt()
            var extra = inSampleSize
            while (extra < needed) extra *= 2
            return extra
        }
        return inSampleSize
    }

    private fun decodeStream(
        inputStream: InputStream,
        targetW: Int,
        targetH: Int,
        openStream: () -> InputStream?,
    ): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This pass only reads the header but consumes the stream, so the pixel decode opens a
        // second one through openStream. The caller closes the first stream.
        BitmapFactory.decodeStream(inputStream, null, options)
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight

        // The header could not be read. The caller turns null into a decode error.
        if (imageWidth <= 0 || imageHeight <= 0) return null

        val reqW = when {
            // A non-positive target means the caller sets no limit, and 8192 per side is used
            // instead.
            targetW > 0 -> targetW
            else -> 8192
        }
        val reqH = when {
            targetH > 0 -> targetH
            else -> 8192
        }

        options.inSampleSize = calculateInSampleSize(options, reqW, reqH)
        options.inJustDecodeBounds = false

        // RGB_565 needs half the bytes of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        // Density scaling is off so only inSampleSize sets the decoded size.
        options.inScaled = false

        val secondInputStream = openStream() ?: return null

        return secondInputStream.use { stream ->
            var scaledBitmap: Bitmap? = BitmapFactory.decodeStream(stream, null, options)
            // Sampling only divides by whole factors, so the result can still exceed the request.
            // It is then resized to fit within reqW by reqH, keeping its aspect ratio.
            if (scaledBitmap != null && (scaledBitmap.width > reqW || scaledBitmap.height > reqH)) {
                val scale = minOf(reqW.toFloat() / scaledBitmap.width, reqH.toFloat() / scaledBitmap.height)
                val fitW = (scaledBitmap.width * scale).toInt().coerceAtLeast(1)
                val fitH = (scaledBitmap.height * scale).toInt().coerceAtLeast(1)
                val bitmapToScale = Bitmap.createScaledBitmap(scaledBitmap, fitW, fitH, true)
                // createScaledBitmap can return the same instance, and recycling it would free the
                // bitmap being returned.
                if (bitmapToScale != scaledBitmap) {
                    scaledBitmap.recycle()
                    scaledBitmap = bitmapToScale
                }
            }
            scaledBitmap
        }
    }

    /** Maps the EXIF orientation tag to a clockwise rotation in degrees. */
    fun getRotationDegrees(exif: ExifInterface): Int =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            // Mirrored and transposed orientations fall to 0 here.
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    private fun getOrientationFromExif(file: File): Int =
        try {
            // Any failure reading EXIF means no rotation rather than a failed load.
            getRotationDegrees(ExifInterface(file))
        } catch (e: Exception) {
            0
        }

    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        if (orientation == 0) return bitmap
        val matrix = Matrix().apply { postRotate(orientation.toFloat()) }
        val rotated =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The source is recycled only when createBitmap returned a distinct bitmap.
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }

    /**
     * Runs on Dispatchers.Default. Throws IllegalArgumentException if the file is missing or
     * cannot be decoded.
     */
    suspend fun loadImageData(file: File, targetW: Int, targetH: Int): ImageData =
            withContext(Dispatchers.Default) {
                if (!file.exists()) {
                    throw IllegalArgumentException("文件不存在 (File does not exist): ${file.absolutePath}")
                }
                // Read before decoding. For example, 2048 bytes gives 2.0.
                val originalKb: Float = file.length() / 1024f

                file.inputStream().use { stream ->
                    var bitmap: Bitmap? =
                            decodeStream(stream, targetW, targetH) { file.inputStream() }

                    if (bitmap != null) {
                        // Rotation runs after resizing, so the reqW/reqH limits apply to the
                        // stored orientation, not the displayed one.
                        val exifOrientation: Int = getOrientationFromExif(file)
                        if (exifOrientation != 0) {
                            bitmap = rotateBitmap(bitmap, exifOrientation)
                        }
                    }

                    return@withContext ImageData(
                            bitmap ?: throw IllegalArgumentException("无法解码图片 (Cannot decode image)"),
                            originalKb
                    )
                }
            }
}
