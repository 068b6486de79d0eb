/*
 * Shows a placeholder for an artifact preview using four sibling frames inside this FrameLayout,
 * with at most two visible at once. The children come from a layout resource, or are built in code
 * if inflation throws. Init then looks them all up by id, so both paths must supply every id. Each
 * public method first hides all frames through hideFrames, then shows what matches the
 * PreviewType. Audio and video get a media image plus the centered play overlay; every other type
 * gets a centered type icon.
 */
package com.altavik.feature.project_detail.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.chat.artifact.PreviewType
import com.fenvetra.tiangong.R

internal class ProjectDetailArtifactFallbackPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageFrame: FrameLayout
    private val imageView: ImageView

    private val audioFrame: FrameLayout
    private val audioImage: ImageView

    private val videoFrame: FrameLayout
    private val videoImage: ImageView

    private val overlayFrame: FrameLayout
    private val overlayImage: ImageView

    /**
     * Children added without explicit params fill the whole view.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    init {
        // Build the children in code when the layout can't be inflated.
        if (!inflateLayout(context)) {
            // Clears any children that inflate may have added before it failed.
            removeAllViews()
            buildChildViews(context)
        }

        // requireChild throws IllegalStateException if either path missed an id, so construction
        // fails instead of leaving an unset field.
        imageFrame = requireChild(R.id.project_fallback_image_frame) as FrameLayout
        imageView = requireChild(R.id.project_fallback_image) as ImageView

        audioFrame = requireChild(R.id.project_fallback_audio_frame) as FrameLayout
        audioImage = requireChild(R.id.project_fallback_audio_image) as ImageView

        videoFrame = requireChild(R.id.project_fallback_video_frame) as FrameLayout
        videoImage = requireChild(R.id.project_fallback_video_image) as ImageView

        overlayFrame = requireChild(R.id.project_fallback_overlay_frame) as FrameLayout
        overlayImage = requireChild(R.id.project_fallback_overlay_image) as ImageView

        // The view stays hidden until a show method runs.
        visibility = View.GONE
    }

    fun showPreview(previewType: PreviewType) {
        hideFrames()
        visibility = View.VISIBLE
        // AUDIO and VIDEO make two frames visible, the media frame and the overlay. The else
        // branch shows only the image frame.
        when (previewType) {
            PreviewType.AUDIO -> {
                audioImage.setImageResource(R.drawable.project_ic_audio)
                // The overlay background and play icon are applied on every show rather than once
                // in init.
                applyFallbackIcons()
                audioFrame.visibility = View.VISIBLE
                overlayFrame.visibility = View.VISIBLE
            }
            PreviewType.VIDEO -> {
                videoImage.setImageResource(R.drawable.project_ic_video)
                applyFallbackIcons()
                videoFrame.visibility = View.VISIBLE
                overlayFrame.visibility = View.VISIBLE
            }
            else -> {
                // For example, EXCEL gets the sheet icon, and POSTER shares the image icon with
                // IMAGE.
                imageView.setImageResource(previewIconRes(previewType))
                imageFrame.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only AUDIO and VIDEO keep the view visible, and they show just the play overlay without the
     * media frame. All other types hide the view.
     */
    fun showPreviewOrHide(previewType: PreviewType) {
        if (previewType == PreviewType.AUDIO || previewType == PreviewType.VIDEO) {
            showFallbackOverlay()
        } else {
            hidePreview()
        }
    }

    /**
     * Shows the overlay alone, with no media or type image behind it.
     */
    fun showFallbackOverlay() {
        hideFrames()
        visibility = View.VISIBLE
        applyFallbackIcons()
        overlayFrame.visibility = View.VISIBLE
    }

    fun hidePreview() {
        hideFrames()
        visibility = View.GONE
    }

    /**
     * Creates views with the same ids that init looks up, each frame starting GONE. A missing
     * dimension resource falls back to WRAP_CONTENT for sizes and 0 for margins.
     */
    private fun buildChildViews(context: Context) {
        val imageFrame = FrameLayout(context).apply {
            id = R.id.project_fallback_image_frame
            visibility = View.GONE
        }
        val imageView = ImageView(context).apply {
            id = R.id.project_fallback_image
            // The images are decorative and hidden from accessibility services.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val audioFrame = FrameLayout(context).apply {
            id = R.id.project_fallback_audio_frame
            visibility = View.GONE
        }
        val audioImage = ImageView(context).apply {
            id = R.id.project_fallback_audio_image
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val videoFrame = FrameLayout(context).apply {
            id = R.id.project_fallback_video_frame
            visibility = View.GONE
        }
        val videoImage = ImageView(context).apply {
            id = R.id.project_fallback_video_image
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        val overlayFrame = FrameLayout(context).apply {
            id = R.id.project_fallback_overlay_frame
            visibility = View.GONE
        }
        val overlayImage = ImageView(context).apply {
            id = R.id.project_fallback_overlay_image
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        // Add order sets drawing order, and the overlay frame is added last so it draws above the
        // other frames.
        addView(
            imageFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        imageFrame.addView(
            imageView,
            LayoutParams(
                getDimensionPxOrWrap(R.dimen.project_fallback_icon_size),
                getDimensionPxOrWrap(R.dimen.project_fallback_icon_size),
                Gravity.CENTER,
            ),
        )

        addView(
            audioFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        // The audio image spans the full width at a fixed height and is centered vertically.
        audioFrame.addView(
            audioImage,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDimensionPxOrWrap(R.dimen.project_fallback_audio_height),
                Gravity.CENTER,
            ),
        )

        addView(
            videoFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        // The video image is a small icon pinned to the top-end corner with margins, not a
        // full-frame image.
        videoFrame.addView(
            videoImage,
            LayoutParams(
                getDimensionPxOrWrap(R.dimen.project_fallback_video_icon_size),
                getDimensionPxOrWrap(R.dimen.project_fallback_video_icon_size),
                Gravity.TOP or Gravity.END,
            ).apply {
                topMargin = getDimensionPxOrZero(R.dimen.project_fallback_video_icon_margin_top)
                marginEnd = getDimensionPxOrZero(R.dimen.project_fallback_video_icon_margin_end)
            },
        )

        // The same dimension is used for width and height, giving a square, centered overlay.
        addView(
            overlayFrame,
            LayoutParams(
                getDimensionPxOrWrap(R.dimen.project_fallback_overlay_size),
                getDimensionPxOrWrap(R.dimen.project_fallback_overlay_size),
                Gravity.CENTER,
            ),
        )
        overlayFrame.addView(
            overlayImage,
            LayoutParams(
                getDimensionPxOrWrap(R.dimen.project_fallback_overlay_icon_size),
                getDimensionPxOrWrap(R.dimen.project_fallback_overlay_icon_size),
                Gravity.CENTER,
            ).apply {
                // With CENTER gravity, FrameLayout offsets by half the start margin, nudging the
                // play icon toward the end side.
                marginStart = getDimensionPxOrZero(R.dimen.project_fallback_overlay_icon_margin_start)
            },
        )
    }

    /**
     * Inflates into this view with attachToRoot true. Any throwable is reported as false instead
     * of failing construction.
     */
    private fun inflateLayout(context: Context): Boolean =
        runCatching {
            LayoutInflater.from(context).inflate(
                R.layout.project_detail_artifact_fallback_preview,
                this,
                true,
            )
        }.isSuccess

    /**
     * Leaves the root view's visibility to the caller.
     */
    private fun hideFrames() {
        imageFrame.visibility = View.GONE
        audioFrame.visibility = View.GONE
        videoFrame.visibility = View.GONE
        overlayFrame.visibility = View.GONE
    }

    /**
     * findViewById searches this view's whole subtree, including views nested inside the frames.
     */
    private fun requireChild(id: Int): View =
        findViewById(id)
            ?: error("Missing fallback preview child: $id")

    private fun applyFallbackIcons() {
        overlayFrame.setBackgroundResource(R.drawable.project_fallback_overlay_background)
        overlayImage.setImageResource(R.drawable.ic_play)
    }

    /**
     * This when has no else branch, so every new PreviewType needs an entry here. Several types
     * share the document icon.
     */
    private fun previewIconRes(previewType: PreviewType): Int =
        when (previewType) {
            PreviewType.PDF, PreviewType.DOCUMENT -> R.drawable.project_ic_document
            PreviewType.SKILL -> R.drawable.project_ic_document
            PreviewType.EXCEL -> R.drawable.project_ic_sheet
            PreviewType.PPT -> R.drawable.project_ic_slides
            PreviewType.IMAGE, PreviewType.POSTER -> R.drawable.project_ic_image
            PreviewType.WEBSITE -> R.drawable.project_ic_document
            PreviewType.AUDIO -> R.drawable.project_ic_audio
            PreviewType.VIDEO -> R.drawable.project_ic_document
            PreviewType.UNKNOWN -> R.drawable.project_ic_document
        }

    /**
     * A missing resource makes getDimensionPixelSize throw, which is caught here.
     */
    private fun getDimensionPxOrWrap(resId: Int): Int =
        runCatching {
            resources.getDimensionPixelSize(resId)
        }.getOrDefault(ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Same lookup, but defaults to no margin.
     */
    private fun getDimensionPxOrZero(resId: Int): Int =
        runCatching {
            resources.getDimensionPixelSize(resId)
        }.getOrDefault(0)
}
