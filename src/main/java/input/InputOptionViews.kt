package input

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputState
import app.chat.input.InputOption
import com.fenvetra.tiangong.R

/**
 * The views of the primary skill's option sheets: a header with a title and a close button, and
 * lists (or a grid) of option groups whose rows show which option is selected. Each row is tagged
 * with its group and option key, so [InputOptionSheetBinder.updateOptionGroup] can move the
 * selection in an open sheet.
 */
object InputOptionViews {
    /** Spacing of a sheet, in dp: the side padding and the gap between rows. */
    data class Spacing(val horizontalDp: Int, val rowGapDp: Int)

    val sheetStyle: Spacing = defaultMargins()

    fun defaultMargins(): Spacing = Spacing(horizontalDp = 16, rowGapDp = 8)

    fun defaultTitle(ctx: Context): String = ctx.getString(R.string.input_option_sheet_title)

    fun pptOptionsTitle(ctx: Context): String = ctx.getString(R.string.input_option_ppt_title)

    /** The sheet title of a group, its title when it has none, else the default title. */
    fun groupTitle(ctx: Context, group: AltavikInputOptionGroup): String =
        group.sheetTitle.ifBlank { group.title }.ifBlank { defaultTitle(ctx) }

    fun createSheetHeader(ctx: Context, title: String, style: Spacing, onClose: () -> Unit): View =
        createHeader(ctx, title, style, onClose)

    fun createHeader(ctx: Context, title: String, margins: Spacing, onClose: () -> Unit): View {
        val side = px(ctx, margins.horizontalDp)
        val header = FrameLayout(ctx).apply { minimumHeight = px(ctx, 56) }
        header.addView(
            TextView(ctx).apply {
                text = title
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER_VERTICAL
            },
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER),
        )
        header.addView(
            ImageView(ctx).apply {
                setImageResource(R.drawable.sky_sheet_close_icon)
                setOnClickListener { onClose() }
            },
            FrameLayout.LayoutParams(px(ctx, 24), px(ctx, 24), Gravity.END or Gravity.CENTER_VERTICAL).apply { marginEnd = side },
        )
        return header
    }

    /** One group's options; the row of [selectedOption] (or the group's default) is selected. */
    fun createOptionList(
        ctx: Context,
        group: AltavikInputOptionGroup,
        selectedOption: InputOption?,
        margins: Spacing,
        onSelect: (AltavikInputOptionGroup, InputOption) -> Unit,
    ): View = column(ctx, margins).apply {
        addGroup(ctx, this, group, selectedOption, margins, showTitle = false, onSelect = onSelect)
    }

    /** Several groups, each under its title, with the selections given by group key. */
    fun createOptionList(
        ctx: Context,
        groups: List<AltavikInputOptionGroup>,
        selections: Map<String, InputOption>,
        style: Spacing,
        onSelect: (AltavikInputOptionGroup, InputOption) -> Unit,
    ): View = column(ctx, style).apply {
        groups.forEach { addGroup(ctx, this, it, selections[it.key], style, showTitle = true, onSelect = onSelect) }
    }

    /** As the list, but each group's options stand side by side in one row. */
    fun createOptionGrid(
        ctx: Context,
        groups: List<AltavikInputOptionGroup>,
        selections: Map<String, InputOption>,
        style: Spacing,
        onSelect: (AltavikInputOptionGroup, InputOption) -> Unit,
    ): View = column(ctx, style).apply {
        groups.forEach { addGroup(ctx, this, it, selections[it.key], style, showTitle = true, horizontal = true, onSelect = onSelect) }
    }

    /** The presentation groups (mode and page count) of [inputState], with its selections. */
    fun createPptOptionList(
        ctx: Context,
        groups: List<AltavikInputOptionGroup>,
        inputState: AltavikInputState,
        margins: Spacing,
        onSelect: (AltavikInputOptionGroup, InputOption) -> Unit,
    ): View = createOptionList(
        ctx,
        groups.filter { it.key == "ppt_mode" || it.key == "ppt_page_count" },
        inputState.selectedPrimarySkillOptions,
        margins,
        onSelect,
    )

    private fun column(ctx: Context, spacing: Spacing): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        val side = px(ctx, spacing.horizontalDp)
        setPadding(side, 0, side, px(ctx, spacing.rowGapDp))
    }

    private fun addGroup(
        ctx: Context,
        parent: LinearLayout,
        group: AltavikInputOptionGroup,
        selected: InputOption?,
        spacing: Spacing,
        showTitle: Boolean,
        horizontal: Boolean = false,
        onSelect: (AltavikInputOptionGroup, InputOption) -> Unit,
    ) {
        if (showTitle && group.title.isNotBlank()) {
            parent.addView(TextView(ctx).apply {
                text = group.title
                textSize = 14f
                setPadding(0, px(ctx, spacing.rowGapDp), 0, px(ctx, spacing.rowGapDp))
            })
        }
        val rows = LinearLayout(ctx).apply {
            orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
        val selectedKey = (selected ?: group.options.firstOrNull { it.isDefault })?.key
        for (option in group.options) {
            val row = TextView(ctx).apply {
                text = option.label.ifBlank { option.value }
                textSize = 15f
                tag = InputOptionSheetBinder.rowTag(group.key, option.key)
                isSelected = option.key == selectedKey
                InputOptionSheetBinder.applySelection(this)
                val gap = px(ctx, spacing.rowGapDp)
                setPadding(gap, gap, gap, gap)
                setOnClickListener { onSelect(group, option) }
            }
            val params = if (horizontal) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            rows.addView(row, params)
        }
        parent.addView(rows)
    }

    private fun px(ctx: Context, dp: Int): Int = (dp * ctx.resources.displayMetrics.density).toInt()
}
