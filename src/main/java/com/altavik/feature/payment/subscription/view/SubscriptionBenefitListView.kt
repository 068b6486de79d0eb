/*
 * Builds a scrollable list of subscription benefits inside one vertical container that populate
 * clears and rebuilds on every call. An optional banner chosen by fromType comes first, then one
 * row per benefit with a non-blank name. The first benefit row is highlighted with its own icon,
 * bold text and primary color. createTitledRow draws every banner and createBenefitRow draws every
 * benefit row.
 */
package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams as LP
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import theme.ColorRes
import com.altavik.feature.payment.data.DisplayBenefit
import com.altavik.feature.payment.data.DisplayBenefitItem
import app.resources2.DrawableIds
import app.common.ids.ResourceIds

class SubscriptionBenefitListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {

    private val itemsContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
    }

    init {
        setBackgroundResource(DrawableIds.benefit_list_background)
        isVerticalScrollBarEnabled = false
        addView(itemsContainer, FrameLayout.LayoutParams(LP.MATCH_PARENT, LP.WRAP_CONTENT))
    }

    /**
     * Truncates rather than rounds, e.g. 6 dp at density 2.75 is 16.5, giving 16.
     */
    fun dpToPx(v: Int) = (v * resources.displayMetrics.density).toInt()

    /**
     * Benefit list plus optional type banner: items with a blank name are skipped, and the banner
     * for [fromType], if any, goes first.
     */
    fun populate(benefit: DisplayBenefit?, fromType: String? = null) {
        itemsContainer.removeAllViews()
        val items = benefit?.flattenBenefits()?.filter { it.name.isNotBlank() }.orEmpty()
        val typeRow = createTypeRow(fromType, benefit)
        // INVISIBLE rather than GONE, so an empty list keeps its layout space; the view shows
        // whenever there is a banner or at least one item.
        visibility = if (items.isEmpty() && typeRow == null) INVISIBLE else VISIBLE
        typeRow?.let(itemsContainer::addView)
        // Top spacing goes on every row except a first row with no banner above it. For example, a
        // banner plus three items gives a 20 dp gap above each of the three, while three items
        // alone leave the first flush.
        items.forEachIndexed { index, item ->
            itemsContainer.addView(createBenefitRow(item, highlight = index == 0, topSpacing = index > 0 || typeRow != null))
        }
    }

    fun createBenefitRow(item: DisplayBenefitItem, highlight: Boolean, topSpacing: Boolean): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(LP.MATCH_PARENT, LP.WRAP_CONTENT).apply {
                if (topSpacing) topMargin = dpToPx(20)
            }
        }

        // Only the non-highlighted icon is tinted; the highlight drawable keeps its own colors.
        val icon = ImageView(context).apply {
            if (highlight) setImageResource(DrawableIds.benefit_highlight_icon)
            else {
                setImageResource(DrawableIds.benefit_icon)
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.benefit_icon_tint)))
            }
            layoutParams = LinearLayout.LayoutParams(dpToPx(20), dpToPx(20))
        }
        row.addView(icon)

        val label = TextView(context).apply {
            text = item.name
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, if (highlight) ColorRes.text_primary else ColorRes.text_secondary))
            if (highlight) setTypeface(typeface, Typeface.BOLD)
            // Zero width with weight 1 lets the label take all the width left after the 20 dp
            // icon, so long names wrap instead of pushing the row wider.
            layoutParams = LinearLayout.LayoutParams(0, LP.WRAP_CONTENT, 1f).apply {
                marginStart = dpToPx(6)
            }
        }
        row.addView(label)
        return row
    }

    /**
     * Returns null for a null or unrecognised fromType, leaving populate with no banner. The two
     * icon banners use 12 dp side padding, while credit_detail has no icon and uses 14 dp.
     */
    fun createTypeRow(fromType: String?, benefit: DisplayBenefit?): View? = when (fromType) {
        "website_badge" -> createTitledRow(
            context.getString(ResourceIds.website_badge_title),
            context.getString(ResourceIds.website_badge_subtitle),
            DrawableIds.banner_icon,
            dpToPx(12),
        )

        "credit_detail" -> createTitledRow(
            context.getString(ResourceIds.credit_detail_title),
            context.getString(ResourceIds.credit_detail_subtitle),
            null, dpToPx(14),
        )

        "evvaren" -> {
            // The title comes from the first item keyed subscription_page_plus_right_2, else from
            // the one keyed plus_7_freetrial_right_2; a missing or blank name at both keys gives
            // null and so no banner.
            val title = benefit?.flattenBenefits()
                ?.firstOrNull { it.key == "subscription_page_plus_right_2" }
                ?.name?.takeIf { it.isNotBlank() }
                ?: benefit?.flattenBenefits()
                    ?.firstOrNull { it.key == "plus_7_freetrial_right_2" }
                    ?.name?.takeIf { it.isNotBlank() }
            title?.let {
                createTitledRow(
                    it,
                    context.getString(ResourceIds.evvaren_subtitle),
                    DrawableIds.banner_icon, dpToPx(12)
                )
            }
        }

        else -> null
    }

    /**
     * hPadding sets only the left and right padding; top and bottom are fixed at 12 dp.
     */
    fun createTitledRow(title: String, subtitle: String, iconRes: Int?, hPadding: Int): View {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            setBackgroundResource(DrawableIds.banner_background)
            setPadding(hPadding, dpToPx(12), hPadding, dpToPx(12))
            layoutParams = LinearLayout.LayoutParams(LP.MATCH_PARENT, LP.WRAP_CONTENT)
        }

        // With TOP gravity, the 2 dp top margin sets the icon just below the row's top edge beside
        // the title. When iconRes is null, both the icon and the text column's start margin are
        // left out.
        if (iconRes != null) row.addView(ImageView(context).apply {
            setImageResource(iconRes); layoutParams = LinearLayout.LayoutParams(dpToPx(16), dpToPx(16)).apply {
                topMargin = dpToPx(2)
            }
        })

        val textColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, LP.WRAP_CONTENT, 1f).apply {
                if (iconRes != null) marginStart = dpToPx(6)
            }
        }

        textColumn.addView(TextView(context).apply {
            text = title; textSize = 14f; setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, ColorRes.text_primary))
        })

        textColumn.addView(TextView(context).apply {
            text = subtitle; textSize = 12f
            setTextColor(ContextCompat.getColor(context, ColorRes.text_tertiary))
            layoutParams = LinearLayout.LayoutParams(LP.MATCH_PARENT, LP.WRAP_CONTENT).apply { topMargin = dpToPx(2) }
        })

        row.addView(textColumn)
        return row
    }

    companion object
}
