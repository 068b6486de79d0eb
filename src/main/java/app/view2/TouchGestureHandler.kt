/*
 * Turns a stream of MotionEvents into scroll, fling and pinch-scale callbacks on a
 * GestureListener. onTouchEvent passes each event first to a ScaleGestureDetector and then to
 * handleMotionEvent. The detector's listener reports the scale factor, the focus point and how far
 * the focus moved. handleMotionEvent follows one active pointer, detects drags past the touch slop
 * and measures release velocity for flings. The pointer index used to read coordinates is
 * recomputed after every event and applies to the next one.
 */
package app.view2

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.sqrt

class TouchGestureHandler(context: Context, private val listener: GestureListener) {
    private val scaleListener: ScaleGestureDetector.OnScaleGestureListener = object : ScaleGestureDetector.OnScaleGestureListener {
        private var lastFocusX: Float = 0f
        private var lastFocusY: Float = 0f
        // Returning false for a NaN or infinite factor leaves the event unhandled, so the detector
        // keeps measuring from its last handled span. Negative factors are skipped but still
        // reported as handled.
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleFactor = detector.scaleFactor
            if (scaleFactor.isNaN() || scaleFactor.isInfinite()) {
                return false
            }
            if (scaleFactor >= 0) {
                listener.onScale(
                    scaleFactor,
                    detector.focusX,
                    detector.focusY,
                    detector.focusX - lastFocusX,
                    detector.focusY - lastFocusY
                )

                lastFocusX = detector.focusX
                lastFocusY = detector.focusY
            }
            return true
        }

        // Resetting the last focus here makes the first onScale delta relative to where this pinch
        // began, not where the previous pinch ended.
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            lastFocusX = detector.focusX
            lastFocusY = detector.focusY
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {}
    }
    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, scaleListener)
    private val touchSlop: Float
    private val minFlingVelocity: Float
    /**
     * Kotlin runs property initializers and init blocks in textual order, so this is already set
     * when init reads it.
     */
    private val viewConfiguration = ViewConfiguration.get(context)

    private var velocityTracker: VelocityTracker? = null
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID
    private var pointerIndex: Int = 0
    private var dragging: Boolean = false

    init {
        this.touchSlop = viewConfiguration.scaledTouchSlop.toFloat()
        minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity.toFloat()
    }

    private fun getX(ev: MotionEvent): Float {
        try {
            return ev.getX(pointerIndex)
        } catch (ex: Exception) {
            return ev.getX()
        }
    }

    private fun getY(ev: MotionEvent): Float {
        try {
            return ev.getY(pointerIndex)
        } catch (ex: Exception) {
            return ev.getY()
        }
    }

    fun isDragging(): Boolean {
        return dragging
    }

    fun isScaleInProgress(): Boolean {
        return scaleDetector.isInProgress()
    }

    /**
     * An IllegalArgumentException from a bad pointer index abandons the rest of this event but
     * still reports it as consumed.
     */
    fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            scaleDetector.onTouchEvent(ev)
            return handleMotionEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // pointerIndex out of range
            return true
        }
    }

    private fun handleMotionEvent(ev: MotionEvent): Boolean {
        when (ev.getAction() and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                velocityTracker = VelocityTracker.obtain()

                if (velocityTracker != null) {
                    velocityTracker!!.addMovement(ev)
                }

                lastX = getX(ev)
                lastY = getY(ev)
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val x = getX(ev)
                val y = getY(ev)
                val dx = x - lastX
                val dy = y - lastY
                // Until the slop is crossed, lastX and lastY stay at the down point, so distance
                // is measured from there. With a slop of 8, a move of dx 6 and dy 6 gives about
                // 8.49 and starts the drag, and that first onScroll carries the whole 6-by-6
                // offset.
                if (!dragging) {
                    dragging = sqrt((dx * dx + dy * dy).toDouble()) >= touchSlop
                }
                if (dragging) {
                    listener.onScroll(dx, dy)
                    lastX = x
                    lastY = y

                    if (velocityTracker != null) {
                        velocityTracker!!.addMovement(ev)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID

                if (dragging && velocityTracker != null) {
                    lastX = getX(ev)
                    lastY = getY(ev)

                    velocityTracker!!.addMovement(ev)
                    // The 1000 unit gives velocities in pixels per second. A fling fires when the
                    // faster axis reaches the minimum, and both velocities are negated before
                    // being passed on.
                    velocityTracker!!.computeCurrentVelocity(1000)

                    val vX = velocityTracker!!.getXVelocity()
                    val vY = velocityTracker!!.getYVelocity()


                    if (maxOf(abs(vX), abs(vY)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, -vX, -vY)
                    }
                }

                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val actionIndex = ev.actionIndex
                val pointerId = ev.getPointerId(actionIndex)
                if (pointerId == activePointerId) {
                    // When the active pointer lifts, another pointer takes over and the last
                    // position moves to it, so the next move does not report a false scroll.
                    val newPointerIndex = if (actionIndex == 0) 1 else 0
                    activePointerId = ev.getPointerId(newPointerIndex)
                    lastX = ev.getX(newPointerIndex)
                    lastY = ev.getY(newPointerIndex)
                }
            }
        }

        // Falls back to pointer id 0 when no pointer is active, and the result is used for
        // coordinate reads on the following event.
        pointerIndex = ev.findPointerIndex(
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) activePointerId else 0
        )
        return true
    }
}
