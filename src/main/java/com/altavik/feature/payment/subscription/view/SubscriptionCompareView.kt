package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.altavik.feature.payment.data.CreditBlock
import com.altavik.feature.payment.data.DisplayBenefit

/**
 * Compares the selected tier with the others (SubscriptionActivity, shown instead of the benefit
 * list when the tier has a credit block): the tier's credits, then each compared benefit, the
 * selected tier's own entry marked.
 */
class SubscriptionCompareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** showCoupon: the selected plan is a trial, so the trial's daily credits are shown. */
    fun bind(
        creditBlock: CreditBlock?,
        compareBenefits: List<DisplayBenefit>,
        selectedTier: String?,
        tierName: String,
        showCoupon: Boolean,
    ) {
        removeAllViews()
        val pad = (8 * resources.displayMetrics.density).toInt()
        fun row(text: String, selected: Boolean = false) = addView(
            TextView(context).apply {
                setPadding(pad, pad, pad, pad)
                this.text = text
                isSelected = selected
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
        )
        if (creditBlock != null) {
            val daily = if (showCoupon && creditBlock.trialDailyCreditAmount.isNotBlank()) {
                creditBlock.trialDailyCreditAmount
            } else {
                creditBlock.dailyCreditAmount
            }
            row(listOf(tierName, creditBlock.compareLabel, creditBlock.creditAmount, daily)
                .filter { it.isNotBlank() }.joinToString("  "), selected = true)
        }
        compareBenefits.forEach { benefit ->
            row(listOf(benefit.title, benefit.description).filter { it.isNotBlank() }.joinToString("  "),
                selected = benefit.type == selectedTier)
        }
    }
}
