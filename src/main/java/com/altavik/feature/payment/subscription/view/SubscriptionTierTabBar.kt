/*
 * Draws a horizontal strip of subscription tier tabs inside a padded FrameLayout, and rebuilds
 * every tab on each bindTiers call. bindTiers clears the inner LinearLayout and hides the whole
 * bar when there are fewer than two tiers. Otherwise it asks createTierView for one FrameLayout
 * per tier. The selected tab gets bold text, a pill-shaped colored background and a tilted badge,
 * each chosen by tier type. Tapping an unselected tab only reports its type through onTierClick,
 * so the selection shown changes only when bindTiers is called again.
 */
package com.altavik.feature.payment.subscription.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import theme.ColorRes
import com.altavik.feature.payment.subscription.SubscriptionViewModel
import app.resources2.DrawableIds

class SubscriptionTierTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the tapped tier's type string. Taps on the tab that is already selected are not
     * reported, and a null value means taps do nothing.
     */
    var onTierClick: ((String) -> Unit)? = null

    /**
     * Holds the tab views. Clipping is turned off here, on the bar itself and on each tab
     * container, so the badge can draw outside its tab after it is shifted up and outward.
     */
    private val tierContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundResource(DrawableIds.tier_tab_bar_background)
        setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))
        clipChildren = false
        clipToPadding = false
    }

    init {
        // The 8dp top padding matches the badge's 8dp upward shift, so the badge stays inside the
        // bar's bounds.
        setPadding(dpToPx(4), dpToPx(8), dpToPx(4), 0)
        clipChildren = false
        clipToPadding = false
        addView(tierContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindTiers(tiers: List<SubscriptionViewModel.Tier>, selectedType: String?) {
        // The old tabs are cleared before the size check, so a bar hidden for too few tiers keeps
        // no stale tabs from an earlier bind.
        tierContainer.removeAllViews()

        // An empty list or a single tier gives nothing to switch between, so the bar is hidden
        // instead of showing one tab.
        if (tiers.size < 2) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        tiers.forEachIndexed { index, tier ->
            val isSelected = tier.type == selectedType
            // Every tab after the first gets a 2dp start margin. For example, three tiers get
            // margins of 0, 2dp and 2dp.
            val tabView = createTierView(tier, isSelected, index > 0)
            tierContainer.addView(tabView)
        }
    }

    private fun createTierView(
        tier: SubscriptionViewModel.Tier,
        isSelected: Boolean,
        hasMarginStart: Boolean,
    ): FrameLayout {
        val container = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                if (hasMarginStart) {
                    marginStart = dpToPx(2)
                }
            }
            setOnClickListener {
                // isSelected is captured when the tab is built, so this check follows the
                // selection from the last bindTiers call.
                if (!isSelected) {
                    onTierClick?.invoke(tier.type)
                }
            }
        }

        val nameText = TextView(context).apply {
            text = tierDisplayName(tier)
            gravity = Gravity.CENTER
            minWidth = dpToPx(76)
            minHeight = dpToPx(32)
            setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            if (isSelected) {
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(context, getSelectedTextColor(tier.type)))
                val bg = GradientDrawable().apply {
                    // A 100dp radius is larger than half the tab height, which is at least 32dp,
                    // so the background draws as a full pill.
                    cornerRadius = dpToPx(100).toFloat()
                    setColor(ContextCompat.getColor(context, getSelectedBackgroundColor(tier.type)))
                }
                background = bg
            } else {
                setTextColor(ContextCompat.getColor(context, ColorRes.tier_tab_text_unselected))
            }

            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
        }
        container.addView(nameText)

        if (isSelected) {
            val badge = ImageView(context).apply {
                setImageResource(getBadgeRes(tier.type))
                // Tilts the badge slightly clockwise. Together with the translations below, this
                // moves it 8dp up and 4dp right from the tab's top-end corner.
                rotation = 8.66f
                layoutParams = FrameLayout.LayoutParams(
                    dpToPx(20),
                    dpToPx(20),
                    Gravity.TOP or Gravity.END,
                )
                translationY = -dpToPx(8).toFloat()
                translationX = dpToPx(4).toFloat()
            }
            container.addView(badge)
        }

        return container
    }

    private fun tierDisplayName(tier: SubscriptionViewModel.Tier): String {
        // Known type strings get fixed labels, and any other type falls back to the tier's own
        // name.
        return when (tier.type) {
            "basic_v2" -> "Basic"
            "plus_v2" -> "Plus"
            "ultra" -> "Ultra"
            else -> tier.name
        }
    }

    /**
     * This method, the text color method and the badge method below each map only ultra and
     * plus_v2. Every other type, including basic_v2, gets the default resource.
     */
    private fun getSelectedBackgroundColor(type: String): Int = when (type) {
        "ultra" -> ColorRes.tier_tab_bg_ultra
        "plus_v2" -> ColorRes.tier_tab_bg_plus
        else -> ColorRes.tier_tab_bg_default
    }

    private fun getSelectedTextColor(type: String): Int = when (type) {
        "ultra" -> ColorRes.tier_tab_text_ultra
        "plus_v2" -> ColorRes.tier_tab_text_plus
        else -> ColorRes.tier_tab_text_default
    }

    private fun getBadgeRes(type: String): Int = when (type) {
        "ultra" -> DrawableIds.tier_badge_ultra
        "plus_v2" -> DrawableIds.tier_badge_plus
        else -> DrawableIds.tier_badge_default
    }

    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()
}
