/*
 * Encodes a bitmap as JPEG bytes: at the given quality if one is passed, at 60 if no size cap is
 * given, and otherwise at the highest quality from 5 to 95 whose output fits maxKb, found by
 * binary search. compressJpeg performs every encoding pass.
 */
package app.compress

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class JpegCompressor : Compressor {

  override fun compress(bitmap: Bitmap, maxKb: Int?, quality: Int?): ByteArray {
    if (quality != null) {
      return compressJpeg(bitmap, quality)
    }

    val kb = maxKb
    if (kb == null) {
      return compressJpeg(bitmap, 60)
    }

    var low = 5
    var high = 95
    var best: ByteArray? = null

    val first = compressJpeg(bitmap, high)
    if ((first.size / 1024.0) <= kb.toDouble()) return first

    // Binary search for the highest quality whose output still fits within maxKb.
    while (low <= high) {
      val mid = (low + high) / 2
      val bytes = compressJpeg(bitmap, mid)
      val sizeKb = bytes.size / 1024.0
      if (sizeKb <= kb.toDouble()) {
        best = bytes
        low = mid + 1
      } else {
        high = mid - 1
      }
    }

    // If nothing fit, even quality 5 exceeded maxKb, and that output is returned anyway.
    return best ?: compressJpeg(bitmap, 5)
  }

  fun compressJpeg(bitmap: Bitmap, quality: Int): ByteArray {
    return ByteArrayOutputStream().use { out ->
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), out)
      out.toByteArray()
    }
  }
}
