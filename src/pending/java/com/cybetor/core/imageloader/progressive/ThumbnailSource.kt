package com.cybetor.core.imageloader.progressive

/** Where a progressive image's thumbnail comes from: no thumbnail, or a URL of its own. */
sealed class ThumbnailSource {
    object None : ThumbnailSource()

    data class CustomUrl(val url: String) : ThumbnailSource()
}
