package app.ui.style2

import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 卡片立体感扩展 —— 一行调用，根据 [ElevationStyle] 设置 elevation 与阴影色。
 *
 * shadowColorRes 为 null 时保留默认阴影色；阴影色仅在 API 28+ 生效。
 */
fun View.applyElevation(style: ElevationStyle) {
    elevation = resources.getDimension(style.elevationRes)
    // 重置 translationZ，避免残留旧状态
    translationZ = 0f
    val colorRes = style.shadowColorRes
    // Shadow color setters exist only from API 28. A null shadowColorRes keeps whatever shadow
    // color the view already has.
    if (colorRes != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val color = ContextCompat.getColor(context, colorRes)
        outlineAmbientShadowColor = color
        outlineSpotShadowColor = color
    }
}

/**
 * [applyElevation] for callers that name it through this object.
 */
object ViewElevationHelper {
    fun applyElevation(view: View, style: ElevationStyle) = view.applyElevation(style)
}
