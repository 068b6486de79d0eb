/*
 * Shows one animated banner at a time inside a FrameLayout of an activity and dismisses it on a
 * timer, on request or when the activity is destroyed. show() builds a fresh BannerView, positions
 * it below the system bars and slides it in. dismiss() slides it out and removes it. A registry
 * shared by every host lets a newer host for the same activity dismiss an older one, and each host
 * drops its own entry again when it dismisses or is destroyed.
 */
package banner

import android.os.Handler
import android.os.Looper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The default container is the activity's content frame; the non-null assertion throws if that
 * view cannot be found.
 */
internal class BannerHost(
    private val activity: ComponentActivity,
    private val container: FrameLayout =
        activity.findViewById<FrameLayout>(android.R.id.content)!!
) : DefaultLifecycleObserver {
    /**
     * currentView and currentSpec are set together in show() and cleared together in dismiss() and
     * onDestroy(), so a null currentView means nothing is showing.
     */
    private var currentView: BannerView? = null
    private var currentSpec: BannerSpec? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so removeCallbacks(dismissRunnable) cancels the auto-dismiss posted by
     * any earlier show().
     */
    private val dismissRunnable = Runnable { dismiss() }

    init {
        activity.lifecycle.addObserver(this)
    }

    fun show(spec: BannerSpec) {
        // Only one host per activity may show a banner; dismiss any other one.
        registry.register(activity, this) { it.dismiss() }

        // A banner that is replaced still has its onDismiss callback run, but its view is removed
        // at once below, with no exit animation.
        currentSpec?.onDismiss?.invoke()
        handler.removeCallbacks(dismissRunnable)

        val previous = currentView
        if (previous != null) {
            container.removeView(previous)
        }

        val banner = BannerView(activity)
        banner.bind(spec) {
            dismiss()
        }

        val sideMargin = activity.resources
            .getDimensionPixelSize(uikit.R.dimen.banner_margin_horizontal)
        // The compact banner with a close button gets a smaller top offset, the full banner the
        // regular one.
        val extraMargin = activity.resources
            .getDimensionPixelSize(
                if (spec.showDismiss) {
                    uikit.R.dimen.banner_compact_margin_top
                } else {
                    uikit.R.dimen.banner_margin_top
                }
            )
        // With showDismiss the banner wraps its content and is centred at the top; otherwise it
        // fills the width, less the side margins set below.
        val params = FrameLayout.LayoutParams(
            if (spec.showDismiss) {
                FrameLayout.LayoutParams.WRAP_CONTENT
            } else {
                FrameLayout.LayoutParams.MATCH_PARENT
            },
            FrameLayout.LayoutParams.WRAP_CONTENT,
            if (spec.showDismiss) {
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            } else {
                Gravity.TOP
            }
        )
        if (!spec.showDismiss) {
            params.leftMargin = sideMargin
            params.rightMargin = sideMargin
        }
        params.topMargin = extraMargin
        container.addView(banner, params)

        // Keep the banner below the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(banner) { view, insets ->
            val systemTop = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            ).top
            (view.layoutParams as FrameLayout.LayoutParams)
                .topMargin = extraMargin + systemTop
            // Setting the same params object again makes the view take the new top margin in its
            // next layout.
            view.layoutParams = view.layoutParams
            insets
        }
        ViewCompat.requestApplyInsets(banner)

        banner.alpha = 0f
        // Posted so that the height is measured; the banner starts one full height above its place
        // and slides down while fading in over 200 ms.
        banner.post {
            banner.translationY = -banner.height.toFloat()
            banner.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200L)
                .start()
        }

        currentView = banner
        currentSpec = spec

        // A duration of zero or less leaves the banner up until dismiss() is called.
        if (spec.durationMs > 0) {
            handler.postDelayed(dismissRunnable, spec.durationMs)
        }
    }

    fun dismiss() {
        handler.removeCallbacks(dismissRunnable)
        val banner = currentView ?: return
        val spec = currentSpec
        // State is cleared before animating, so a second dismiss() returns early at the null check
        // above.
        currentView = null
        currentSpec = null
        registry.remove(activity, this)

        var removed = false
        var hideTimeout: Runnable? = null

        // Both the animation listener and the timeout can call this, and the removed flag makes
        // the removal and onDismiss happen only once.
        fun removeBanner() {
            if (removed) {
                return
            }
            removed = true
            hideTimeout?.let(handler::removeCallbacks)
            // Clears the listener so that later animations on this view cannot call removeBanner
            // again.
            banner.animate().setListener(null)
            (banner.parent as? ViewGroup)?.removeView(banner)
            spec?.onDismiss?.invoke()
        }

        // Fallback in case the hide animation never reports its end.
        hideTimeout = Runnable { removeBanner() }

        banner.animate()
            .translationY(-banner.height.toFloat())
            .alpha(0f)
            .setDuration(200L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeBanner()
                }

                override fun onAnimationCancel(animation: Animator) {
                    removeBanner()
                }
            })
            .start()
        // Set 50 ms past the 200 ms hide animation, so removal still happens if neither end nor
        // cancel is reported.
        handler.postDelayed(hideTimeout!!, 250L)
    }

    /**
     * Removes the banner at once without animation and without running its onDismiss callback.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeCallbacks(dismissRunnable)
        currentView?.let { banner ->
            (banner.parent as? ViewGroup)?.removeView(banner)
        }
        currentView = null
        currentSpec = null
        registry.remove(activity, this)
    }

    companion object {
        /**
         * Kept in the companion, so all hosts share it and a host can find and dismiss another
         * host of the same activity.
         */
        private val registry = HostRegistry()

        /**
         * Prefers the anchor's root view when it is a FrameLayout. Otherwise it walks up from the
         * anchor itself to the nearest FrameLayout ancestor, and falls back to the activity's
         * content frame when there is no anchor or no match.
         */
        fun findContainer(
            anchor: View?,
            activity: ComponentActivity
        ): FrameLayout {
            val root = anchor?.rootView
            if (root is FrameLayout) {
                return root
            }

            var current = anchor
            while (current != null) {
                if (current is FrameLayout) {
                    return current
                }
                current = current.parent as? View
            }
            return activity.findViewById<FrameLayout>(android.R.id.content)!!
        }

        fun attach(
            activity: ComponentActivity,
            anchor: View?
        ): BannerHost {
            val container = findContainer(anchor, activity)
            return BannerHost(activity, container)
        }
    }
}
