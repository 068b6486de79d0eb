/*
 * Builds a vertical list of credit package rows, one per product, from a data-binding layout.
 * showPackages clears any previous rows and rebuilds them all. Each row gets a title, a price with
 * a small currency prefix, an optional discount tag, and selected or normal styling, and a click
 * on it reports the product through onPackageClick. Selection is fixed when a row is built, so
 * changing it means calling showPackages again.
 */
package com.altavik.feature.payment.credits.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.binding9.PaymentOptionBinding
import theme.ColorRes
import com.altavik.feature.payment.data.MarkProduct
import app.resources2.DrawableIds
import app.common.ids.ResourceIds

/**
 * Programmatically-built list of Credits packages.
 */
internal class CreditsPackageListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read at click time, so it can be set after the rows exist; while it is null, clicks do
     * nothing.
     */
    var onPackageClick: ((MarkProduct) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun showPackages(packages: List<MarkProduct>, selectedSku: String?) {
        // Clearing first means repeated calls replace the rows instead of adding more.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        packages.forEach { item ->
            val selected = item.skuId == selectedSku
            val row = createItemView(inflater, item, selected)
            addView(row)
        }
    }

    private fun createItemView(
        inflater: LayoutInflater,
        item: MarkProduct,
        selected: Boolean,
    ): View {
        val binding = PaymentOptionBinding.inflate(inflater, this, false)
        // A blank description falls back to the credit amount as text.
        binding.title.text = item.creditDesc.ifBlank { item.creditAmount.toString() }
        // The discount price wins when present; if both prices are blank, formatPrice returns an
        // empty subtitle.
        val priceDisplay = item.discountPrice.ifBlank { item.price }
        binding.subtitle.text = formatPrice("¥", priceDisplay)

        if (item.discountRateContent.isNotBlank()) {
            binding.footer.visibility = View.VISIBLE
            binding.footer.text = formatDiscount(item.discountRateContent)
        } else {
            binding.footer.visibility = View.GONE
        }

        applySelectedState(binding, selected)

        binding.root.setOnClickListener { onPackageClick?.invoke(item) }
        return binding.root
    }

    private fun applySelectedState(binding: PaymentOptionBinding, selected: Boolean) {
        val creditItemCard = binding.container
        // Setting a background resource resets padding, so keep the original values.
        val (l, t, r, b) = listOf(
            creditItemCard.paddingLeft,
            creditItemCard.paddingTop,
            creditItemCard.paddingRight,
            creditItemCard.paddingBottom,
        )
        creditItemCard.setBackgroundResource(if (selected) DrawableIds.cardBackgroundSelected else DrawableIds.cardBackground)
        // Restores the padding saved above after the background change.
        creditItemCard.setPadding(l, t, r, b)

        binding.footer.setBackgroundResource(if (selected) DrawableIds.tagBackgroundSelected else DrawableIds.tagBackground)
        binding.footer.setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) ColorRes.textColorSelected else ColorRes.textColorNormal,
            ),
        )
    }

    /**
     * For example, ("¥", "30") gives "¥ 30", with "¥ " sized at 18dp. A blank prefix gives the
     * bare value with no span.
     */
    private fun formatPrice(prefix: String, value: String): CharSequence {
        if (value.isBlank()) return ""
        val prefixText = if (prefix.isBlank()) "" else "$prefix "
        val builder = SpannableStringBuilder(prefixText).append(value)
        if (prefixText.isNotEmpty()) {
            builder.setSpan(
                AbsoluteSizeSpan(18, true),
                0,
                prefixText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return builder
    }

    private fun formatDiscount(content: String): String {
        val digits = content.replace("%", "").trim()
        // A non-numeric value such as "ten%" becomes 0, which in Chinese shows as 10.
        var number = digits.toIntOrNull() ?: 0
        // Only the first configured locale decides the format.
        val isZh = context.resources.configuration.locales[0]?.language == "zh"
        if (isZh) {
            // Chinese shows the discount as the remaining fraction (e.g. 20% off -> 8).
            number = 100 - number
            // For example, 30% becomes 70 and then 7, while 15% becomes 85 and stays 85.
            if (number % 10 == 0) number /= 10
        }
        return context.getString(ResourceIds.payCreditsDiscount, number)
    }
}
