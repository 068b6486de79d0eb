/*
 * ImageView extensions that choose an icon through FileIconResolver and draw it from an SVG raw
 * resource. All three setters end in loadSvgRaw. It parses the SVG, renders it to a Picture and
 * shows it, and it clears the image instead of throwing on any failure.
 */
package app.resource.fileicon

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView

import androidx.annotation.RawRes

import com.cybetor.core.models.resource.ResourceFileType

import com.caverock.androidsvg.SVG

fun ImageView.loadSvgRaw(@RawRes rawResId: Int) {
    runCatching {
        // use closes the stream even when parsing throws. The exception is then caught by
        // runCatching and handled in onFailure.
        val svg = context.resources.openRawResource(rawResId).use { stream ->
            SVG.getFromInputStream(stream)
        }
        // The software layer is set before the PictureDrawable is assigned, so the Picture is
        // drawn on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setImageDrawable(PictureDrawable(svg.renderToPicture()))
    }.onFailure {
        setImageDrawable(null)
    }
}

fun ImageView.setFileTypeIcon(fileType: ResourceFileType) {
    loadSvgRaw(FileIconResolver.iconResFor(fileType))
}

fun ImageView.setFileTypeIconForUrls(fileType: ResourceFileType, urls: List<String>) {
    loadSvgRaw(FileIconResolver.iconResForUrls(fileType, urls))
}

fun ImageView.setFileTypeIconByName(fileType: String) {
    loadSvgRaw(FileIconResolver.iconResForName(fileType))
}
