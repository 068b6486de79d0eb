/*
 * Thin extension helpers. Two of them set a view's enabled state together with a dimmed alpha. The
 * rest pass the receiver artifact model to the matching PreviewHelpers function and return its
 * result unchanged. Several names differ from the helper they call, so check the helper for
 * meaning.
 */
package chat.ui

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import app.artifact9.PreviewHelpers
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType

fun View.setEnabledWithAlpha(enabled: Boolean) {
    isEnabled = enabled
    // Disabled views drop to 0.45 alpha.
    alpha = if (enabled) 1f else 0.45f
}

fun View.setVisibleAndEnabled(enabled: Boolean) {
    // One flag both shows and enables, so a hidden view is also disabled and dimmed.
    isVisible = enabled
    setEnabledWithAlpha(enabled)
}

fun ChatV2ArtifactRenderModel.getPreviewText(previewType: PreviewType, view: View): String {
    return PreviewHelpers.buildPreviewSubtitle(this, previewType, view)
}

fun ChatV2ArtifactRenderModel.getPreviewList(): List<String> {
    return PreviewHelpers.buildSearchKeywords(this)
}

/**
 * Returns the result of resolvePreviewImageUrl, which may be null.
 */
fun ChatV2ArtifactRenderModel.getPreviewLabel(previewType: PreviewType): String? {
    return PreviewHelpers.resolvePreviewImageUrl(this, previewType)
}

/**
 * Returns the cache key built from the given URL, not a URL.
 */
fun ChatV2ArtifactRenderModel.getPreviewUrl(previewUrl: String): String {
    return PreviewHelpers.buildPreviewCacheKey(this, previewUrl)
}

fun PreviewType.getPreviewScaleType(): ImageView.ScaleType {
    return PreviewHelpers.resolveScaleType(this)
}

fun ChatV2ArtifactRenderModel.getPreviewType(): PreviewType {
    return PreviewHelpers.resolvePreviewType(this)
}

fun ChatV2ArtifactRenderModel.getResourceFileType(previewType: PreviewType): ResourceFileType {
    return PreviewHelpers.resolveFileType(this, previewType)
}
