/*
 * Shows the file name and a hint for a resource that has no preview, and reports content ready as
 * soon as the text is bound. When the lowercased file type is in `UnsupportedExtensions` and the
 * primary URL is non-empty, the title is shown and a tap on it sends a `PreviewAction.OpenUrl`
 * analytics event. Otherwise the title is hidden and no click listener is set.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.preview.StringRes
import app.preview2.TextImageBinding
import app.resource.primaryUrl
import com.cybetor.core.models.resource.ResourceInfo
import previewbus.Analytics
import previewbus.PreviewAction

internal class UnsupportedFragment : BasePreviewFragment() {
  private var binding: TextImageBinding? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = TextImageBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Falls back to the resource name when fileName is empty.
    val fileName = resourceInfo.fileName.ifEmpty { resourceInfo.name }
    requireBinding().subtitleText.text = fileName
    requireBinding().footerText.text = getString(StringRes.unsupported_preview_hint)
    // Sent before the extension check, since the bound text does not depend on it.
    sendContentReady("unsupported_bound")

    // Lowercased so "ZIP" matches "zip" in the set.
    val extension = resourceInfo.fileType.lowercase()
    val primaryUrl = resourceInfo.primaryUrl()
    val supported = extension in UnsupportedExtensions && primaryUrl.isNotEmpty()

    requireBinding().titleText.visibility = if (supported) View.VISIBLE else View.GONE
    if (supported) {
      requireBinding().titleText.setOnClickListener { _ ->
        openExternal(primaryUrl, fileName)
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  private fun requireBinding(): TextImageBinding {
    return binding!!
  }

  private fun openExternal(url: String, fileName: String) {
    Analytics.send(
      PreviewAction.OpenUrl(url),
    )
  }

  companion object {
    fun newInstance(
      resource: ResourceInfo,
      renderToken: String,
    ): UnsupportedFragment {
      return UnsupportedFragment().apply {
        arguments = newArguments(resource = resource, renderToken = renderToken)
      }
    }

    private val UnsupportedExtensions = setOf(
      "zip",
      "rar",
      "tar",
      "altavik_7z",
      "doc",
      "docx",
    )
  }
}
