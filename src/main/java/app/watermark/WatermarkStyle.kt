package app.watermark

/**
 * How AiGeneratedWatermarkView draws and places its text: ImageCompact over an image's visible
 * bounds, Media at the parent's bottom-end corner.
 */
enum class WatermarkStyle {
    ImageCompact,
    Media,
}
