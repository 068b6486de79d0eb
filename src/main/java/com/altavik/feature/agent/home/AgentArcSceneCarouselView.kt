/*
 * Shows scene guides as an endlessly looping carousel bent along a circular arc, built from a
 * fixed pool of nine image slots. setGuides stores the list and builds the slots. Drags, flings,
 * snap animations and auto-scroll all change one shared value, scrollOffset, and then call
 * layoutItems. layoutItems maps each slot to a virtual position near the centre, binds its guide
 * image and sets its translation, rotation, scale and elevation, while dispatchIndexChanged turns
 * the rounded offset into a real guide index for the callback. Each slot first measures its image,
 * caching the size in a map shared by all slots, and only then loads the full image. Auto-scroll
 * advances one item every five seconds while it is enabled and attached with two or more guides;
 * touches pause it and finished animations restart it.
 */
package com.altavik.feature.agent.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import app.agent.home.AgentSceneGuideUiModel
import app.imageload.clearTarget
import app.imageload.loadBitmapSize
import app.imageload.loadImage
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class AgentArcSceneCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Angular step between neighbouring items: 6 degrees, about 0.1047 rad. Like the dimension
     * getters below, it is recomputed on every read, and those getters query resources each time.
     */
    private val itemAngleRad: Float
        get() = PI.toFloat() / 180f * 6f
    private val itemHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.agent_arc_scene_item_height)
    private val itemWidth: Int
        get() = resources.getDimensionPixelSize(R.dimen.agent_arc_scene_item_width)
    private val landscapeHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.agent_arc_scene_landscape_height)
    private val radiusPx: Float
        get() = resources.getDimension(R.dimen.agent_arc_scene_radius)

    /**
     * Receives the real guide index whenever the rounded scroll position lands on a different
     * guide, during drags and animations alike.
     */
    var onIndexChanged: ((Int) -> Unit)? = null

    /**
     * Receives currentIndex on a tap, meaning the guide under the centre when the finger lifts,
     * before the snap animation starts.
     */
    var onGuideClicked: ((Int) -> Unit)? = null

    private var guides: List<AgentSceneGuideUiModel> = emptyList()

    /**
     * Unbounded virtual position in item units, where each whole number centres one item.
     * toRealIndex wraps it onto the guides, so 7 with five guides shows guide 2.
     */
    private var scrollOffset: Float = 0f
    /**
     * Last reported real index, kept in the range 0 until guides.size; dispatchIndexChanged
     * compares against it to suppress repeat callbacks.
     */
    private var currentIndex: Int = 0
    /**
     * touchDownX measures the total travel used for tap detection, while lastTouchX gives the
     * delta between move events.
     */
    private var touchDownX: Float = 0f
    private var lastTouchX: Float = 0f
    private var scrollAnimator: ValueAnimator? = null
    private var velocityTracker: VelocityTracker? = null

    private var autoScrollEnabled: Boolean = false

    /**
     * Shared with every slot, so a size measured by one slot is reused by any slot showing the
     * same cache key.
     */
    private val imageSizeCache: MutableMap<String, ImageUrlResizer.ImageSize> = mutableMapOf()
    private val autoScrollRunnable = Runnable { scrollToNext() }
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Pixels a drag must travel to move one item, the horizontal shift of one arc step: with a 300
     * px radius, 300 × sin(6°) ≈ 31.4 px.
     */
    private val pixelsPerItem: Float
        get() = radiusPx * sin(itemAngleRad)

    init {
        clipChildren = false
        clipToPadding = false
        isClickable = true
    }

    /**
     * Returns early on an unchanged value, so repeated calls do not restart the five-second
     * countdown.
     */
    fun setAutoScrollEnabled(enabled: Boolean) {
        if (autoScrollEnabled == enabled) {
            return
        }
        autoScrollEnabled = enabled
        if (enabled) {
            scheduleAutoScroll()
        } else {
            removeCallbacks(autoScrollRunnable)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // scheduleAutoScroll posts nothing while the view is detached, so this is where a pending
        // auto-scroll resumes.
        scheduleAutoScroll()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoScrollRunnable)
        scrollAnimator?.cancel()
        // A cancelled scroll stops between items, so the carousel rests on the nearest one.
        scrollOffset = scrollOffset.roundToInt().toFloat()
        layoutItems()
        velocityTracker?.recycle()
        velocityTracker = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tall enough for an item plus the drop of a neighbour one step out, R(1 − cos 6°) ≈
        // 0.0055R, plus 16 dp of slack. The height is forced exactly, whatever the parent asks
        // for.
        val contentHeight = (itemHeight + radiusPx * (1f - cos(itemAngleRad)) +
            (DEFAULT_EXTRA_HEIGHT * Resources.getSystem().displayMetrics.density).toInt()).roundToInt()
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, contentHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Every slot sits at 0,0 at item size, and real placement comes from the translations set
        // in layoutItems, so scrolling never needs a new layout pass.
        children.forEach { child ->
            child.layout(0, 0, itemWidth, itemHeight)
        }
        layoutItems()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without guides there are no slots to scroll, so touches get the default handling.
        if (guides.isEmpty()) {
            return super.onTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the horizontal drag; the request is
                // released again on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Stops auto-scroll and any running snap, so the finger takes over from the
                // current fractional offset.
                removeCallbacks(autoScrollRunnable)
                scrollAnimator?.cancel()
                touchDownX = event.x
                lastTouchX = event.x
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply {
                    addMovement(event)
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val dx = event.x - lastTouchX
                lastTouchX = event.x
                // Dragging right lowers the offset and brings earlier guides to the centre: 62.8
                // px at 31.4 px per item moves two items.
                scrollOffset -= dx / pixelsPerItem
                layoutItems()
                dispatchIndexChanged()
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                velocityTracker?.addMovement(event)
                velocityTracker?.computeCurrentVelocity(1000)
                val velocityX = velocityTracker?.xVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null
                // A tap is an up event whose total horizontal travel from the down stays under the
                // touch slop; a cancel never counts as a tap.
                val isTap = event.actionMasked == MotionEvent.ACTION_UP && abs(event.x - touchDownX) < touchSlop
                if (isTap) {
                    onGuideClicked?.invoke(currentIndex)
                }
                val flingOffset = if (isTap) {
                    0f
                } else {
                    // Fling distance in items is velocity × 0.25 ÷ pixelsPerItem, so 1000 px/s at
                    // 31.4 px per item adds about 8 items.
                    velocityX * FLING_DAMPING / pixelsPerItem
                }
                // Rounding makes every release rest on a whole item, and a tap simply snaps to the
                // nearest one. Auto-scroll resumes only when this animation finishes.
                animateScrollTo((scrollOffset - flingOffset).roundToInt().toFloat())
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * A list reported as changed jumps straight to the clamped index and rebuilds the slots. An
     * unchanged list with a new index animates there instead. Both paths end by restarting the
     * auto-scroll countdown.
     */
    internal fun setGuides(newGuides: List<AgentSceneGuideUiModel>, selectedIndex: Int) {
        val hasChanged = AgentSceneGuideUtils.hasGuideChanged(guides, newGuides)
        guides = newGuides
        val clampedIndex = AgentSceneGuideUtils.clampIndex(newGuides, selectedIndex)
        if (hasChanged) {
            scrollAnimator?.cancel()
            currentIndex = clampedIndex
            scrollOffset = clampedIndex.toFloat()
            populateItems()
        } else if (clampedIndex != currentIndex) {
            val basePosition = scrollOffset.roundToInt()
            // Stays within the current lap: with five guides and offset 12.3, base 12 maps to
            // guide 2, so the lap starts at 10 and guide 4 targets 14, which may mean moving
            // backward.
            val targetPosition = basePosition - toRealIndex(basePosition) + clampedIndex
            // Set before animating, so each frame's dispatchIndexChanged compares the rounded
            // position against the new index.
            currentIndex = clampedIndex
            animateScrollTo(targetPosition.toFloat())
        }
        scheduleAutoScroll()
    }

    /**
     * Builds nine slots whatever the guide count; layoutItems rebinds them to guides as the offset
     * moves.
     */
    private fun populateItems() {
        removeAllViews()
        if (guides.isEmpty()) {
            return
        }

        repeat(VISIBLE_ITEM_COUNT) {
            addView(
                SceneItemView(
                    context = context,
                    imageSizeCache = imageSizeCache,
                    onImageSizeChanged = { layoutItems() }
                ),
                LayoutParams(itemWidth, itemHeight)
            )
        }
        layoutItems()
    }

    private fun layoutItems() {
        // Waits for guides, slots and a measured width, since centerX comes from the width.
        if (guides.isEmpty() || childCount == 0 || width == 0) {
            return
        }

        // Only the nine positions nearest the rounded offset get slots, so with fewer than nine
        // guides one guide can appear on several slots.
        val centerPosition = scrollOffset.roundToInt()
        val centerX = width / 2f
        // Outer items first and the centre item last, so the centre one is drawn on top.
        val items = buildList {
            (VISIBLE_ITEM_RADIUS downTo 1).forEach { offset ->
                add(centerPosition - offset)
                add(centerPosition + offset)
            }
            add(centerPosition)
        }

        // Slot i takes list entry i, so the last child, drawn on top, is the centre;
        // VISIBLE_ITEM_COUNT must equal 2 × VISIBLE_ITEM_RADIUS + 1 for the list to match the
        // children.
        items.forEachIndexed { index, itemPosition ->
            val view = getChildAt(index) as SceneItemView
            val realIndex = toRealIndex(itemPosition)
            view.bindImageUrl(guides[realIndex].imageUrl)

            // One step out (6°) shifts an item by about 0.105R in x, drops it by about 0.0055R,
            // tilts it 6° and scales it to 0.7. Two steps out would give 0.4, so the scale is held
            // at the 0.6 floor.
            val relativeOffset = itemPosition - scrollOffset
            val angle = relativeOffset * itemAngleRad
            val translationX = radiusPx * sin(angle)
            val translationY = radiusPx * (1f - cos(angle))
            val scale = (1f - abs(relativeOffset) * SCALE_DELTA_PER_ITEM)
                .coerceIn(MIN_SCALE, 1f)

            view.layoutImage(itemWidth, itemHeight, landscapeHeight)
            // Slots are laid out from the left edge, so half the item width is subtracted to
            // centre each one on centerX plus its arc shift.
            view.translationX = centerX + translationX - itemWidth / 2f
            view.translationY = translationY
            view.rotation = relativeOffset * ROTATION_DEGREES_PER_ITEM
            view.scaleX = scale
            view.scaleY = scale
            // Elevation falls by one per step from 5 at the centre and is 1 at the outermost item.
            view.elevation = (ELEVATION_BASE - abs(relativeOffset)).coerceAtLeast(0f)
        }
    }

    /**
     * Animates from the current offset over 380 ms, relaying and reporting index changes each
     * frame. Only a natural finish pins the exact target and reschedules auto-scroll.
     */
    private fun animateScrollTo(targetOffset: Float) {
        scrollAnimator?.cancel()
        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, targetOffset).apply {
            duration = 380L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                scrollOffset = it.animatedValue as Float
                layoutItems()
                dispatchIndexChanged()
            }
            addListener(object : Animator.AnimatorListener {
                // ValueAnimator still calls onAnimationEnd after a cancel, so this flag stops a
                // cancelled scroll from jumping to its target and restarting auto-scroll.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        return
                    }
                    scrollOffset = targetOffset
                    dispatchIndexChanged()
                    scheduleAutoScroll()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            start()
        }
    }

    private fun scrollToNext() {
        // Rechecks both conditions because either may have changed during the five-second delay.
        if (!autoScrollEnabled || guides.size <= 1) {
            return
        }
        // Advances exactly one item from the current offset, wrapping endlessly through the
        // guides.
        animateScrollTo(scrollOffset + 1f)
    }

    private fun scheduleAutoScroll() {
        // Removing first keeps at most one runnable pending; a new one is posted only when
        // enabled, with two or more guides, while attached.
        removeCallbacks(autoScrollRunnable)
        if (autoScrollEnabled && guides.size > 1 && isAttachedToWindow) {
            postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY_MS)
        }
    }

    private fun dispatchIndexChanged() {
        // For example, with five guides an offset of −1.4 rounds to −1, which is real index 4.
        val nextIndex = toRealIndex(scrollOffset.roundToInt())
        if (nextIndex != currentIndex) {
            currentIndex = nextIndex
            onIndexChanged?.invoke(nextIndex)
        }
    }

    /**
     * Wraps any virtual position, negatives included, onto 0 until size: −7 with five guides gives
     * (−2 + 5) % 5 = 3. Expects a non-empty list, since size is the modulus.
     */
    private fun toRealIndex(virtualIndex: Int): Int {
        val size = guides.size
        return ((virtualIndex % size) + size) % size
    }

    /**
     * One carousel slot. It learns its image's size first, then sizes its image view from that and
     * loads the resized image.
     */
    private class SceneItemView(
        context: Context,
        private val imageSizeCache: MutableMap<String, ImageUrlResizer.ImageSize>,
        private val onImageSizeChanged: () -> Unit,
    ) : FrameLayout(context) {
        private val imageView = ImageView(context).apply {
            background = context.getDrawable(R.color.B0)
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
        }

        /**
         * imageUrl is the bound URL and sizeInfo its known size; loadedImageUrl is the URL already
         * passed to the loader, and pendingRequest is the size request still in flight.
         */
        private var imageUrl: String? = null
        private var imageCacheKey: String? = null
        private var sizeInfo: ImageUrlResizer.ImageSize? = null
        private var loadedImageUrl: String? = null
        private var pendingRequest: Any? = null

        init {
            clipChildren = false
            clipToPadding = false
            addView(imageView)
        }

        fun bindImageUrl(url: String?) {
            // For the same URL nothing reloads, but a size another slot has cached meanwhile is
            // picked up and this slot's own measurement is dropped.
            if (imageUrl == url) {
                if (sizeInfo == null) {
                    imageCacheKey?.let { key ->
                        val cachedSize = imageSizeCache[key]
                        if (cachedSize != null) {
                            sizeInfo = cachedSize
                            clearTarget(pendingRequest)
                            pendingRequest = null
                        }
                    }
                }
                return
            }

            imageUrl = url
            val cacheKey = AgentSceneGuideUtils.imageCacheKey(url)
            imageCacheKey = cacheKey
            sizeInfo = cacheKey?.let(imageSizeCache::get)
            // A new URL cancels any measurement still running for the previous one.
            clearTarget(pendingRequest)
            pendingRequest = null
            val sizeRequestUrl = ImageUrlResizer.resizeImageUrl(url)

            if (!AgentSceneGuideUtils.isNotNull(sizeInfo)) {
                // Clearing loadedImageUrl lets the next full load go through even if the resized
                // URL is unchanged; the placeholder colour fills the gap until then.
                loadedImageUrl = null
                imageView.setImageResource(R.color.B0)
                // Measure the image first; the real load happens once its size is known.
                pendingRequest = loadBitmapSize(sizeRequestUrl) { size ->
                    if (imageUrl != url || imageCacheKey != cacheKey) {
                        return@loadBitmapSize
                    }

                    val resolvedSize = ImageUrlResizer.ImageSize(
                        size.width,
                        size.height
                    )
                    // An equal size changes nothing, so no relayout is posted.
                    if (resolvedSize == sizeInfo) {
                        return@loadBitmapSize
                    }
                    // Cached under the key so other slots showing the same image skip their own
                    // measurement.
                    cacheKey?.let { imageSizeCache[it] = resolvedSize }
                    sizeInfo = resolvedSize
                    // Posted, so the carousel relayouts on a later message-loop pass rather than
                    // inside the loader callback.
                    post { onImageSizeChanged() }
                }
            }
        }

        /**
         * Centres the fitted image in the item box: an image 150 px wide in a 200 px box starts at
         * x = 25. It runs on every carousel layout, so the full load starts here once a size
         * exists.
         */
        fun layoutImage(
            targetWidth: Int,
            targetHeight: Int,
            landscapeHeight: Int,
        ) {
            val imageSize = ImageUrlResizer.fitImageSize(
                size = sizeInfo,
                maxWidth = targetWidth,
                targetHeight = targetHeight,
                fallbackHeight = landscapeHeight,
            )
            val left = (targetWidth - imageSize.width) / 2
            val top = (targetHeight - imageSize.height) / 2
            imageView.layout(left, top, left + imageSize.width, top + imageSize.height)
            loadImageIfSized()
        }

        private fun loadImageIfSized() {
            if (!AgentSceneGuideUtils.isNotNull(sizeInfo)) {
                return
            }
            val optimizedUrl = ImageUrlResizer.resizeImageUrl(imageUrl)
            loadImage(optimizedUrl)
        }

        private fun loadImage(url: String?) {
            // Skips repeat loads, since layoutImage runs on every scroll frame.
            if (loadedImageUrl == url) {
                return
            }
            loadedImageUrl = url
            imageView.loadImage(url, R.color.B0, R.color.B0, R.color.B0)
        }

        override fun onDetachedFromWindow() {
            if (pendingRequest != null) {
                // Forces the next bind to measure again.
                imageUrl = null
            }
            clearTarget(pendingRequest)
            pendingRequest = null
            super.onDetachedFromWindow()
        }
    }

    companion object {
        /**
         * Extra height in dp, converted to pixels with the system density in onMeasure.
         */
        private const val DEFAULT_EXTRA_HEIGHT: Int = 16
        private const val VISIBLE_ITEM_COUNT: Int = 9
        private const val VISIBLE_ITEM_RADIUS: Int = 4
        private const val FLING_DAMPING: Float = 0.25f
        private const val SCALE_DELTA_PER_ITEM: Float = 0.3f
        /**
         * Matches the 6° arc step in itemAngleRad, so each item tilts with its position on the
         * arc.
         */
        private const val ROTATION_DEGREES_PER_ITEM: Float = 6f
        private const val ELEVATION_BASE: Float = 5f
        private const val MIN_SCALE: Float = 0.6f
        private const val AUTO_SCROLL_DELAY_MS: Long = 5_000L
    }
}
