package app.imageload

/**
 * How an image URL asks its server to process the image: through the app's own web image service
 * (image_process) or through OSS (x-oss-process).
 */
internal enum class ProcessMode {
    Web,
    Oss,
}
