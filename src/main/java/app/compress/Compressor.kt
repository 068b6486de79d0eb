package app.compress

import android.graphics.Bitmap

/** Encodes a bitmap: at [quality] when given, else as close under [maxKb] as it can. */
interface Compressor {
    fun compress(bitmap: Bitmap, maxKb: Int?, quality: Int?): ByteArray
}
