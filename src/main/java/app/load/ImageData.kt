/*
 * Pairs a decoded bitmap with its source file's size in kilobytes.
 */
package app.load

import android.graphics.Bitmap

data class ImageData(
    val bitmap: Bitmap,
    val fileSizeKb: Float
)
