/*
 * Downloads a markdown file through the injected fetcher and binds its text to the markdown view
 * with link-handling callbacks. onViewCreated validates the URL, stamps the view generation and
 * launches a coroutine scoped to the view lifecycle. After the fetch, the coroutine checks
 * cancellation and generation before touching the UI. A null result logs a warning and reports
 * failure, and bound content reports readiness.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.landemex.LogRegistry
import app.fetch.AuthAwareContentFetcher
import app.links.MarkdownLinkHandler
import app.preview2.MarkdownBinding
import app.resource.primaryFileUrl
import com.cybetor.core.models.resource.ResourceInfo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Renders fetched markdown content in the markdown view.
 * Bound content is reported to the host via [BasePreviewFragment.sendContentReady].
 */
@AndroidEntryPoint
internal class MarkdownPreviewFragment : Hilt_MarkdownPreviewFragment() {

  /**
   * Returns the file bytes, or null when the fetch fails.
   */
  @Inject
  lateinit var fetcher: AuthAwareContentFetcher

  private var _binding: MarkdownBinding? = null
  val binding get() = _binding!!

  companion object {
    fun newInstance(resource: ResourceInfo, renderToken: String): MarkdownPreviewFragment =
      MarkdownPreviewFragment().apply {
        arguments =
          newArguments(
            resource = resource,
            renderToken = renderToken,
          )
      }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = MarkdownBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val url = resourceInfo.primaryFileUrl()
    // An empty URL reports failure without launching any fetch.
    if (url.isEmpty()) { showMarkdownFailure(); return }
    val createdAt = viewCreatedAt
    // The coroutine is cancelled when the view is destroyed, since it runs in viewLifecycleOwner's
    // scope.
    viewLifecycleOwner.lifecycleScope.launch {
      val md = fetcher.fetch(url)
      // Throws CancellationException if the view went away during the fetch, ending the coroutine
      // before any UI work.
      kotlin.coroutines.coroutineContext.ensureActive()
      // Ignores results that belong to an earlier view generation.
      if (!isGenerationCurrent(createdAt)) return@launch
      if (md == null) {
        showMarkdownFailureLog(url)
        showMarkdownFailure(); return@launch
      }
      // The fetched bytes are decoded as UTF-8.
      val content = String(md, Charsets.UTF_8)
      val b = _binding ?: return@launch
      b.markdownView.setMarkdown(
        content,
        callbacks = MarkdownLinkHandler.createMarkdownConfig(requireContext())
      )
      sendContentReady("markdown_bound")
    }
  }

  /**
   * Failure only reveals titleText and reports to the host; the markdown view is left untouched.
   */
  private fun showMarkdownFailure() {
    _binding?.titleText?.visibility = View.VISIBLE
    sendContentFailed("markdown_failed")
  }

  private fun MarkdownPreviewFragment.showMarkdownFailureLog(url: String) {
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
      val message = "markdown fetch failed url=$url"
      for (logger in LogRegistry.loggers) {
        logger.w("MarkdownPreviewFragment", message, null)
      }
    }
  }
}
