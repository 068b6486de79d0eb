/*
 * Shows one image resource in a zoomable photo view, loading a full-quality URL with an optional
 * separate thumbnail, and reports the outcome through the base fragment's content-ready or
 * content-failed events. onViewCreated picks the URLs, shows a placeholder and starts the load.
 * Each load callback first checks isActiveImageView, so a callback that arrives after the view was
 * destroyed or recreated changes nothing. A successful load hides the placeholder, and a failure,
 * or having no URL at all, shows the header layout instead.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybetor.core.models.resource.ResourceInfo
import app.preview2.PhotoPreviewBinding
import io.getstream.photoview.PhotoView
import app.landemex.LogRegistry
import app.photo.applyDefaultScales
import app.photo.loadWithGlideProgressive

public class ImagePreviewFragment : BasePreviewFragment() {
    public companion object {

        /**
         * The resource and render token go into the fragment arguments, so the Android framework
         * restores them when it recreates the fragment.
         */
        public fun newInstance(resource: ResourceInfo, renderToken: String): ImagePreviewFragment =
            ImagePreviewFragment().apply {
                arguments = newArguments(
                    resource = resource,
                    renderToken = renderToken,
                )
            }
    }

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and requireBinding
     * throws IllegalStateException outside that window.
     */
    private var binding: PhotoPreviewBinding? = null
    private val requireBinding: PhotoPreviewBinding
        get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PhotoPreviewBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Load callbacks reach the views through binding?, so clearing it here turns late
        // callbacks into no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value is captured before the load starts, so callbacks can tell whether they still
        // belong to this view generation.
        val createdAt = viewCreatedAt
        val photoView = requireBinding.photoView
        photoView.applyDefaultScales()
        requireBinding.imagePlaceholder.visibility = View.VISIBLE
        requireBinding.headerLayout.visibility = View.GONE

        val url = resourceInfo.resolveImageUrl()
        // The result is empty only when all five URL fields are empty.
        if (url.isEmpty()) {
            logWarning { "image url empty resource=${resourceInfo.fileName}" }
            showImageFailed()
            return
        }
        photoView.loadWithGlideProgressive(
            highQualityUrl = url,
            thumbnailUrl = resourceInfo.resolveThumbnailUrl(url),
            onThumbnailReady = {
                if (isActiveImageView(createdAt, photoView)) {
                    // A thumbnail hides the placeholder but does not report content ready; only
                    // the full-quality success does.
                    binding?.imagePlaceholder?.visibility = View.GONE
                    binding?.headerLayout?.visibility = View.GONE
                }
            },
            onSuccess = {
                if (isActiveImageView(createdAt, photoView)) {
                    binding?.imagePlaceholder?.visibility = View.GONE
                    binding?.headerLayout?.visibility = View.GONE
                    sendContentReady("image_loaded")
                }
            },
            onError = {
                if (isActiveImageView(createdAt, photoView)) {
                    logWarning { "image load failed url=$url" }
                    showImageFailed()
                }
            },
        )
    }

    private fun isActiveImageView(createdAt: Long, photoView: PhotoView): Boolean {
        // A recreated view inflates a new PhotoView, so the reference check drops callbacks aimed
        // at the old one even when the generation check alone would pass.
        return isGenerationCurrent(createdAt) && binding?.photoView === photoView
    }

    private fun showImageFailed() {
        binding?.imagePlaceholder?.visibility = View.GONE
        binding?.headerLayout?.visibility = View.VISIBLE
        sendContentFailed("image_failed")
    }

}

private const val TAG = "ImagePreviewFragment"

// Forwards a warning to every registered logger while logging is switched on.
private inline fun logWarning(error: Throwable? = null, message: () -> String) {
    // The message lambda runs only when logging is on and at least one logger is registered, so
    // the string is never built otherwise.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
        val text = message()
        for (logger in LogRegistry.loggers()) {
            logger.w(TAG, text, error)
        }
    }
}

private fun ResourceInfo.resolveImageUrl(): String {
    // Fields are tried in this order: with originalUrl empty and thumbnailUrl set, the thumbnail
    // becomes the main image.
    return originalUrl.ifEmpty { thumbnailUrl }
        .ifEmpty { previewUrl }
        .ifEmpty { fileUrl }
        .ifEmpty { url }
}

private fun ResourceInfo.resolveThumbnailUrl(imageUrl: String): String {
    // In that case the thumbnail equals the image URL, so this returns empty and no separate
    // thumbnail load is requested.
    return thumbnailUrl.takeIf { it.isNotBlank() && it != imageUrl }.orEmpty()
}
