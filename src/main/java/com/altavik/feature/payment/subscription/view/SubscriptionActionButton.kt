package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import theme.ColorRes
import com.altavik.feature.payment.data.ProductData
import app.resources2.DrawableIds
import app.membership.MembershipView
import app.common.ids.ResourceIds

/**
 * ### State machine
 * When [bindProduct] receives a non-null [ProductData]:
 * 1. Lock state
 *    - Store `locked = product.isLock`. Taps on a locked product go to [onLockedTap], all others
 *      to [onSubscribeTap].
 * 2. Current-plan state
 *    - isPlanMatched = rawType == product.type && payType == product.payType && subscriptionFlag == product.isSubscription.
 * 3. Trial state
 *    - Show the trial button when `product.isSubscriptionTrial && membership.isFree`.
 * 4. Title
 *    - If isPlanMatched && membership.inTrial && !locked -> `ResourceIds.current_plan_trial`
 *    - Else if isPlanMatched -> `ResourceIds.current_plan`
 *    - Else if locked -> `ResourceIds.plan_locked`
 *    - Else if showTrialButton -> trialButtonText, or fallback `ResourceIds.start_trial`
 *    - Else -> `ResourceIds.subscribe`
 * 5. Style: locked, ultra and all other products each use their own text color and background.
 *
 * A null product disables the button and keeps the previous look.
 */
class SubscriptionActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onSubscribeTap: (() -> Unit)? = null
    var onLockedTap: (() -> Unit)? = null

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
    }

    private var locked = false

    init {
        addView(label)
        setOnClickListener {
            // Reads locked at tap time, so the most recent bindProduct decides which callback
            // runs.
            if (locked) onLockedTap?.invoke() else onSubscribeTap?.invoke()
        }
    }

    fun bindProduct(
        product: ProductData?,
        membership: MembershipView,
        trialButtonText: String?,
    ) {
        // Keeps locked, the label, the colours and the background from the previous bind.
        if (product == null) { isEnabled = false; return }

        locked = product.isLock
        val isPlanMatched = membership.rawType == product.type &&
            membership.payType == product.payType &&
            membership.isSubscription == product.isSubscription
        // Only the exact string "ultra" selects the ultra style.
        val isUltra = product.type == "ultra"
        val showTrialButton = product.isSubscriptionTrial && membership.isFree

        label.text = when {
            // Order matters here. A matched plan outranks the lock label, but the trial variant of
            // it shows only when the product is not locked.
            isPlanMatched && membership.inTrial && !locked -> context.getString(ResourceIds.current_plan_trial)
            isPlanMatched          -> context.getString(ResourceIds.current_plan)
            locked                 -> context.getString(ResourceIds.plan_locked)
            // A null trial text falls back to the default trial label.
            showTrialButton        -> trialButtonText ?: context.getString(ResourceIds.start_trial)
            else                   -> context.getString(ResourceIds.subscribe)
        }
        label.setTextColor(
            ContextCompat.getColor(
                context,
                when {
                    // Locked is checked before ultra, so a locked ultra product gets the locked
                    // text colour and background. The same order applies below.
                    locked -> ColorRes.text_primary
                    isUltra -> ColorRes.ultra_button_text
                    else -> ColorRes.default_button_text
                },
            ),
        )
        setBackgroundResource(
            when {
                locked -> DrawableIds.locked_button_background
                isUltra -> DrawableIds.ultra_button_background
                else -> DrawableIds.default_button_background
            },
        )
    }

    companion object
}
