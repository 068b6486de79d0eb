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
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.ResourceTypes
import app.ui.resource.ResourceSetters

/**
 * Placeholder for an artifact preview. Most types show a single centred icon; audio and video show
 * artwork plus a centred overlay icon. Starts GONE until a show method is called.
 */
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
     * Children added without params fill this view.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    init {
        // Build the children in code when the layout can't be inflated.
        if (!inflateLayout(context)) {
            // Drop any children left by a partial inflate, so findViewById resolves to the views
            // built in code.
            removeAllViews()
            buildChildViews(context)
        }

        // Both the inflated layout and buildChildViews must supply every id below; otherwise
        // requireChild throws during construction.
        imageFrame = requireChild(ResourceIds.q2) as FrameLayout
        imageView = requireChild(ResourceIds.r2) as ImageView

        audioFrame = requireChild(ResourceIds.g2) as FrameLayout
        audioImage = requireChild(ResourceIds.h2) as ImageView

        videoFrame = requireChild(ResourceIds.n3) as FrameLayout
        videoImage = requireChild(ResourceIds.o3) as ImageView

        overlayFrame = requireChild(ResourceIds.K2) as FrameLayout
        overlayImage = requireChild(ResourceIds.J2) as ImageView

        visibility = View.GONE
    }

    fun showPreview(previewType: PreviewType) {
        // Reset every frame first, so calls in any order leave only the frames for this type
        // visible.
        hideFrames()
        visibility = View.VISIBLE
        when (previewType) {
            PreviewType.AUDIO -> {
                ResourceSetters.setImageViewResource(audioImage, DrawableIds.O)
                // The overlay icons are set on every call, whichever path built the children.
                applyFallbackIcons()
                audioFrame.visibility = View.VISIBLE
                overlayFrame.visibility = View.VISIBLE
            }
            PreviewType.VIDEO -> {
                ResourceSetters.setImageViewResource(videoImage, DrawableIds.T)
                applyFallbackIcons()
                videoFrame.visibility = View.VISIBLE
                overlayFrame.visibility = View.VISIBLE
            }
            else -> {
                ResourceSetters.setImageViewResource(imageView, previewIconRes(previewType))
                imageFrame.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Audio and video keep only the overlay visible; every other type hides the whole view.
     */
    fun showPreviewOrHide(previewType: PreviewType) {
        if (previewType == PreviewType.AUDIO || previewType == PreviewType.VIDEO) {
            showFallbackOverlay()
        } else {
            hidePreview()
        }
    }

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

    private fun buildChildViews(context: Context) {
        val imageFrame = FrameLayout(context).apply {
            id = ResourceIds.q2
            visibility = View.GONE
        }
        val imageView = ImageView(context).apply {
            id = ResourceIds.r2
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val audioFrame = FrameLayout(context).apply {
            id = ResourceIds.g2
            visibility = View.GONE
        }
        val audioImage = ImageView(context).apply {
            id = ResourceIds.h2
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val videoFrame = FrameLayout(context).apply {
            id = ResourceIds.n3
            visibility = View.GONE
        }
        val videoImage = ImageView(context).apply {
            id = ResourceIds.o3
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        val overlayFrame = FrameLayout(context).apply {
            id = ResourceIds.K2
            visibility = View.GONE
        }
        val overlayImage = ImageView(context).apply {
            id = ResourceIds.J2
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        // Each frame fills this view, except overlayFrame, which is sized and centred on its own.
        // The frames are stacked so the overlay draws above the audio or video artwork.
        addView(
            imageFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        imageFrame.addView(
            imageView,
            LayoutParams(
                getDimensionPxOrWrap(LayoutIds.K),
                getDimensionPxOrWrap(LayoutIds.K),
                Gravity.CENTER,
            ),
        )

        addView(
            audioFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        audioFrame.addView(
            audioImage,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDimensionPxOrWrap(LayoutIds.G),
                Gravity.CENTER,
            ),
        )

        addView(
            videoFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        videoFrame.addView(
            videoImage,
            LayoutParams(
                getDimensionPxOrWrap(LayoutIds.a0),
                getDimensionPxOrWrap(LayoutIds.a0),
                Gravity.TOP or Gravity.END,
            ).apply {
                // A missing dimension gives no margin here, rather than WRAP_CONTENT.
                topMargin = getDimensionPxOrZero(LayoutIds.Z)
                marginEnd = getDimensionPxOrZero(LayoutIds.Y)
            },
        )

        addView(
            overlayFrame,
            LayoutParams(
                getDimensionPxOrWrap(LayoutIds.U),
                getDimensionPxOrWrap(LayoutIds.U),
                Gravity.CENTER,
            ),
        )
        overlayFrame.addView(
            overlayImage,
            LayoutParams(
                getDimensionPxOrWrap(LayoutIds.T),
                getDimensionPxOrWrap(LayoutIds.T),
                Gravity.CENTER,
            ).apply {
                marginStart = getDimensionPxOrZero(LayoutIds.S)
            },
        )
    }

    private fun inflateLayout(context: Context): Boolean =
        runCatching {
            LayoutInflater.from(context).inflate(
                ResourceTypes.i0,
                this,
                true,
            )
        }.isSuccess

    private fun hideFrames() {
        imageFrame.visibility = View.GONE
        audioFrame.visibility = View.GONE
        videoFrame.visibility = View.GONE
        overlayFrame.visibility = View.GONE
    }

    private fun requireChild(id: Int): View =
        findViewById(id)
            ?: error("Missing fallback preview child: $id")

    private fun applyFallbackIcons() {
        ResourceSetters.setViewBackground(overlayFrame, DrawableIds.j)
        ResourceSetters.setImageViewResource(overlayImage, DrawableIds.n0)
    }

    /**
     * A when with no else branch, so adding a PreviewType constant won't compile until it is
     * mapped here.
     */
    private fun previewIconRes(previewType: PreviewType): Int =
        when (previewType) {
            PreviewType.PDF, PreviewType.DOCUMENT -> DrawableIds.P
            PreviewType.SKILL -> DrawableIds.P
            PreviewType.EXCEL -> DrawableIds.Q
            PreviewType.PPT -> DrawableIds.S
            PreviewType.IMAGE, PreviewType.POSTER -> DrawableIds.R
            PreviewType.WEBSITE -> DrawableIds.P
            PreviewType.AUDIO -> DrawableIds.O
            PreviewType.VIDEO -> DrawableIds.P
            PreviewType.UNKNOWN -> DrawableIds.P
        }

    /**
     * getDimensionPixelSize throws for a missing resource; WRAP_CONTENT lets the child size to its
     * drawable instead.
     */
    private fun getDimensionPxOrWrap(resId: Int): Int =
        runCatching {
            resources.getDimensionPixelSize(resId)
        }.getOrDefault(ViewGroup.LayoutParams.WRAP_CONTENT)

    private fun getDimensionPxOrZero(resId: Int): Int =
        runCatching {
            resources.getDimensionPixelSize(resId)
        }.getOrDefault(0)
}
