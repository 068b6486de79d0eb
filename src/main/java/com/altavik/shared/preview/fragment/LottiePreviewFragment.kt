/*
 * Loads a Lottie animation from the resource's primary file URL into a view-scoped binding and
 * toggles three views between loading, playing and failure states. onViewCreated checks the URL
 * and starts loadAnimation. That method registers load and failure callbacks, then starts the URL
 * load. Each callback first checks, through isCurrentLoad, that its creation stamp and view still
 * match the live ones. onDestroyView detaches those callbacks and stops playback before the
 * binding is dropped.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.landemex.LogRegistry
import app.preview2.LottieLoadingBinding
import app.resource.primaryFileUrl
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.cybetor.core.models.resource.ResourceInfo

/**
 * Remote Lottie JSON preview.
 *
 * Uses [LottieAnimationView] with [LottieAnimationView.setAnimationFromUrl]; the composition-loaded
 * listener and [LottieAnimationView.setFailureListener] are registered before load. The outcome is
 * reported through [BasePreviewFragment.sendContentReady] / [BasePreviewFragment.sendContentFailed].
 */
class LottiePreviewFragment : BasePreviewFragment() {

  /**
   * Holds a value only between onCreateView and onDestroyView; binding throws outside that window,
   * so late callbacks read _binding instead.
   */
  private var _binding: LottieLoadingBinding? = null
  val binding get() = _binding!!

  companion object {
    fun newInstance(resource: ResourceInfo, renderToken: String): LottiePreviewFragment =
      LottiePreviewFragment().apply {
        arguments =
          newArguments(
            resource = resource,
            renderToken = renderToken,
          )
      }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = LottieLoadingBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    // Callbacks are detached and the looping animation stopped while the view still exists, so a
    // result arriving after teardown cannot reach this view.
    _binding?.lottieView?.let { lv ->
      lv.removeAllLottieOnCompositionLoadedListener()
      lv.setFailureListener(null)
      lv.cancelAnimation()
      lv.clearAnimation()
    }
    super.onDestroyView()
    // Cleared after super so teardown code in the base class still sees the binding.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val url = resourceInfo.primaryFileUrl()
    // An empty URL skips loading entirely and goes straight to the failure state.
    if (url.isEmpty()) {
      showLottieFailure()
      return
    }
    loadAnimation(url)
  }

  fun loadAnimation(url: String) {
    showLottieLoading()
    // The stamp is captured now so callbacks can later tell whether they belong to this view
    // generation.
    val createdAt = viewCreatedAt
    val lv = binding.lottieView
    // RESTART with INFINITE replays the animation from the start endlessly once it plays.
    lv.repeatMode = LottieDrawable.RESTART
    lv.repeatCount = LottieDrawable.INFINITE
    // Both callbacks are added before setAnimationFromUrl so a result delivered as soon as loading
    // starts is not missed.
    lv.addLottieOnCompositionLoadedListener { composition -> onLottieLoaded(this, lv, createdAt, composition) }
    lv.setFailureListener { t -> onLottieLoadFailed(this, createdAt, lv, url, t) }
    lv.setAnimationFromUrl(url)
  }

  private fun showLottieLoading() {
    val b = _binding ?: return
    b.loadingView.visibility = View.VISIBLE
    b.lottieView.visibility = View.GONE
    b.headerLayout.visibility = View.GONE
  }

  fun showAnimation() {
    val b = _binding ?: return
    b.loadingView.visibility = View.GONE
    b.lottieView.visibility = View.VISIBLE
    b.headerLayout.visibility = View.GONE
  }

  /**
   * The failure state shows only headerLayout and also reports the failure to the host.
   */
  private fun showLottieFailure() {
    val b = _binding ?: return
    b.loadingView.visibility = View.GONE
    b.lottieView.visibility = View.GONE
    b.headerLayout.visibility = View.VISIBLE
    sendContentFailed("lottie_failed")
  }

  // A callback only counts while the view it was registered on is still the current one.
  private fun LottiePreviewFragment.isCurrentLoad(createdAt: Long, lv: LottieAnimationView): Boolean =
    isGenerationCurrent(createdAt) && _binding?.lottieView === lv

  private fun LottiePreviewFragment.onLottieLoaded(
    fragment: LottiePreviewFragment,
    lv: LottieAnimationView,
    createdAt: Long,
    composition: LottieComposition,
  ) {
    // Drops results from a load started for an earlier view or generation.
    if (!fragment.isCurrentLoad(createdAt, lv)) return
    fragment.showAnimation()
    lv.playAnimation()
    fragment.sendContentReady("lottie_loaded")
  }

  private fun LottiePreviewFragment.onLottieLoadFailed(
    fragment: LottiePreviewFragment,
    createdAt: Long,
    lv: LottieAnimationView,
    url: String,
    t: Throwable?,
  ) {
    if (!fragment.isCurrentLoad(createdAt, lv)) return
    // Logging happens only when enabled or alwaysLog is set and at least one logger exists; each
    // logger gets the URL and the throwable.
    if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers.isNotEmpty()) {
      val message = "Lottie load failed url=$url"
      for (logger in LogRegistry.loggers) {
        logger.w("LottiePreviewFragment", message, t)
      }
    }
    fragment.showLottieFailure()
  }
}
