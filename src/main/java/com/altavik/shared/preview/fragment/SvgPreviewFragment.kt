/*
 * Shows an SVG resource as a pinch-zoomable image, or hands the resource to a Lottie fragment when
 * its URL ends in ".json". `onViewCreated` picks the path. `loadSvg` then fetches the bytes on the
 * view lifecycle scope, parses them on `Dispatchers.Default`, and after each suspension checks
 * that the view that started the request is still the current one before touching the UI. The
 * parsed drawable is fitted on pre-draw by `fitDrawable`, and pinch gestures later scale the same
 * `imageMatrix` and `scale` fields that the fit resets. Every failure path ends in
 * `showErrorView`, which reports `svg_failed`.
 */
package com.altavik.shared.preview.fragment

import android.graphics.Matrix
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import app.landemex.LogRegistry
import app.fetch.AuthAwareContentFetcher
import app.preview2.ImageLoadingBinding
import app.resource.primaryFileUrl
import com.cybetor.core.models.resource.ResourceInfo
import com.caverock.androidsvg.SVG
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import javax.inject.Inject
import kotlin.math.min

@AndroidEntryPoint
class SvgPreviewFragment : Hilt_SvgPreviewFragment() {
  @Inject
  lateinit var fetcher: AuthAwareContentFetcher

  /**
   * Non-null only between onCreateView and onDestroyView; the show* helpers return quietly when it
   * is null.
   */
  private var binding: ImageLoadingBinding? = null
  private lateinit var scaleDetector: ScaleGestureDetector
  /**
   * Shared by fitDrawable and the pinch listener, so a zoom builds on top of the current fit.
   */
  private val imageMatrix = Matrix()
  /**
   * Zoom relative to the fitted size: 1 means fitted, and onScale keeps it within 0.5 to 4.
   */
  private var scale = 1f

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = ImageLoadingBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val url = resourceInfo.primaryFileUrl()
    // An empty URL cannot be fetched, so the error view is shown at once.
    if (url.isEmpty()) {
      showErrorView()
      return
    }
    if (isJsonUrl(url)) {
      openLottieFallback()
      return
    }
    // Runs before loadSvg and needs the binding, so it must stay after the early returns above.
    setupScaleGesture()
    loadSvg(url)
  }

  override fun onDestroyView() {
    binding?.imageView?.setOnTouchListener(null)
    binding?.imageView?.setImageDrawable(null)
    super.onDestroyView()
    binding = null
  }

  private fun requireBinding(): ImageLoadingBinding = binding!!

  // The request still belongs to the current view and its image view was not replaced.
  private fun isViewActive(createdAt: Long, view: ImageView): Boolean =
    isGenerationCurrent(createdAt) && binding?.imageView === view

  private fun loadSvg(url: String) {
    showLoading()
    val requestScope = viewLifecycleOwner.lifecycleScope
    // The generation stamp and image view are captured here so isViewActive can detect, after each
    // suspension, that the request outlived its view.
    val createdAt = viewCreatedAt
    val view = requireBinding().imageView

    requestScope.launch {
      val content = fetcher.fetch(url, SvgMaxBytes)
      // Throws CancellationException if the view lifecycle scope was cancelled while fetching.
      currentCoroutineContext().ensureActive()
      if (!isViewActive(createdAt, view)) return@launch
      // A null fetch result is treated as a failed download.
      if (content == null) {
        showErrorView()
        return@launch
      }
      val svg = withContext(Dispatchers.Default) {
        // Any exception from parsing or rendering becomes null, so malformed SVG shows the error
        // view rather than crashing.
        runCatching {
          PictureDrawable(SVG.getFromInputStream(ByteArrayInputStream(content)).renderToPicture())
        }.getOrNull()
      }
      currentCoroutineContext().ensureActive()
      if (!isViewActive(createdAt, view)) return@launch
      if (svg == null) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
          val message = "SVG parse failed url=$url"
          for (logger in LogRegistry.loggers) {
            logger.w("SvgPreviewFragment", message, null)
          }
        }
        showErrorView()
        return@launch
      }
      view.setImageDrawable(svg)
      // INVISIBLE, unlike the GONE set by showLoading, keeps the view in layout so it gets a real
      // size before fitDrawable runs.
      view.visibility = View.INVISIBLE
      // Fit once the image view has been laid out and its size is known.
      view.doOnPreDraw {
        // Checked again because the pre-draw callback can fire after the view was replaced.
        if (isViewActive(createdAt, view)) {
          if (!fitDrawable(svg)) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
              for (logger in LogRegistry.loggers) {
                logger.w("SvgPreviewFragment", "SVG fitCenter skipped: invalid image bounds", null)
              }
            }
            showErrorView()
            return@doOnPreDraw
          }
          showImageView()
          sendContentReady("svg_bound")
        }
      }
    }
  }

  // Centers the drawable inside the image view, scaled to fit, and resets the zoom.
  private fun fitDrawable(drawable: PictureDrawable): Boolean {
    val imageView = binding?.imageView ?: return false
    val viewWidth = imageView.width.toFloat()
    val viewHeight = imageView.height.toFloat()
    val drawableWidth = drawable.intrinsicWidth.toFloat()
    val drawableHeight = drawable.intrinsicHeight.toFloat()
    if (viewWidth <= 0f || viewHeight <= 0f || drawableWidth <= 0f || drawableHeight <= 0f) {
      return false
    }
    // For a 1000x500 view and a 200x200 drawable, fitScale is min(5, 2.5) = 2.5, giving 500x500
    // drawn content.
    val fitScale = min(viewWidth / drawableWidth, viewHeight / drawableHeight)
    imageMatrix.reset()
    imageMatrix.postScale(fitScale, fitScale)
    // Continuing the example, the offset is ((1000 - 500) / 2, (500 - 500) / 2) = (250, 0), which
    // centers the image horizontally.
    imageMatrix.postTranslate(
      (viewWidth - drawableWidth * fitScale) / 2f,
      (viewHeight - drawableHeight * fitScale) / 2f,
    )
    scale = 1f
    imageView.imageMatrix = imageMatrix
    return true
  }

  private fun setupScaleGesture() {
    scaleDetector = ScaleGestureDetector(
      requireContext(),
      object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
          val factor = detector.scaleFactor
          // With scale 3.5 and factor 1.5, 5.25 is clamped to 4, so the matrix is scaled by 4 /
          // 3.5 ≈ 1.143.
          val newScale = (scale * factor).coerceIn(0.5f, 4.0f)
          val scaleChange = newScale / scale
          // At a bound the change is exactly 1, so the matrix is left untouched.
          if (scaleChange != 1f) {
            imageMatrix.postScale(scaleChange, scaleChange, detector.focusX, detector.focusY)
            scale = newScale
            binding?.imageView?.imageMatrix = imageMatrix
          }
          return true
        }
      },
    )

    requireBinding().imageView.setOnTouchListener { _, event ->
      scaleDetector.onTouchEvent(event)
      // Consumes every touch on the image view, whether or not a scale gesture is in progress.
      true
    }
  }

  private fun showLoading() {
    val safeBinding = binding ?: return
    safeBinding.loadingView.visibility = View.VISIBLE
    safeBinding.imageView.visibility = View.GONE
    safeBinding.headerLayout.visibility = View.GONE
  }

  private fun showImageView() {
    val safeBinding = binding ?: return
    safeBinding.loadingView.visibility = View.GONE
    safeBinding.imageView.visibility = View.VISIBLE
    safeBinding.headerLayout.visibility = View.GONE
  }

  private fun showErrorView() {
    val safeBinding = binding ?: return
    safeBinding.loadingView.visibility = View.GONE
    safeBinding.imageView.visibility = View.GONE
    safeBinding.headerLayout.visibility = View.VISIBLE
    sendContentFailed("svg_failed")
  }

  private fun isJsonUrl(url: String): Boolean {
    // Query and fragment are stripped first, so "a/b.JSON?x=1#y" becomes "a/b.JSON" and matches.
    return url.substringBefore('?').substringBefore('#').endsWith(".json", ignoreCase = true)
  }

  private fun openLottieFallback() {
    // Committing a transaction after state is saved throws IllegalStateException, so the handoff
    // is skipped and only logged.
    if (parentFragmentManager.isStateSaved) {
      if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
        for (logger in LogRegistry.loggers) {
          logger.w("SvgPreviewFragment", "dispatchToLottie skipped: parentFragmentManager state saved", null)
        }
      }
      return
    }
    // Replaces this fragment inside its own parent container; without an attached parent view
    // nothing happens.
    val containerId = (view?.parent as? View)?.id ?: return
    parentFragmentManager.beginTransaction()
      .setReorderingAllowed(true)
      .replace(
        containerId,
        LottiePreviewFragment.newInstance(resourceInfo, renderToken),
        "preview.fragment.lottie",
      )
      .commit()
  }

  companion object {
    fun newInstance(resource: ResourceInfo, renderToken: String): SvgPreviewFragment {
      return SvgPreviewFragment().apply {
        arguments = newArguments(resource = resource, renderToken = renderToken)
      }
    }

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, passed to the fetcher as the download limit.
     */
    private const val SvgMaxBytes: Long = 5L * 1024L * 1024L
  }
}
