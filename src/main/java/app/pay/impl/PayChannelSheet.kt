/*
 * Presents a bottom sheet listing pay channels and suspends the caller until one is confirmed or
 * the sheet reports dismissal, resuming with the chosen channel id or null. showPayChannelSheet
 * builds the sheet and plugs in the view from createChannelView. That view keeps the selected
 * channel in a local variable shared by the row click handlers and the pay button. Tapping a row
 * only moves the checkmark; only the pay button hands the selection back, and the sheet is then
 * dismissed. The private helpers below build rows, dividers, backgrounds and dp-scaled sizes.
 */
package app.pay.impl

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.di7.PaymentAnalytics
import app.bottomsheet.SkyBottomSheet
import app.imageload.loadImageSimple
import app.resources2.DrawableIds
import app.resources2.StringIds
import theme.ColorRes
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Pay channel selection bottom sheet.
 *
 * Shows available payment channels and returns the selected one,
 * or null if cancelled.
 */
suspend fun FragmentActivity.showPayChannelSheet(alipayOnly: Boolean, vipIds: Map<String, Any?>): Int? {
    // Channel ids: 1 = Alipay, 2 = WeChat Pay
    val channels = if (alipayOnly) listOf(1) else listOf(2, 1)
    // Logged once per call, before the sheet is built.
    PaymentAnalytics.trackPaymentPanelShow(vipIds)
    return suspendCancellableCoroutine { cont ->
        var completed = false
        fun complete(channel: Int?) {
            if (!completed && cont.isActive) {
                completed = true
                cont.resume(channel)
            }
        }

        // The content lambda is created before show returns, so it cannot refer to sheet directly;
        // this one-slot array is filled right after show returns, and a tap arriving before that
        // only skips the dismiss.
        val sheetHolder = arrayOfNulls<DialogFragment>(1)
        val sheet = SkyBottomSheet.show(supportFragmentManager, "PayChannelSheet") {
            title = getString(StringIds.payChannelTitle)
            draggable = true
            contentBuilder = { context, _ ->
                createChannelView(context, channels) { channel ->
                    complete(channel)
                    // complete runs before dismiss, so any later onTertiaryClick call finds
                    // completed already set and cannot replace the chosen channel with null.
                    sheetHolder[0]?.dismiss()
                }
            }
            // Resumes with null to signal cancellation, using the same single-resume guard as
            // complete.
            onTertiaryClick = {
                if (!completed && cont.isActive) {
                    completed = true
                    cont.resume(null)
                }
            }
        }
        sheetHolder[0] = sheet

        // If the calling coroutine is cancelled, the sheet is dismissed rather than left on
        // screen, and no value is resumed.
        cont.invokeOnCancellation { sheet.dismiss() }
    }
}

/**
 * channels must be non-empty because first() throws NoSuchElementException on an empty list; the
 * first entry starts selected, so listOf(2, 1) preselects 2.
 */
internal fun createChannelView(
    context: Context,
    channels: List<Int>,
    onSelected: (Int) -> Unit,
): View {
    var selectedChannel = channels.first()
    // Keyed by channel id, so a duplicated id would keep only its last row's checkmark, and the
    // earlier row's checkmark would never be refreshed.
    val checkmarks = mutableMapOf<Int, ImageView>()

    fun updateSelection(channel: Int) {
        // Tapping the row that is already selected does nothing.
        if (selectedChannel != channel) {
            selectedChannel = channel
            refreshCheckmarks(checkmarks, selectedChannel)
        }
    }

    val channelList = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(DrawableIds.channelListBackground)
        setPadding(dpToPx(context, 16), 0, dpToPx(context, 16), 0)
        channels.forEachIndexed { index, channel ->
            if (index > 0) addView(createDivider(context))
            val (row, checkmark) = createChannelRow(context, channel) { updateSelection(it) }
            addView(row)
            checkmarks[channel] = checkmark
        }
    }

    // Checkmark images are created visible, so this first pass hides all but the preselected one.
    refreshCheckmarks(checkmarks, selectedChannel)

    val payButton = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(context, 48)).apply {
            topMargin = dpToPx(context, 16)
        }
        gravity = Gravity.CENTER
        text = context.getString(StringIds.confirmPay)
        setTextColor(ContextCompat.getColor(context, ColorRes.payButtonText))
        textSize = 15f
        typeface = Typeface.DEFAULT_BOLD
        setBackgroundResource(DrawableIds.payButtonBackground)
        // selectedChannel is read at click time, so the callback gets whichever row was tapped
        // last.
        setOnClickListener { onSelected(selectedChannel) }
    }

    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(context, 12), 0, dpToPx(context, 12), dpToPx(context, 8))
        addView(channelList)
        addView(payButton)
    }
}

private fun createChannelRow(
    context: Context,
    channel: Int,
    onClick: (Int) -> Unit,
): Pair<View, ImageView> {
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(context, 60))
        background = createSelectableBackground(context)
        setOnClickListener { onClick(channel) }
    }

    val icon = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dpToPx(context, 24), dpToPx(context, 24))
        loadImageSimple(getChannelIconUrl(channel))
    }

    val label = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
            marginStart = dpToPx(context, 8)
        }
        this.text = getChannelLabel(context, channel)
        setTextColor(ContextCompat.getColor(context, ColorRes.channelLabelText))
        textSize = 16f
    }

    val checkmark = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dpToPx(context, 20), dpToPx(context, 20))
        setImageResource(DrawableIds.channelCheckmark)
    }

    row.addView(icon)
    row.addView(label)
    row.addView(checkmark)

    return row to checkmark
}

/**
 * INVISIBLE rather than GONE keeps the 20dp slot, so the weighted label does not change width when
 * the selection moves.
 */
private fun refreshCheckmarks(checkmarks: Map<Int, ImageView>, selectedChannel: Int) {
    checkmarks.forEach { (channel, icon) ->
        icon.visibility = if (channel == selectedChannel) View.VISIBLE else View.INVISIBLE
    }
}

private fun createSelectableBackground(context: Context): Drawable? {
    val typedValue = TypedValue()
    // resolveRefs is true, so typedValue.resourceId holds the drawable resource behind the theme
    // attribute, which getDrawable then loads.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
    return ContextCompat.getDrawable(context, typedValue.resourceId)
}

private fun createDivider(context: Context): View {
    return View(context).apply {
        // The height is 1 raw pixel, not passed through dpToPx, so the divider stays one physical
        // pixel thick at any density.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 1)
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.divider))
    }
}

private fun getChannelIconUrl(channel: Int): String = when (channel) {
    1 -> "https://static-cdn.example/homepage/wallet/zhifubao1.png?v=20240713"
    2 -> "https://static-cdn.example/homepage/wallet/wechat1.png?v=20240713"
    else -> ""
}

private fun getChannelLabel(context: Context, channel: Int): String = when (channel) {
    1 -> context.getString(StringIds.alipay)
    2 -> context.getString(StringIds.wechatPay)
    else -> ""
}

/**
 * Truncates instead of rounding: at density 2.625, 16dp gives 42px, while 60dp gives 157.5 and
 * becomes 157px.
 */
private fun dpToPx(context: Context, dp: Int): Int {
    return (dp * context.resources.displayMetrics.density).toInt()
}
