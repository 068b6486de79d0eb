package image.spec

import app.imageload.processUrl

/**
 * 构建图片加载规范
 *
 * - 主图：经 [processUrl] 处理，宽度对齐到 [findBucket] 选出的分档
 * - 缩略图：与原图或主图相同时 thumbnailUrl 为空
 */
object ImageSpecFactory {

    /**
     * Must stay ascending, because findBucket takes the first entry not below the target.
     */
    @JvmField
    val DEFAULT_BUCKETS = intArrayOf(800, 1200, 1600, 2000, 2400)

    /**
     * 根据目标宽高构建规范
     *
     * @param originUrl       原始图片 URL
     * @param targetWidth     容器显示宽度（px）
     * @param targetHeight    容器显示高度（px）
     * @param originalBuckets 分档宽度列表，取第一个不小于所需宽度的档位
     * @param overscan        宽度放大系数
     * @param quality         主图质量（0-100）
     * @param thumbOption     缩略图宽度，null 表示不指定
     * @param thumbQuality    缩略图质量（0-100）
     * @param format          目标格式，如 "webp"
     */
    fun buildSpec(
        originUrl: String,
        targetWidth: Int,
        targetHeight: Int,
        originalBuckets: IntArray = DEFAULT_BUCKETS,
        overscan: Float = 1.5f,
        quality: Int = 85,
        thumbOption: Int? = 300,
        thumbQuality: Int = 60,
        format: String = "webp",
    ): ImageLoadSpec {
        // Clamp to 1 so a zero or negative size still gives positive bounds and a positive bucket
        // target.
        val w = targetWidth.coerceAtLeast(1)
        val h = targetHeight.coerceAtLeast(1)

        // 主图：宽度 × 放大系数后对齐到分档
        val requestKey = processUrl(
            originUrl, findBucket(w * overscan, originalBuckets),
            quality = quality, format = format,
            skipIfProcessed = false, skipIfResized = true
        )

        // 缩略图：按指定宽度请求
        val thumbUrlRaw = processUrl(
            originUrl, thumbOption,
            quality = thumbQuality, format = format,
            skipIfProcessed = false, skipIfResized = true
        )

        // 缩略图与原图或主图 URL 相同说明处理无差异，不必再加载
        val thumbUrl = when {
            // A thumbnail equal to the origin or the main image would load the same image again,
            // so it is dropped as empty.
            thumbUrlRaw == originUrl -> ""
            thumbUrlRaw == requestKey -> ""
            else -> thumbUrlRaw
        }.orEmpty()

        // The override size is the clamped container size, not the bucket width.
        return ImageLoadSpec(
            originalUrl = requestKey,
            thumbnailUrl = thumbUrl,
            overrideWidth = w,
            overrideHeight = h,
            requestKey = requestKey
        )
    }

    /**
     * With the defaults, width 600 gives 900 and picks 1200. Width 1700 gives 2550 and returns
     * null, as an empty list does.
     */
    fun findBucket(target: Float, buckets: IntArray): Int? =
        buckets.firstOrNull { target <= it }
}
