/*
 * Shows a remote plain-text resource in a list: the URL from resourceInfo is downloaded with
 * OkHttp into a cache file, read back whole as UTF-8 and handed to LogListAdapter in chunks.
 * Network and file work run on Dispatchers.IO, while adapter and view updates switch to Main and
 * are skipped unless isGenerationCurrent holds for the viewCreatedAt value captured when the view
 * was created. The outcome is reported through sendContentReady or, via showFailure,
 * sendContentFailed. The binding and the temporary file belong to the current view and are
 * released in onDestroyView.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.preview2.RecyclerPageBinding
import com.cybetor.core.models.resource.ResourceInfo
import dagger.hilt.android.AndroidEntryPoint
import app.fetch.AuthAwareContentFetcher
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landemex.LogRegistry
import network.await
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import app.resource.primaryFileUrl
import app.ui.log.LogListAdapter

@AndroidEntryPoint
class PlainTextFragment : Hilt_PlainTextFragment() {
  @Inject lateinit var fetcher: AuthAwareContentFetcher
  @Inject lateinit var okHttpClient: OkHttpClient

  /**
   * Non-null only between onCreateView and onDestroyView; background steps re-check it on Main
   * before touching views.
   */
  private var binding: RecyclerPageBinding? = null
  /**
   * Remembered so onDestroyView can delete the download even if the coroutine never finished.
   */
  private var tmpFile: File? = null

  /**
   * Created once per fragment, so it outlives each view; onDestroyView detaches it from the
   * RecyclerView.
   */
  private val adapter = LogListAdapter()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = RecyclerPageBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaching the adapter keeps the fragment-scoped adapter from holding on to the destroyed
    // RecyclerView.
    binding?.listView?.adapter = null
    binding = null
    tmpFile?.let { f ->
      runCatching { if (f.exists()) f.delete() }
        .onFailure { t ->
          run l@{
            val reg = LogRegistry
            // Logging is skipped unless the registry is enabled or forced and has at least one
            // logger; the same guard repeats below.
            if (!reg.isEnabled() && !reg.forceEnabled) return@l
            val log = reg.loggers()
            if (log.isEmpty()) return@l
            reg.loggers().forEach { l -> l.w("PlainTextFragment", "tmpFile delete fail ${f.absolutePath}", t) }
          }
        }
    }
    tmpFile = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val recycler = requireBinding().listView
    recycler.layoutManager = LinearLayoutManager(requireContext())
    recycler.adapter = adapter

    val url = resourceInfo.primaryFileUrl()
    if (url.isEmpty()) {
      run l@{
        val reg = LogRegistry
        if (!reg.isEnabled() && !reg.forceEnabled) return@l
        val log = reg.loggers()
        if (log.isEmpty()) return@l
        reg.loggers().forEach { l -> l.w("PlainTextFragment", "empty url", null) }
      }
      showFailure()
      return
    }

    // The value captured at view creation is passed through, and the UI is touched only while
    // isGenerationCurrent(gen) still holds.
    val gen = viewCreatedAt
    viewLifecycleOwner.lifecycleScope.launch {
      // The result is checked against gen, because the view may have been recreated while the
      // download ran.
      val ok = withContext(Dispatchers.IO) { fetchAndChunk(url, gen) }
      coroutineContext.ensureActive()
      if (!isGenerationCurrent(gen)) return@launch
      if (!ok) showFailure() else sendContentReady("text_bound")
    }
  }

  /**
   * Throws if called before onCreateView or after onDestroyView.
   */
  private fun requireBinding(): RecyclerPageBinding = binding!!

  private suspend fun fetchAndChunk(url: String, viewCreatedAt: Long): Boolean {
    // The timestamp in the name gives each fetch its own file in the app cache.
    val tmp = File(requireContext().cacheDir, "preview_txt_${System.currentTimeMillis()}.txt")
    tmpFile = tmp
    // When no headers are returned, the request is sent without extra headers.
    val headers = fetcher.buildHeaders(url)
    val request = Request.Builder()
      .url(url)
      .apply { headers?.forEach { (k, v) -> addHeader(k, v) } }
      .build()
    return try {
      val call = okHttpClient.newCall(request)
      // The response is closed by use once the body has been written or rejected.
      val success = call.await().use { resp ->
        if (!resp.isSuccessful) {
          run l@{
            val reg = LogRegistry
            if (!reg.isEnabled() && !reg.forceEnabled) return@l
            val log = reg.loggers()
            if (log.isEmpty()) return@l
            reg.loggers().forEach { l -> l.w("PlainTextFragment", "fetch fail url=$url code=${resp.code}", null) }
          }
          false
        } else {
          // A missing body counts as a failed fetch.
          val body = resp.body ?: return@use false
          writeBodyToFile(body, url, tmp)
        }
      }
      if (!success) return false

      try {
        streamFileChunks(tmp, viewCreatedAt)
        true
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        run l@{
          val reg = LogRegistry
          if (!reg.isEnabled() && !reg.forceEnabled) return@l
          val log = reg.loggers()
          if (log.isEmpty()) return@l
          reg.loggers().forEach { l -> l.w("PlainTextFragment", "decodeAndChunk exception url=$url", e) }
        }
        false
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      run l@{
        val reg = LogRegistry
        if (!reg.isEnabled() && !reg.forceEnabled) return@l
        val log = reg.loggers()
        if (log.isEmpty()) return@l
        reg.loggers().forEach { l -> l.w("PlainTextFragment", "download exception url=$url", e) }
      }
      false
    }
  }

  /**
   * Copies the body to tmp in 8192-byte blocks and returns true once both streams are closed; any
   * I/O exception propagates to the outer catch in fetchAndChunk, which returns false.
   */
  private suspend fun writeBodyToFile(body: ResponseBody, url: String, tmp: File): Boolean {
    val totalBytes = body.contentLength()
    var downloaded = 0L
    var lastPercent = -1
    val buf = ByteArray(8192)
    var n: Int
    body.byteStream().use { inp ->
      FileOutputStream(tmp).use { out ->
        while (true) {
          // Checked before each read, so cancelling the view's scope stops the download between
          // blocks.
          coroutineContext.ensureActive()
          n = inp.read(buf)
          if (n < 0) break
          if (n == 0) continue
          out.write(buf, 0, n)
          downloaded += n
          if (totalBytes > 0L) {
            val pct = ((downloaded * 100L) / totalBytes).toInt()
            if (pct != lastPercent) lastPercent = pct
          }
        }
      }
    }
    run l@{
      val reg = LogRegistry
      if (!reg.isEnabled() && !reg.forceEnabled) return@l
      val log = reg.loggers()
      if (log.isEmpty()) return@l
      reg.loggers().forEach { l ->
        l.w(
          "PlainTextFragment",
          "stream ok url=$url size=$downloaded total=$totalBytes tmp=${tmp.absolutePath}",
          null,
        )
      }
    }
    return true
  }

  private suspend fun streamFileChunks(file: File, viewCreatedAt: Long) {
    // The whole file is held in memory as one string before chunking.
    val full = file.bufferedReader(Charsets.UTF_8).use { it.readText() }
    if (full.isEmpty()) {
      withContext(Dispatchers.Main) {
        if (!isGenerationCurrent(viewCreatedAt) || binding == null) return@withContext
        adapter.appendItems(emptyList(), false)
        showFailure()
      }
      throw CancellationException("empty text file")
    }

    // The text is handed to the adapter in pieces so a large file does not land in one item.
    val chunkSize = 512 * 1000
    var offset = 0
    while (offset < full.length) {
      // For 1,200,000 characters the pieces are [0,512000), [512000,1024000) and
      // [1024000,1200000); the flag passed to appendItems is true for the first two and false for
      // the last.
      val end = minOf(offset + chunkSize, full.length)
      val chunk = full.substring(offset, end)
      val isLast = end >= full.length

      withContext(Dispatchers.Main) {
        // If the view is gone or replaced, this chunk is dropped but the loop continues to the end
        // of the text.
        if (!isGenerationCurrent(viewCreatedAt) || binding == null) return@withContext
        adapter.appendItems(listOf(chunk), !isLast)
      }

      offset = end
    }
  }

  private fun showFailure() {
    // Called from onViewCreated with a binding, and from the IO path only after the binding check
    // on Main.
    binding?.titleText?.isVisible = true
    sendContentFailed("text_failed")
  }

  companion object {
    fun newInstance(
      resource: ResourceInfo,
      renderToken: String,
    ) = PlainTextFragment().apply {
      // Both values travel in the fragment arguments, so they are restored when the fragment is
      // recreated.
      arguments = newArguments(resource, renderToken = renderToken)
    }
  }
}
