/*
 * Builds a recommended template's card: a horizontal row with a text column and an optional run
 * arrow.
 */
package app.channel

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.scheduledtasks.TaskDimens
import com.altavik.feature.scheduled_tasks.R
import app.scheduledtasks.TaskDrawables
import app.scheduledtasks.TaskStrings
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem

/** Builds the card of a recommended scheduled task template. */
object TemplateCardViews {

    /**
     * The template's title, and unless [titleOnly] its description. A run arrow is added when
     * [onRunClick] is given; a tap anywhere else calls [onClick].
     */
    fun createTemplateCard(
        context: Context,
        template: ScheduleRecTemplateItem,
        titleOnly: Boolean,
        onClick: () -> Unit,
        onRunClick: (() -> Unit)? = null,
    ): View {
        // The padding, background and bottom margin match TaskViews' card shell, but this card is
        // horizontal so that the arrow can sit beside the texts.
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(context, TaskDrawables.cardBackground)
            val padding = TaskViews.getDimensionPixels(context, TaskDimens.cardPadding)
            setPadding(padding, padding, padding, padding)
            isClickable = true
            isFocusable = true
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                bottomMargin = TaskViews.getDimensionPixels(context, TaskDimens.cardSpacing)
            }
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        texts.addView(
            TextView(context).apply {
                text = template.title
                typeface = Typeface.DEFAULT_BOLD
                maxLines = 2
                setTextColor(ContextCompat.getColor(context, R.color.scheduled_text_primary))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TaskViews.getDimensionSp(context, TaskDimens.cardTitleTextSize))
            },
        )
        // No description line is added when titleOnly is set or the description is blank, so the
        // card then holds only the title.
        if (!titleOnly && template.description.isNotBlank()) {
            texts.addView(
                TextView(context).apply {
                    text = template.description
                    maxLines = 2
                    TaskViews.styleHint(this)
                },
            )
        }
        // Weight 1 with 0 width gives the text column all the space left by the arrow.
        card.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The arrow has its own click listener, so a tap on it calls onRunClick and does not also
        // reach the card's onClick.
        if (onRunClick != null) {
            val size = TaskViews.getDimensionPixels(context, TaskDimens.moreIconSize)
            card.addView(
                ImageView(context).apply {
                    setImageResource(TaskDrawables.arrowIcon)
                    contentDescription = context.getString(TaskStrings.useTemplate)
                    setOnClickListener { onRunClick() }
                },
                LinearLayout.LayoutParams(size, size),
            )
        }
        // Taps anywhere on the card outside the arrow call onClick.
        card.setOnClickListener { onClick() }
        return card
    }
}
