/*
 * Builds the scheduled-task and run cards as plain views in code, with no layout files. Both
 * public card builders start from the shared padded, clickable vertical card and add a header row
 * whose title takes the spare width. They also add hint lines below the header. The run card adds
 * one row per artifact. Clicks are reported only through the lambdas the caller passes in, and any
 * download state is read once when the view is built.
 */
package app.channel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.scheduledtasks.ScheduledArtifactRequestFactory
import com.altavik.feature.scheduled_tasks.R
import app.scheduledtasks.TaskDimens
import app.scheduledtasks.TaskDrawables
import app.scheduledtasks.TaskStrings
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunArtifact
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem
import com.altavik.feature.scheduled_tasks.data.firstNonBlankText
import schedule.TaskFormatter

/** Builds the task and run cards of the scheduled tasks list in code. */
object TaskViews {

    /**
     * Gives whole pixels as rounded by getDimensionPixelSize, for padding, margins and icon sizes.
     */
    fun getDimensionPixels(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)

    /** A dimension in sp, for TextView.setTextSize(COMPLEX_UNIT_SP, ...). */
    fun getDimensionSp(context: Context, id: Int): Float =
        context.resources.getDimension(id) / context.resources.displayMetrics.scaledDensity

    /** Secondary, small text, as under a card title. */
    fun styleHint(view: TextView) {
        // Sets the color and size of the hint text, which the task, run, artifact and template
        // cards all share.
        view.setTextColor(ContextCompat.getColor(view.context, R.color.scheduled_text_secondary))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSp(view.context, TaskDimens.hintTextSize))
    }

    /**
     * Card title: bold, primary color, at most two lines.
     */
    private fun title(context: Context, text: String): TextView = TextView(context).apply {
        this.text = text
        maxLines = 2
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, R.color.scheduled_text_primary))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSp(context, TaskDimens.cardTitleTextSize))
    }

    /**
     * A hint line; styleHint sets its size and color.
     */
    private fun hint(context: Context, text: String): TextView = TextView(context).apply {
        this.text = text
        styleHint(this)
    }

    /**
     * Shell shared by both card builders: vertical, padded on all sides with cardPadding, and
     * clickable and focusable so the whole card takes taps.
     */
    private fun card(context: Context): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = ContextCompat.getDrawable(context, TaskDrawables.cardBackground)
        val padding = getDimensionPixels(context, TaskDimens.cardPadding)
        setPadding(padding, padding, padding, padding)
        isClickable = true
        isFocusable = true
        // The bottom margin keeps cardSpacing between stacked cards. The params are FrameLayout
        // ones, so the card is placed as a child of a FrameLayout.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            bottomMargin = getDimensionPixels(context, TaskDimens.cardSpacing)
        }
    }

    /**
     * Title with the more button and the on/off switch on its row; below it the schedule and the
     * channel the results go to.
     */
    fun createTaskCard(
        context: Context,
        item: CreationScheduleTaskItem,
        onTap: () -> Unit,
        onMore: (View) -> Unit,
        onToggle: (Boolean) -> Unit,
    ): View {
        val card = card(context)
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // A width of 0 with weight 1 makes the title take what the switch and more icon leave, so
        // a long name wraps instead of pushing them off.
        header.addView(
            title(context, item.name),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )
        header.addView(
            SwitchCompat(context).apply {
                isChecked = item.enabled
                // Set after isChecked, so binding the row does not report a toggle.
                setOnCheckedChangeListener { _, checked -> onToggle(checked) }
            },
        )
        header.addView(
            ImageView(context).apply {
                setImageResource(TaskDrawables.moreIcon)
                contentDescription = context.getString(TaskStrings.moreDescription)
                setOnClickListener { onMore(it) }
            },
            LinearLayout.LayoutParams(
                getDimensionPixels(context, TaskDimens.moreIconSize),
                getDimensionPixels(context, TaskDimens.moreIconSize),
            ),
        )
        card.addView(header)
        // Uses the server's schedule text and falls back to TaskFormatter when it is blank. The
        // line is left out only if both are blank.
        val schedule = item.scheduleDisplay.ifBlank { TaskFormatter.formatTimeText(item) }
        if (schedule.isNotBlank()) card.addView(hint(context, schedule))
        // A blank channelType is replaced by a fixed default type before TaskFormatter names it,
        // so getChannelName is never given a blank type.
        val channel = item.deliveryChannelDisplay.ifBlank {
            TaskFormatter.getChannelName(item.channelType.ifBlank { "altavik" })
        }
        // Unlike the schedule line, the channel line is always added, even when the channel name
        // comes out blank.
        card.addView(hint(context, context.getString(TaskStrings.channelFormat, channel)))
        // A disabled task is drawn at 60% opacity but stays clickable and can still be toggled.
        card.alpha = if (item.enabled) 1f else 0.6f
        card.setOnClickListener { onTap() }
        return card
    }

    /**
     * The task name and the run's status, its summary or error, and one row per artifact; an
     * artifact row shows a spinner while that artifact downloads.
     */
    fun createRunCard(
        context: Context,
        run: SchedulerRunItem,
        taskName: String,
        onTap: () -> Unit,
        onArtifact: (SchedulerRunItem, SchedulerRunArtifact) -> Unit,
        isArtifactDownloading: (SchedulerRunItem, SchedulerRunArtifact) -> Boolean,
    ): View {
        val card = card(context)
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // A blank task name, for example when the run's task is not in the caller's map, shows the
        // untitled text.
        header.addView(
            title(context, taskName.ifBlank { context.getString(TaskStrings.untitledTask) }),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )
        header.addView(
            TextView(context).apply {
                // statusText and statusColor both read the same raw status, so the label and its
                // color always agree on whether a run failed.
                text = context.getString(statusText(run.status))
                setTextColor(ContextCompat.getColor(context, statusColor(run.status)))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSp(context, TaskDimens.hintTextSize))
            },
        )
        card.addView(header)
        // Shows the summary when it is non-blank and the error otherwise. If both are blank, no
        // body line is added.
        val body = run.resultSummary?.takeIf { it.isNotBlank() } ?: run.error
        if (body.isNotBlank()) {
            // The body is capped at three lines, unlike the default hint.
            card.addView(hint(context, body).apply { maxLines = 3 })
        }
        // Artifact rows follow the order of run.artifacts, each below the body.
        for (artifact in run.artifacts) {
            card.addView(createArtifactRow(context, run, artifact, onArtifact, isArtifactDownloading))
        }
        // Only unread runs get the dot drawable as a foreground over the whole card. Read runs
        // keep no foreground.
        if (!run.isRead) {
            card.foreground = ContextCompat.getDrawable(context, TaskDrawables.unreadDot)
        }
        card.setOnClickListener { onTap() }
        return card
    }

    /**
     * One artifact row: the name fills the width and an icon of moreIconSize sits at the end. The
     * row is either tappable with a download icon or shows a spinner while its artifact downloads.
     */
    private fun createArtifactRow(
        context: Context,
        run: SchedulerRunItem,
        artifact: SchedulerRunArtifact,
        onArtifact: (SchedulerRunItem, SchedulerRunArtifact) -> Unit,
        isArtifactDownloading: (SchedulerRunItem, SchedulerRunArtifact) -> Boolean,
    ): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = ContextCompat.getDrawable(context, TaskDrawables.artifactBackground)
        val padding = getDimensionPixels(context, TaskDimens.artifactPadding)
        setPadding(padding, padding, padding, padding)
        // These are LinearLayout params because the row is added to the vertical card. The top
        // margin separates it from the line above.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = getDimensionPixels(context, TaskDimens.artifactSpacing)
        }
        addView(
            TextView(context).apply {
                // The name falls back in three steps: the file name, then the name the request
                // factory resolves, then the artifact's first non-blank text.
                text = artifact.fileName.ifBlank { ScheduledArtifactRequestFactory.resolveArtifactName(artifact).ifBlank { artifact.firstNonBlankText() } }
                maxLines = 1
                setTextColor(ContextCompat.getColor(context, R.color.scheduled_text_primary))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSp(context, TaskDimens.hintTextSize))
            },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )
        val iconSize = getDimensionPixels(context, TaskDimens.moreIconSize)
        // isArtifactDownloading is read only here, at build time. The spinner or icon changes only
        // when the card is built again.
        if (isArtifactDownloading(run, artifact)) {
            addView(
                ProgressBar(context).apply {
                    isIndeterminate = true
                    indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.scheduled_text_secondary))
                },
                LinearLayout.LayoutParams(iconSize, iconSize),
            )
        } else {
            // The download icon is the only case that sets a click listener. While a download runs
            // the row has no listener of its own, so a tap starts nothing.
            addView(
                ImageView(context).apply {
                    setImageResource(TaskDrawables.downloadIcon)
                    // The icon is hidden from accessibility services; the row is described by its
                    // file name text.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                },
                LinearLayout.LayoutParams(iconSize, iconSize),
            )
            setOnClickListener { onArtifact(run, artifact) }
        }
    }

    /**
     * The status is trimmed and lowercased before matching, so " Completed " counts as succeeded.
     * Any other value, including an empty one, is shown as running.
     */
    private fun statusText(status: String): Int = when (status.trim().lowercase()) {
        "success", "succeeded", "completed" -> TaskStrings.runSucceeded
        "failed", "error", "timeout" -> TaskStrings.runFailed
        else -> TaskStrings.runRunning
    }

    /**
     * Only the failure group gets the danger color. Succeeded and running both use the secondary
     * color.
     */
    private fun statusColor(status: String): Int = when (status.trim().lowercase()) {
        "failed", "error", "timeout" -> R.color.scheduled_text_danger
        else -> R.color.scheduled_text_secondary
    }
}
