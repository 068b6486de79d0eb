package app.landemex.render

/**
 * 视口锚点。
 *
 *  - `stableId`：锚定项的稳定 id。
 *  - `adapterPosition`：锚定项的适配器位置。
 *  - `top`：锚定项的顶部坐标（px）。
 */
data class ViewportAnchor(
    val stableId: String,
    val adapterPosition: Int,
    val top: Int,
)
