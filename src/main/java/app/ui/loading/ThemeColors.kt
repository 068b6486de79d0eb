package app.ui.loading

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenvetra.tiangong.R

/**
 * Colours of the image loading placeholders.
 */
object ThemeColors {
    /** The loading indicator and label colour of an image placeholder. */
    fun colorOf(context: Context): Int = ContextCompat.getColor(context, R.color.core_image_loading_indicator)
}
