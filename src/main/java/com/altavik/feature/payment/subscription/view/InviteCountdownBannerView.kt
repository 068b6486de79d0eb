/*
 * Shows a gradient-colored title above four boxed day, hour, minute and second counters split by
 * colons, and counts down to an end time. setCountdown stores the title and end time and starts a
 * CountdownTicker that calls updateDigits every second. The ticker and the view share the finished
 * flag and the onFinished callback. Detaching cancels the ticker, so a later setCountdown with the
 * same values restarts it.
 */
package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams as LP
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import theme.ColorRes
import app.resources2.DrawableIds
import app.common.ids.ResourceIds

class InviteCountdownBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Runs when the count reaches zero: synchronously inside setCountdown if the end time has
     * already passed, otherwise from the ticker's onFinish.
     */
    var onFinished: (() -> Unit)? = null

    private val titleView = TextView(context).apply {
        textSize = 16f
        setTextFontWeightCompat(this)
        gravity = Gravity.CENTER
    }

    private val timerRow = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Filled by createUnitColumn in init order, days to seconds, which is the index order
     * updateDigits writes.
     */
    private val valueViews = mutableListOf<TextView>()
    private var timer: CountDownTimer? = null

    /**
     * Last title and end time, compared as one pair to spot a repeated bind; finished is set by
     * both completion paths and cleared on each new binding.
     */
    private var state: Pair<String, Long>? = null
    private var finished = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(titleView, LayoutParams(LP.WRAP_CONTENT, LP.WRAP_CONTENT))
        addView(timerRow, LayoutParams(LP.WRAP_CONTENT, LP.WRAP_CONTENT).apply {
            topMargin = dpToPx(16)
        })
        // A separator goes only before the second, third and fourth columns, giving three colons.
        listOf(
            ResourceIds.countdown_days,
            ResourceIds.countdown_hours,
            ResourceIds.countdown_minutes,
            ResourceIds.countdown_seconds,
        ).forEachIndexed { i, resId ->
            if (i > 0) timerRow.addView(createSeparator())
            timerRow.addView(createUnitColumn(resId))
        }
    }

    fun setCountdown(title: String, endTimeMillis: Long) {
        val newState = title to endTimeMillis
        // Same title and end time with a live or finished timer returns early, so rebinding on every
        // refresh does not restart the ticks. After detach the timer is null, so the same call starts
        // a new one unless the countdown has already finished.
        if (state == newState && (timer != null || finished)) return
        state = newState
        finished = false

        titleView.text = title
        updateGradient()
        timer?.cancel()

        // For example, an end time 90 000 ms ahead starts a ticker at 90 000 ms stepping by 1000
        // ms, while an end time at or before now skips the ticker and zeroes the digits.
        val remaining = endTimeMillis - System.currentTimeMillis()
        if (remaining > 0) {
            timer = CountdownTicker(remaining, this).also { it.start() }
        } else {
            updateDigits(0)
            finished = true
            onFinished?.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel(); timer = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    fun updateGradient() {
        // The gradient spans x 0 to the text width, not the view width, and CLAMP holds the end
        // color beyond it; an empty title measures 0 and keeps the current shader.
        val width = titleView.paint.measureText(titleView.text.toString())
        if (width <= 0f) return
        titleView.paint.shader = LinearGradient(
            0f, 0f, width, 0f,
            ContextCompat.getColor(context, ColorRes.title_gradient_start),
            ContextCompat.getColor(context, ColorRes.title_gradient_end),
            Shader.TileMode.CLAMP,
        )
        titleView.invalidate()
    }

    fun createUnitColumn(labelResId: Int): LinearLayout {
        val col = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundResource(DrawableIds.countdown_unit_background)
            setPadding(0, dpToPx(5), 0, dpToPx(5))
            layoutParams = LayoutParams(dpToPx(55), LP.WRAP_CONTENT)
        }

        val valueView = TextView(col.context).apply {
            textSize = 18f
            setTextFontWeightCompat(this)
            setTextColor(ContextCompat.getColor(context, ColorRes.countdown_value_text))
        }
        valueViews.add(valueView)
        col.addView(valueView, LayoutParams(LP.WRAP_CONTENT, LP.WRAP_CONTENT))

        val label = TextView(col.context).apply {
            textSize = 10f
            setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary))
            setText(labelResId)
        }
        col.addView(label, LayoutParams(LP.WRAP_CONTENT, LP.WRAP_CONTENT).apply {
            topMargin = dpToPx(2)
        })
        return col
    }

    fun createSeparator() = TextView(context).apply {
        text = ":"
        textSize = 16f
        setTextFontWeightCompat(this)
        setTextColor(ContextCompat.getColor(context, ColorRes.text_primary))
        layoutParams = LayoutParams(LP.WRAP_CONTENT, LP.WRAP_CONTENT).apply {
            marginStart = dpToPx(4)
            marginEnd = dpToPx(4)
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 2.75 is 13.75 + 0.5 = 14.25, giving 14.
     */
    fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * For example, 90 061 000 ms is 90 061 s: 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 1
     * second, shown as 01 01 01 01. Sub-second parts are dropped, and days above 99 keep all their
     * digits because padStart never truncates.
     */
    fun updateDigits(millis: Long) {
        val totalSeconds = millis / 1000
        val units = listOf(
            totalSeconds / 86400,
            (totalSeconds / 3600) % 24,
            (totalSeconds / 60) % 60,
            totalSeconds % 60,
        )
        valueViews.forEachIndexed { i, tv ->
            tv.text = units[i].toString().padStart(2, '0')
        }
    }

    private fun setTextFontWeightCompat(view: TextView) {
        view.typeface = Typeface.create(view.typeface, Typeface.BOLD)
    }

    /**
     * onFinish zeroes the digits and sets finished before notifying, matching the already-expired
     * branch of setCountdown.
     */
    private class CountdownTicker(
        totalMillis: Long,
        private val view: InviteCountdownBannerView,
    ) : CountDownTimer(totalMillis, 1000L) {
        override fun onTick(millisUntilFinished: Long) = view.updateDigits(millisUntilFinished)

        override fun onFinish() {
            view.updateDigits(0)
            view.finished = true
            view.onFinished?.invoke()
        }
    }
}
