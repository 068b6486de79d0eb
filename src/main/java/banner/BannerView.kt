/*
 * Renders one banner in one of three layouts chosen from its spec and, for the titled layout only,
 * dismisses it when it is swiped upward. bind() picks titled, spinner or simple mode and wires
 * each close or action control to the close callback from the caller. It also stores that callback
 * in onDismiss, which turns swipe handling on in onTouchEvent. The spinner rotation is started and
 * stopped through spinnerAnimator, is stopped on detach and is restarted on attach while the
 * spinner icon is still showing.
 */
package banner

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import databinding.BannerViewBinding
import theme.R as ThemeR

internal class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = BannerViewBinding.inflate(
        LayoutInflater.from(context),
        this
    )
    private val density = resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchStartY = 0f
    private var isSwiping = false
    private var velocityTracker: VelocityTracker? = null
    /**
     * Non-null only in titled mode; onTouchEvent uses it both to enable swiping and to close the
     * banner when a swipe ends far or fast enough.
     */
    private var onDismiss: (() -> Unit)? = null
    private var spinnerAnimator: ObjectAnimator? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun bind(
        spec: BannerSpec,
        onCloseClick: () -> Unit
    ) {
        // A click on the whole banner first closes it; try/finally ensures the click action still
        // runs if closing throws.
        val whole = spec.onClick

        if (whole != null) {
            isClickable = true
            isFocusable = true
            // Close the banner first, then run the click action.
            setOnClickListener {
                try {
                    onCloseClick()
                } finally {
                    whole()
                }
            }
        } else {
            isClickable = false
            isFocusable = false
            setOnClickListener(null)
        }

        // Resets any offset or fade left by an earlier swipe or animation on this view.
        translationY = 0f
        alpha = 1f
        // Mode order: a title wins over a style, so a spec with a title and style SPINNER is shown
        // as titled, and only style NONE without a title is shown as simple.
        when {
            spec.title != null -> bindTitled(spec, onCloseClick)
            spec.style != BannerStyle.NONE -> bindSpinner(spec, onCloseClick)
            else -> bindSimple(spec, onCloseClick)
        }
    }

    private fun bindSimple(
        spec: BannerSpec,
        onCloseClick: () -> Unit
    ) {
        stopSpinner()
        // Clearing onDismiss turns off swipe handling, and touches go to the default LinearLayout
        // behaviour.
        onDismiss = null
        binding.containerSpinner.isVisible = false
        binding.containerTitle.isVisible = false
        binding.text1.isVisible = true
        binding.icon1.isVisible = true
        binding.text1.text = spec.text
        val action = spec.action
        // With an action the banner gets large padding, text capped at two lines and the action
        // background; without one it gets small padding and unlimited lines.
        if (action != null) {
            applyLargePadding()
            setActionMarginStart(
                uikit.R.dimen.banner_action_margin_start
            )
            binding.text1.maxLines = 2
            binding.action1.isVisible = true
            binding.action1.text = action.text
            binding.action1.setTextColor(
                ContextCompat.getColor(context, theme.R.color.banner_action)
            )
            // Same order as the whole-banner click: close first, then run the action even if
            // closing throws.
            binding.action1.setOnClickListener {
                val onClick = action.onClick
                try {
                    onCloseClick()
                } finally {
                    onClick()
                }
            }
            background = ContextCompat.getDrawable(
                context,
                uikit.R.drawable.banner_background_action
            )
        } else {
            applySmallPadding()
            binding.text1.maxLines = Int.MAX_VALUE
            binding.action1.isVisible = false
            background = ContextCompat.getDrawable(
                context,
                uikit.R.drawable.banner_background
            )
        }
        binding.icon1.setOnClickListener {
            onCloseClick()
        }
    }

    private fun bindSpinner(
        spec: BannerSpec,
        onCloseClick: () -> Unit
    ) {
        onDismiss = null
        binding.text1.isVisible = false
        binding.containerTitle.isVisible = false
        binding.icon1.isVisible = false
        binding.containerSpinner.isVisible = true
        binding.text2.text = spec.text

        // Only SPINNER shows the rotating icon2 and only SUCCESS shows icon3; any other non-NONE
        // style shows text with neither icon.
        val isLoading = spec.style == BannerStyle.SPINNER
        binding.icon2.isVisible = isLoading
        if (isLoading) {
            startSpinner()
        } else {
            stopSpinner()
        }
        binding.icon3.isVisible = spec.style == BannerStyle.SUCCESS

        val action = spec.action
        if (action != null) {
            binding.action1.isVisible = true
            binding.action1.text = action.text
            binding.action1.setTextColor(ContextCompat.getColor(context, theme.R.color.banner_spinner_action))
            binding.action1.setOnClickListener {
                val onClick = action.onClick
                try {
                    onCloseClick()
                } finally {
                    onClick()
                }
            }
        } else {
            binding.action1.isVisible = false
            binding.action1.setOnClickListener(null)
        }
        // Padding here is horizontal only; the vertical size comes from the content.
        setPadding(
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_spinner_padding_start
            ),
            0,
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_spinner_padding_end
            ),
            0
        )
        setActionMarginStart(
            uikit.R.dimen.banner_spinner_action_margin_start
        )
        background = ContextCompat.getDrawable(
            context,
            uikit.R.drawable.banner_background_spinner
        )
    }

    private fun bindTitled(
        spec: BannerSpec,
        onCloseClick: () -> Unit
    ) {
        stopSpinner()
        val hPad = resources.getDimensionPixelSize(
            uikit.R.dimen.banner_padding_horizontal
        )
        val vPad = resources.getDimensionPixelSize(
            uikit.R.dimen.banner_titled_padding_vertical
        )
        setPadding(hPad, vPad, hPad, vPad)
        // Any offset left from an earlier swipe is cleared before swiping is enabled again.
        translationY = 0f
        // Titled banners can be swiped up to dismiss.
        onDismiss = onCloseClick

        binding.text1.isVisible = false
        binding.containerSpinner.isVisible = false
        binding.action1.isVisible = false
        binding.icon1.isVisible = false
        binding.containerTitle.isVisible = true
        binding.title.text = spec.title
        binding.text3.text = spec.text
        // Blank body text hides its view, so the title can stand alone.
        binding.text3.isVisible = spec.text.isNotBlank()

        val imageRes = spec.imageRes
        if (imageRes != null) {
            binding.image3.setImageResource(imageRes)
            binding.image3.isVisible = true
        } else {
            binding.image3.isVisible = false
        }

        background = ContextCompat.getDrawable(
            context,
            uikit.R.drawable.banner_background_titled
        )
    }

    /**
     * The margin differs between simple and spinner mode, so it is set again on every bind that
     * shows the action.
     */
    private fun setActionMarginStart(dimenRes: Int) {
        binding.action1.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = resources.getDimensionPixelSize(dimenRes)
        }
    }

    private fun applyLargePadding() {
        setPadding(
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_large_padding_start
            ),
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_large_padding_top
            ),
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_large_padding_end
            ),
            resources.getDimensionPixelSize(
                uikit.R.dimen.banner_large_padding_bottom
            )
        )
    }

    private fun applySmallPadding() {
        val horizontal = resources.getDimensionPixelSize(
            uikit.R.dimen.banner_padding_horizontal
        )
        val vertical = resources.getDimensionPixelSize(
            uikit.R.dimen.banner_padding_vertical
        )
        setPadding(horizontal, vertical, horizontal, vertical)
    }

    /**
     * Stops the endless rotation so it does not keep running while the view is off screen.
     */
    override fun onDetachedFromWindow() {
        stopSpinner()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spinner only if it is still showing after a detach and reattach;
        // startSpinner returns early if it is already running.
        if (binding.containerSpinner.isVisible && binding.icon2.isVisible) {
            startSpinner()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a swipe callback the view handles touches as a plain LinearLayout.
        val dismiss = onDismiss ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // rawY is in screen coordinates, so the distance does not shift as translationY
                // moves the view under the finger.
                touchStartY = event.rawY
                isSwiping = false
                velocityTracker = VelocityTracker.obtain().also {
                    it.addMovement(event)
                }
                // Returning true claims the gesture, so later MOVE and UP events come to this
                // view.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val dy = event.rawY - touchStartY
                // A swipe starts only once the finger has moved up past the touch slop; moving
                // down never starts it.
                if (!isSwiping && dy < -touchSlop) {
                    isSwiping = true
                }
                if (isSwiping) {
                    // The drag follows the finger upward but is clamped to at most 200 dp; at
                    // density 2 a drag of -500 px stops at -400 px.
                    translationY = dy.coerceIn(
                        -200f * density,
                        0f
                    )
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                val wasSwiping = isSwiping
                val velocity = velocityTracker?.let {
                    it.addMovement(event)
                    // Velocity is in pixels per second, and negative values mean upward.
                    it.computeCurrentVelocity(1000)
                    val value = it.yVelocity
                    it.recycle()
                    value
                } ?: 0f
                velocityTracker = null
                isSwiping = false

                // A touch that never became a swipe is treated as a tap, so the whole-banner click
                // listener set in bind() still fires.
                if (!wasSwiping) {
                    performClick()
                    return true
                }

                // Dismiss on a long enough or fast enough upward swipe.
                val largeSwipe = translationY <= -100f * density
                // At density 3 a drag to -300 px or a speed of -1500 px/s or faster dismisses the
                // banner.
                val fastSwipe = velocity <= -500f * density
                if (largeSwipe || fastSwipe) {
                    // Slides on upward by the banner's height while fading out, then calls the
                    // close callback.
                    animate()
                        .translationY(translationY - height)
                        .alpha(0f)
                        .setDuration(150L)
                        .withEndAction { dismiss() }
                        .start()
                } else {
                    // A short, slow swipe springs back to place.
                    animate()
                        .translationY(0f)
                        .setDuration(150L)
                        .start()
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture drops the tracker and snaps any drag back to place without
                // dismissing.
                velocityTracker?.recycle()
                velocityTracker = null
                if (isSwiping) {
                    animate().translationY(0f).setDuration(150L).start()
                }
                isSwiping = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun startSpinner() {
        // Guards against stacking a second endless animator on the icon.
        if (spinnerAnimator?.isStarted == true) {
            return
        }
        // One full turn every 900 ms at constant speed, repeating until cancelled.
        spinnerAnimator = ObjectAnimator.ofFloat(
            binding.icon2,
            View.ROTATION,
            0f,
            360f
        ).apply {
            duration = 900L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    private fun stopSpinner() {
        spinnerAnimator?.cancel()
        spinnerAnimator = null
        // Clears the rotation so the icon is upright the next time the spinner is shown.
        binding.icon2.rotation = 0f
    }
}
