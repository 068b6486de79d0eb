package image.spec

/**
 * 图片加载规范
 *
 * thumbnailUrl 为空 = 无缩略图
 */
data class ImageLoadSpec(
    val originalUrl: String,
    val thumbnailUrl: String,
    val overrideWidth: Int,
    val overrideHeight: Int,
    val requestKey: String,
)
