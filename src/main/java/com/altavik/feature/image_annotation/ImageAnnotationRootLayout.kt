/*
 * Lets the owner of this root layout watch and take over touch handling through optional lambdas.
 * The dispatch listener only observes each event before normal dispatch. The intercept and touch
 * listeners claim an event by returning true; otherwise FrameLayout's default handling runs.
 */
package com.altavik.feature.image_annotation

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

internal class ImageAnnotationRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onDispatchTouchEventListener: ((MotionEvent) -> Unit)? = null
    var onTouchEventListener: ((MotionEvent) -> Boolean)? = null
    var onInterceptTouchEventListener: ((MotionEvent) -> Boolean)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        onDispatchTouchEventListener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returning true here takes the gesture away from the child views, so the rest of that gesture
     * goes to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = onInterceptTouchEventListener
        if (intercepted?.invoke(ev) == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = onTouchEventListener
        if (handled?.invoke(event) == true) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
