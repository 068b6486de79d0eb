/*
 * Shows a file-type icon in an ImageView. The mapper picks a raw resource based on the current
 * night mode, and showSvg renders it as a picture, clearing the image if anything fails.
 */
package app.project.artifact

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import com.cybetor.core.models.resource.ResourceFileType
import kotlin.io.use
import r9.g_2

fun ImageView.bindFileIcon(
    fileType: ResourceFileType,
    sourceUrls: List<String>,
) {
    showSvg(FileIconMapper.resolveIconRes(fileType, sourceUrls, context.isDarkMode()))
}

private fun Context.isDarkMode(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
}

private fun ImageView.showSvg(resId: Int) {
    // A failure while opening, parsing or building the drawable leaves the view empty instead of
    // showing a stale icon.
    runCatching {
        val document = context.resources.openRawResource(resId).use { stream ->
            g_2.k(stream)
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setImageDrawable(PictureDrawable(document.p()))
    }.onFailure {
        setImageDrawable(null)
    }
}
