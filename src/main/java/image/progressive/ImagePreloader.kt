/*
 * Preloads an image spec's thumbnail and original URLs into Glide's caches, one request at a time,
 * then reports once through onComplete. preload builds the URL list and starts the chain at index
 * 0. preloadUrls handles one index, and the listener callbacks of that request call it again with
 * index + 1. The chain ends when the index passes the list, and onComplete then gets true if any
 * load succeeded. For example, a failed thumbnail and a loaded original give true.
 */
package image.progressive

import android.graphics.drawable.Drawable
import android.view.View
import app.landemex.isContextAlive
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import image.spec.ImageLoadSpec

/**
 * Preloads image URLs in the memory and disk cache.
 */
object ImagePreloader {
  fun preload(
    view: View,
    spec: ImageLoadSpec,
    includeThumbnail: Boolean = true,
    includeOriginal: Boolean = true,
    onComplete: (Boolean) -> Unit = { }
  ) {
    // Blank URLs are skipped, so the list holds zero, one or two entries, with the thumbnail
    // always first.
    val urls = buildList {
      if (includeThumbnail && spec.thumbnailUrl.isNotBlank()) {
        add(spec.thumbnailUrl)
      }
      if (includeOriginal && spec.originalUrl.isNotBlank()) {
        add(spec.originalUrl)
      }
    }.toList()

    // Nothing to load still calls onComplete, with false, so callers are always answered.
    if (urls.isEmpty()) {
      onComplete(false)
      return
    }

    preloadUrls(
        view = view,
        urls = urls,
        index = 0,
        width = spec.overrideWidth,
        height = spec.overrideHeight,
        result = false,
        onComplete = onComplete
    )
  }

  /**
   * Recursive step: result carries whether any earlier URL loaded, and each branch below calls
   * this again with index + 1.
   */
  private fun preloadUrls(
    view: View?,
    urls: kotlin.collections.List<String>,
    index: Int,
    width: Int,
    height: Int,
    result: Boolean,
    onComplete: (Boolean) -> Unit
  ) {
    if (index >= urls.size) {
      onComplete(result)
      return
    }

    // Override sizes of 0 or below mean no override, so the original size is loaded.
    val targetWidth = if (width > 0) width else Target.SIZE_ORIGINAL
    val targetHeight = if (height > 0) height else Target.SIZE_ORIGINAL

    // The context is checked again for every URL. If the view's context dies between loads, the
    // remaining URLs are skipped without a request, and the chain still finishes with the result
    // so far.
    val requestManager = if (view != null && isContextAlive(view.context)) {
      Glide.with(view)
    } else {
      null
    }

    if (requestManager != null) {
      val submitted = requestManager
        .load(urls[index])
        ?.override(targetWidth, targetHeight)
        ?.listener(object : RequestListener<Drawable> {
          override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
          ): Boolean {
            preloadUrls(
                view = view,
                urls = urls,
                index = index + 1,
                width = width,
                height = height,
                result = result,
                onComplete = onComplete
            )
            // Returning false lets Glide go on with its normal failure handling. The callback only
            // advances the chain.
            return false
          }

          override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
          ): Boolean {
            // Any single success makes the final result true, even if a later URL fails.
            preloadUrls(
                view = view,
                urls = urls,
                index = index + 1,
                width = width,
                height = height,
                result = true,
                onComplete = onComplete
            )
            return false
          }
        })
        ?.preload(targetWidth, targetHeight)

      // A non-null result means a request is in flight and its listener will continue the chain,
      // so this call must not advance it too.
      if (submitted != null) {
        return
      }
    }

    // Reached when there is no live view or no request was made. The chain then moves on at once,
    // in the same call.
    preloadUrls(
        view = view,
        urls = urls,
        index = index + 1,
        width = width,
        height = height,
        result = result,
        onComplete = onComplete
    )
  }

}
