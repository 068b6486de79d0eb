/*
 * Parses an SVG raw resource into a PictureDrawable and sets it on the ImageView. Any failure is
 * swallowed and logged as a warning only when logging is enabled or forced and a logger is
 * registered.
 */
package resource.icon

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.landemex.LogRegistry
import com.caverock.androidsvg.SVG

/**
 * 解码 SVG raw 资源并 setImageDrawable；失败时仅记录日志。
 *
 * @param resId SVG raw 资源 ID。
 */
fun ImageView.loadSvgIcon(resId: Int) {
    try {
        // The stream is closed by use once parsing ends, and rendering then works from the parsed
        // SVG alone.
        val svg = context.resources.openRawResource(resId).use { SVG.getFromInputStream(it) }
        setImageDrawable(PictureDrawable(svg.renderToPicture()))
    } catch (t: Throwable) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val msg = "loadPreviewIcon failed resId=$resId"
            LogRegistry.loggers().forEach { it.w("PreviewIconLoader", msg, t) }
        }
    }
}
