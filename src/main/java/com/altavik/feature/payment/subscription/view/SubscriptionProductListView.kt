package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.membership.MembershipView
import com.altavik.feature.payment.data.ProductData

/**
 * The plans of the selected tier, one row each (SubscriptionActivity, SubscriptionSheetFragment):
 * title, price and the yearly discount; the selected plan is marked, and a tap reports the plan.
 */
class SubscriptionProductListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onProductClick: ((ProductData) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnProductClick(listener: (ProductData) -> Unit) {
        onProductClick = listener
    }

    /**
     * Rebuilds the rows. The trial label (remote text) goes on trial plans for free members; the
     * yearly discount on yearly plans.
     */
    fun bind(
        products: List<ProductData>,
        selectedId: String?,
        yearDiscount: String,
        membership: MembershipView,
        trialLabel: String?,
    ) {
        removeAllViews()
        val pad = (12 * resources.displayMetrics.density).toInt()
        products.forEach { product ->
            val tags = buildList {
                if (product.payType == "year" && yearDiscount.isNotBlank()) add(yearDiscount)
                if (product.isSubscriptionTrial && membership.isFree && !trialLabel.isNullOrBlank()) add(trialLabel)
            }
            val row = TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad, pad)
                text = buildString {
                    append(product.displayTitle)
                    append("  ")
                    append(product.currency)
                    append(product.price)
                    tags.forEach { append("  ").append(it) }
                }
                isSelected = product.id == selectedId
                isActivated = isSelected
                setOnClickListener { onProductClick?.invoke(product) }
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
