/*
 * Pairs an original image URL with the source to take its thumbnail from.
 */
package image.progressive

import com.cybetor.core.imageloader.progressive.ThumbnailSource

data class ProgressiveImageRequest(
  val originalUrl: String,
  val thumbnailSource: ThumbnailSource
)
