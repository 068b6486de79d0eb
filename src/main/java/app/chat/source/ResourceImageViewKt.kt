/*
 * Shows a file-type icon from a raw SVG resource in an ImageView. The resolver picks the resource
 * id from the file type, the URLs and the locale language, and then the SVG is parsed into a
 * picture drawable.
 */
package app.chat.source

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import com.cybetor.core.models.resource.ResourceFileType
import com.caverock.androidsvg.SVG

private fun Context.isNightModeCompat(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
}

/**
 * Any failure while opening or parsing the resource clears the image instead of throwing.
 */
private fun ImageView.loadRawSvg(sourceName: Int) {
    runCatching {
        val svg = context.resources.openRawResource(sourceName).use { inputStream ->
            SVG.getFromInputStream(inputStream)
        }
        // Pictures are drawn on a software layer because hardware-accelerated canvases on older
        // Android versions do not draw them.
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
        setImageDrawable(PictureDrawable(svg.renderToPicture()))
    }.onFailure {
        setImageDrawable(null)
    }
}

/**
 * 根据文件类型加载对应的 SVG 类型图标。
 *
 * @param fileType 文件类型
 * @param sourceUrls 可用的图片URL列表
 */
fun ImageView.loadFileThumbnail(
    fileType: ResourceFileType,
    sourceUrls: List<String>
) {
    // Only the first configured locale counts, so any "zh" variant such as zh-TW sets
    // isChineseLang.
    loadRawSvg(
        FileTypeResolver.resolveResourceType(
            fileType = fileType,
            sourceUrls = sourceUrls,
            isChineseLang = context.resources.configuration.locales[0].language == "zh"
        )
    )
}
