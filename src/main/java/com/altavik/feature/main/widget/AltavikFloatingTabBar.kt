/*
 * Builds a floating pill of equal-width tabs from a list of items and slides an indicator under
 * the selected tab. setItems inflates one row per item, sizes the pill to fit the rows, clamps the
 * stored selection and redraws it. selectTab changes the selection from outside. A click only
 * reports its index through onTabClickListener and leaves the selection to the caller.
 * updateSelection serves both paths: it offsets the indicator by index times tab width and swaps
 * icons and label colours. Every size goes through dpToPx, which scales dp by screen width against
 * a 375dp base.
 */
package com.altavik.feature.main.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import theme.ColorRes
import com.altavik.feature.main.R
import app.main.ui.MainHeaderBinding
import kotlin.math.roundToInt

/**
 * 主框架底部悬浮 TabBar：
 * 1. 尺寸以 375dp 基准宽度等比折算为像素；
 * 2. 选中 Tab 时移动指示器，并切换图标与文字颜色。
 */
internal class AltavikFloatingTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 单个 Tab 的展示数据，包含选中/未选中的两张图标。
     */
    internal data class Item(
        val iconNormal: Int,
        val iconSelected: Int,
        val label: String
    )

    private var items: List<Item> = emptyList()

    fun setItems(newItems: List<Item>) {
        items = newItems
        holders.clear()
        binding.linearHeader.removeAllViews()
        /**
         * The pill covers every tab plus its padding on both sides; with tabWidth 240px and
         * pillPadding 12px, three tabs need 240*3+24 = 744px.
         */
        val width = tabWidth * newItems.size + pillPadding * 2
        binding.floatingTabPill.layoutParams = (binding.floatingTabPill.layoutParams as LayoutParams).apply {
            this.width = width
        }
        newItems.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.main_header_item, binding.linearHeader, false)
            // The !! makes the call throw if main_header_item lacks any of the three views,
            // instead of building a row with missing parts.
            val iconView = itemView.findViewById<ImageView>(R.id.iv_line)!!
            val labelView = itemView.findViewById<TextView>(R.id.tv_label)!!
            val underlineView = itemView.findViewById<View>(R.id.view_underline)!!
            itemView.layoutParams = (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                this.width = tabWidth
            }
            iconView.layoutParams = (iconView.layoutParams as LinearLayout.LayoutParams).apply {
                this.width = dpToPx(24f)
                this.height = dpToPx(24f)
            }
            underlineView.layoutParams = (underlineView.layoutParams as LinearLayout.LayoutParams).apply {
                this.height = dpToPx(2f)
            }
            labelView.text = item.label
            // The click only passes its index on; the indicator moves only when the caller then
            // calls selectTab.
            itemView.setOnClickListener { onTabClickListener?.invoke(index) }
            binding.linearHeader.addView(itemView)
            holders.add(ItemHolder(itemView, iconView, labelView, item))
        }
        /**
         * Keeps the old selection if it still fits the new list; for an empty list the upper bound
         * becomes 0, so the index resets to 0 and updateSelection returns early.
         */
        selectedIndex = selectedIndex.coerceIn(0, (newItems.size - 1).coerceAtLeast(0))
        updateSelection(animated = false)
    }

    /**
     * Receives the clicked tab's index; while null, clicks do nothing.
     */
    var onTabClickListener: ((Int) -> Unit)? = null

    private val horizontalPadding = dpToPx(16f)
    private val verticalPadding = dpToPx(4f)
    /**
     * The base bottom padding, which setBottomInset adds its inset to.
     */
    private val bottomPadding = dpToPx(12f)
    private val binding: MainHeaderBinding
    private val holders = mutableListOf<ItemHolder>()
    /**
     * Index of the highlighted tab, kept inside the items range by setItems and selectTab.
     */
    private var selectedIndex = 0
    /**
     * Set in init and reused for each row's width, the pill width and the indicator offset.
     */
    private var tabWidth = 0
    private var pillPadding = 0

    init {
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding)
        // With clipping off, children may draw outside their own bounds and into this view's
        // padding.
        clipChildren = false
        clipToPadding = false
        binding = MainHeaderBinding.inflate(LayoutInflater.from(context), this)
        tabWidth = dpToPx(80f)
        pillPadding = dpToPx(4f)
        binding.floatingTabPill.layoutParams =
            (binding.floatingTabPill.layoutParams as LayoutParams).apply {
                this.height = dpToPx(64f)
            }
        binding.floatingTabPill.setPadding(
            pillPadding,
            pillPadding,
            pillPadding,
            pillPadding
        )
        // The indicator is exactly one tab wide, so translating it by index times tabWidth lines
        // it up with that tab.
        binding.floatingTabIndicator.layoutParams = (binding.floatingTabIndicator.layoutParams as LayoutParams).apply {
            this.width = tabWidth
        }
    }

    /**
     * Out-of-range indexes clamp to the nearest tab: 7 with three items selects 2. Reselecting the
     * current tab returns early, so it starts no new animation.
     */
    fun selectTab(index: Int, animated: Boolean) {
        if (items.isEmpty()) {
            selectedIndex = 0
            return
        }
        val safeIndex = index.coerceIn(0, items.size - 1)
        if (safeIndex == selectedIndex) return
        selectedIndex = safeIndex
        updateSelection(animated)
    }

    fun setBottomInset(insetPx: Int) {
        // Replaces the bottom padding with base plus inset each time, so repeated calls do not
        // stack insets.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding + insetPx)
    }

    private fun updateSelection(animated: Boolean) {
        if (items.isEmpty()) return
        // Index 2 with 240px tabs puts the indicator 480px from its resting position.
        val targetX = tabWidth * selectedIndex
        if (animated) {
            // With only a target value given, the animation starts from the current translation,
            // so it continues from wherever the indicator is.
            ObjectAnimator.ofFloat(binding.floatingTabIndicator, View.TRANSLATION_X, targetX.toFloat()).apply {
                duration = INDICATOR_ANIMATION_DURATION_MS
                interpolator = FastOutSlowInInterpolator()
                start()
            }
        } else {
            binding.floatingTabIndicator.translationX = targetX.toFloat()
        }
        // Repaints every row, not just the old and new ones, so rows rebuilt by setItems also get
        // the right state.
        holders.forEachIndexed { index, holder ->
            val selected = index == selectedIndex
            val item = holder.item
            holder.icon.setImageResource(if (selected) item.iconSelected else item.iconNormal)
            holder.label.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) ColorRes.tab_label_selected else ColorRes.tab_label_normal
                )
            )
        }
    }

    /**
     * Scales dp in proportion to screen width over a 375dp base, then converts to px. The width
     * comes from screenWidthDp, or from pixels over density when that is 0. Screens wider than
     * 562.5dp use their own width as the base, so the result is plain dp. Example: 24dp on a 411dp
     * screen at density 2.625 gives 24*411/375 = 26.3dp, or 69px. The result is never below 1px.
     */
    private fun dpToPx(value: Float): Int {
        val density = resources.displayMetrics.density.takeIf { it > 0f } ?: 1f
        val configuredWidthDp = resources.configuration.screenWidthDp.takeIf { it > 0 }
        val screenWidthDp = (configuredWidthDp ?: (resources.displayMetrics.widthPixels / density).toInt())
            .toFloat()
        val refWidth = if (screenWidthDp > 562.5f) screenWidthDp else 375f
        val ratio = (value * screenWidthDp) / refWidth
        return (ratio * density).roundToInt().coerceAtLeast(1)
    }

    /**
     * Keeps each row's views next to its item, so updateSelection can swap icons and colours
     * without looking views up again.
     */
    private data class ItemHolder(
        val root: View,
        val icon: ImageView,
        val label: TextView,
        val item: Item
    )

    private companion object {
        private const val INDICATOR_ANIMATION_DURATION_MS = 200L
    }
}
