package watermark

import android.view.View

/** Shows the "AI generated" mark over media only where the content was generated (artifacts). */
object AiWatermarkHelper {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bindWatermark(view: View, isGenerated: Boolean) = setVisible(view, isGenerated)
}
