package app.multiimage

import android.content.Context
import com.fenvetra.tiangong.R

/**
 * The canvas ratios an image can be expanded to. ORIGINAL keeps the image's own shape and has no
 * width or height; the others are width:height.
 */
enum class AspectRatio(val width: Float?, val height: Float?) {
    ORIGINAL(null, null),
    RATIO_1_1(1f, 1f),
    RATIO_3_4(3f, 4f),
    RATIO_4_3(4f, 3f),
    RATIO_9_16(9f, 16f),
    RATIO_16_9(16f, 9f),
    ;

    /** The ratio as tracking and logs report it: "original" or "w:h". */
    fun value(): String = if (width == null || height == null) "original" else "${width.toInt()}:${height.toInt()}"

    /** The text of the ratio's button. */
    fun label(context: Context): String =
        if (this == ORIGINAL) context.getString(R.string.multi_image_ratio_original) else value()
}
