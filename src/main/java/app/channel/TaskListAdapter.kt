/*
 * Renders a mixed schedule list of task cards, run cards, template cards, empty states, a section
 * header, notes and footers, building every row's view in code. All rows share one view type: each
 * holder is a bare FrameLayout, and every bind switches on the ScheduleListItem subtype and swaps
 * in a newly built child view. User actions go out through the constructor callbacks, sometimes
 * with a string tag that names which control fired. DiffUtil matches rows by itemId and compares
 * contents by equality. Callers can force the visible rows to rebuild through
 * onVisibleRangeChanged.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.scheduled_tasks.R
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunArtifact
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem
import app.scheduledtasks.TaskDimens
import app.scheduledtasks.TaskDrawables
import theme.ColorRes
import app.chat.input.DimenRes

/**
 * Holds no list state of its own beyond what ListAdapter keeps; every interaction is handed to one
 * of these callbacks. onTemplateTap receives the template, its entry position, its template
 * position and a source tag, either "card" or "arrow".
 */
class TaskListAdapter(
  val onTaskTap: Function1<CreationScheduleTaskItem, Unit>,
  val onTaskMore: Function2<View, CreationScheduleTaskItem, Unit>,
  val onTaskToggle: Function2<CreationScheduleTaskItem, Boolean, Unit>,
  val onOpenRunChat: Function1<SchedulerRunItem, Unit>,
  val onArtifact: Function2<SchedulerRunItem, SchedulerRunArtifact, Unit>,
  val isArtifactDownloading: Function2<SchedulerRunItem, SchedulerRunArtifact, Boolean>,
  val onCreateWithChat: Function0<Unit>,
  val onCreateTask: Function1<String, Unit>,
  val onTemplateTap: Function4<ScheduleRecTemplateItem, String, Int, String, Unit>,
) : ListAdapter<ScheduleListItem, TaskListAdapter.TaskViewHolder>(TaskDiffCallback) {

  init {
    // With this policy RecyclerView waits to restore a saved scroll position until the adapter has
    // items, so a list that fills in asynchronously can return to where it was.
    stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
  }

  /**
   * getItemViewType is not overridden, so every row comes through here with the same type. The
   * container fills the width and wraps its height, and it stays empty until bindItem puts content
   * into it.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
    val container = FrameLayout(parent.context).apply {
      layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      )
    }
    return TaskViewHolder(container)
  }

  override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
    bindItem(holder, position)
  }

  /**
   * Recycling reuses only the container. Every call builds a fresh child view, so bind cost grows
   * with how often rows are rebound.
   */
  fun bindItem(holder: TaskViewHolder, position: Int) {
    when (val item = getItem(position)) {
      is ScheduleListItem.TaskCard -> {
        // The lambdas capture item.task at bind time, so a tap reports the task this row was last
        // bound with.
        holder.setContent(
          TaskViews.createTaskCard(
            context = holder.itemView.context,
            item = item.task,
            onTap = {
              onTaskTap.invoke(item.task)
            },
            onMore = { anchor ->
              onTaskMore.invoke(anchor, item.task)
            },
            onToggle = { enabled ->
              onTaskToggle.invoke(item.task, enabled)
            },
          ),
        )
      }

      // Both empty headers use the same layout. The string passed to onCreateTask, "task_empty"
      // here and "result_empty" below, tells the receiver which empty state the create button was
      // pressed from.
      ScheduleListItem.EmptyTaskHeader -> {
        holder.setContent(
          createEmptyState(
            context = holder.itemView.context,
            messageRes = R.string.scheduled_empty_tasks_title,
            onCreateWithChat = onCreateWithChat,
            onAction = {
              onCreateTask.invoke("task_empty")
            },
          ),
        )
      }

      ScheduleListItem.EmptyRunHeader -> {
        holder.setContent(
          createEmptyState(
            context = holder.itemView.context,
            messageRes = R.string.scheduled_empty_runs_title,
            onCreateWithChat = onCreateWithChat,
            onAction = {
              onCreateTask.invoke("result_empty")
            },
          ),
        )
      }

      ScheduleListItem.TemplateRecommendationHeader -> {
        // The recommendation header takes no data; its title and indicator come from resources.
        holder.setContent(
          createSectionHeader(holder.itemView.context),
        )
      }

      is ScheduleListItem.TemplateCard -> {
        // Both handlers report the same template and positions and differ only in the tag: "card"
        // for a tap on the card body and "arrow" for its run control.
        holder.setContent(
          TemplateCardViews.createTemplateCard(
            context = holder.itemView.context,
            template = item.template,
            titleOnly = false,
            onClick = {
              onTemplateTap.invoke(
                item.template,
                item.entryPosition,
                item.templatePosition,
                "card",
              )
            },
            onRunClick = {
              onTemplateTap.invoke(
                item.template,
                item.entryPosition,
                item.templatePosition,
                "arrow",
              )
            },
          ),
        )
      }

      is ScheduleListItem.RunSection -> {
        // A run section is shown only as a hint-styled line of text.
        holder.setContent(createNote(holder.itemView.context, item.text))
      }

      is ScheduleListItem.RunCard -> {
        // The artifact callbacks are passed through as they are, unlike the other callbacks, which
        // are wrapped to bind the current item. isArtifactDownloading is handed to createRunCard
        // and read there.
        holder.setContent(
          TaskViews.createRunCard(
            context = holder.itemView.context,
            run = item.run,
            taskName = item.taskName,
            onTap = {
              onOpenRunChat.invoke(item.run)
            },
            onArtifact = onArtifact,
            isArtifactDownloading = isArtifactDownloading,
          ),
        )
      }

      // The loading and no-more footers get the same fixed height from footerHeight, so swapping
      // one for the other keeps the list's end the same height.
      ScheduleListItem.LoadingFooter -> {
        holder.setContent(createLoadingRow(holder.itemView.context))
      }

      ScheduleListItem.NoMoreFooter -> {
        holder.setContent(createPlaceholderText(holder.itemView.context))
      }
    }
  }

  /**
   * Takes its look from TaskViews.styleHint and adds only a bottom margin to set it apart from the
   * rows below.
   */
  fun createNote(
    context: Context,
    text: String,
  ): TextView {
    return TextView(context).apply {
      this.text = text
      TaskViews.styleHint(this)
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      ).apply {
        bottomMargin = TaskViews.getDimensionPixels(context, TaskDimens.noteBottomMargin)
      }
    }
  }

  /**
   * A horizontal row with a fixed-size indicator view followed by the title. The title has width 0
   * and weight 1f, so it fills whatever width the indicator leaves.
   */
  fun createSectionHeader(
    context: Context,
  ): LinearLayout {
    return LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      ).apply {
        topMargin = TaskViews.getDimensionPixels(context, TaskDimens.sectionHeaderTopMargin)
        bottomMargin = TaskViews.getDimensionPixels(context, TaskDimens.sectionHeaderBottomMargin)
      }
      addView(
        View(context).apply {
          background = ContextCompat.getDrawable(context, TaskDrawables.sectionIndicator)
        },
        LinearLayout.LayoutParams(
          TaskViews.getDimensionPixels(context, TaskDimens.sectionIndicatorWidth),
          TaskViews.getDimensionPixels(context, TaskDimens.sectionIndicatorHeight),
        ),
      )
      addView(
        TextView(context).apply {
          text = context.getString(R.string.scheduled_template_recommendation_title)
          setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
          setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            TaskViews.getDimensionSp(context, TaskDimens.sectionTitleTextSize),
          )
          typeface = Typeface.DEFAULT_BOLD
        },
        LinearLayout.LayoutParams(
          0,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          1f,
        ).apply {
          marginStart = TaskViews.getDimensionPixels(context, TaskDimens.sectionTitleMarginStart)
        },
      )
    }
  }

  /**
   * Centres an indeterminate spinner and a loading label in a bar whose height is footerHeight.
   * Both are tinted with the secondary text colour.
   */
  fun createLoadingRow(
    context: Context,
  ): LinearLayout {
    return LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        TaskViews.getDimensionPixels(context, DimenRes.footerHeight),
      )
      addView(
        ProgressBar(context).apply {
          isIndeterminate = true
          indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.textSecondary))
          layoutParams = LinearLayout.LayoutParams(
            TaskViews.getDimensionPixels(context, DimenRes.progressSize),
            TaskViews.getDimensionPixels(context, DimenRes.progressSize),
          )
        },
      )
      addView(
        TextView(context).apply {
          text = context.getString(R.string.scheduled_loading)
          setTextColor(ContextCompat.getColor(context, ColorRes.textSecondary))
          setTextSize(TypedValue.COMPLEX_UNIT_SP, TaskViews.getDimensionSp(context, DimenRes.footerTextSize))
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
          ).apply {
            marginStart = TaskViews.getDimensionPixels(context, DimenRes.footerTextMarginStart)
          }
        },
      )
    }
  }

  /**
   * Drawn in the tertiary text colour, centred in a bar of footerHeight.
   */
  fun createPlaceholderText(
    context: Context,
  ): TextView {
    return TextView(context).apply {
      text = context.getString(R.string.scheduled_no_more_items)
      gravity = Gravity.CENTER
      setTextColor(ContextCompat.getColor(context, ColorRes.textTertiary))
      setTextSize(TypedValue.COMPLEX_UNIT_SP, TaskViews.getDimensionSp(context, DimenRes.footerTextSize))
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        TaskViews.getDimensionPixels(context, DimenRes.footerHeight),
      )
    }
  }

  /**
   * The same messageRes supplies both the title text and the illustration's content description.
   * Layout from top to bottom: illustration, title, two hint lines, then the two action buttons.
   */
  fun createEmptyState(
    context: Context,
    messageRes: Int,
    onCreateWithChat: Function0<Unit>,
    onAction: Function0<Unit>,
  ): LinearLayout {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER_HORIZONTAL
      // Clipping is turned off here and in the button column so children, including the elevation
      // shadows of the buttons, can draw past their parents' bounds.
      clipChildren = false
      clipToPadding = false
      setPadding(
        0,
        TaskViews.getDimensionPixels(context, TaskDimens.emptyStatePaddingTop),
        0,
        TaskViews.getDimensionPixels(context, TaskDimens.emptyStatePaddingBottom),
      )
      layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT,
      )
      addView(
        ImageView(context).apply {
          setImageResource(TaskDrawables.emptyStateIllustration)
          contentDescription = context.getString(messageRes)
          scaleType = ImageView.ScaleType.CENTER_INSIDE
        },
        LinearLayout.LayoutParams(
          TaskViews.getDimensionPixels(context, TaskDimens.emptyStateIconSize),
          TaskViews.getDimensionPixels(context, TaskDimens.emptyStateIconSize),
        ),
      )
      addView(
        TextView(context).apply {
          text = context.getString(messageRes)
          setTextColor(ContextCompat.getColor(context, ColorRes.textTitle))
          setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            TaskViews.getDimensionSp(context, TaskDimens.emptyStateTitleTextSize),
          )
          setTypeface(Typeface.DEFAULT_BOLD)
          gravity = Gravity.CENTER
        },
        LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
          topMargin = TaskViews.getDimensionPixels(context, TaskDimens.emptyStateTitleMarginTop)
        },
      )
      addView(
        LinearLayout(context).apply {
          orientation = LinearLayout.VERTICAL
          gravity = Gravity.CENTER
          // The hint lines are fixed strings, the same for both empty states.
          addView(createLabel(context, R.string.scheduled_empty_state_hint_first))
          addView(createLabel(context, R.string.scheduled_empty_state_hint_second))
        },
        LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
          topMargin = TaskViews.getDimensionPixels(context, TaskDimens.emptyStateHintMarginTop)
        },
      )
      addView(
        LinearLayout(context).apply {
          orientation = LinearLayout.VERTICAL
          gravity = Gravity.CENTER
          clipChildren = false
          clipToPadding = false
          // The create-task button runs onAction, which carries the caller's source tag. The
          // second button runs onCreateWithChat with no tag.
          addView(
            createActionButton(
              context = context,
              labelRes = R.string.scheduled_create_task,
              iconRes = TaskDrawables.createTaskIcon,
              onClick = onAction,
            ),
            LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              TaskViews.getDimensionPixels(context, TaskDimens.emptyActionHeight),
            ),
          )
          // An empty view 1 px wide is the gap; its height, emptyActionSpacing, sets the spacing
          // between the two buttons.
          addView(
            View(context),
            LinearLayout.LayoutParams(
              1,
              TaskViews.getDimensionPixels(context, TaskDimens.emptyActionSpacing),
            ),
          )
          addView(
            createActionButton(
              context = context,
              labelRes = R.string.scheduled_create_with_chat,
              iconRes = TaskDrawables.createWithChatIcon,
              onClick = onCreateWithChat,
            ),
            LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              TaskViews.getDimensionPixels(context, TaskDimens.emptyActionHeight),
            ),
          )
        },
        LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
          topMargin = TaskViews.getDimensionPixels(context, TaskDimens.emptyActionsMarginTop)
          marginStart = TaskViews.getDimensionPixels(context, TaskDimens.emptyActionsMarginHorizontal)
          marginEnd = TaskViews.getDimensionPixels(context, TaskDimens.emptyActionsMarginHorizontal)
        },
      )
    }
  }

  /**
   * Builds a centred hint line in the secondary colour with the empty-state hint text size.
   */
  fun createLabel(
    context: Context,
    textRes: Int,
  ): TextView {
    return TextView(context).apply {
      text = context.getString(textRes)
      setTextColor(ContextCompat.getColor(context, ColorRes.textSecondary))
      setTextSize(
        TypedValue.COMPLEX_UNIT_SP,
        TaskViews.getDimensionSp(context, TaskDimens.emptyStateHintTextSize),
      )
      gravity = Gravity.CENTER
    }
  }

  /**
   * The whole row is the touch target. The label goes into the row's content description and the
   * icon is hidden from accessibility, so a screen reader reads the button as one labelled item.
   */
  fun createActionButton(
    context: Context,
    labelRes: Int,
    iconRes: Int,
    onClick: Function0<Unit>,
  ): LinearLayout {
    return LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER
      background = ContextCompat.getDrawable(context, TaskDrawables.emptyActionBackground)
      // Reads the dimension straight from resources in pixels and does not go through
      // TaskViews.getDimensionPixels, because elevation takes a float.
      elevation = resources.getDimension(TaskDimens.emptyActionElevation)
      isClickable = true
      isFocusable = true
      contentDescription = context.getString(labelRes)
      addView(
        ImageView(context).apply {
          setImageResource(iconRes)
          importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        },
        LinearLayout.LayoutParams(
          TaskViews.getDimensionPixels(context, TaskDimens.emptyActionIconSize),
          TaskViews.getDimensionPixels(context, TaskDimens.emptyActionIconSize),
        ),
      )
      addView(
        TextView(context).apply {
          text = context.getString(labelRes)
          setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
          setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            TaskViews.getDimensionSp(context, TaskDimens.emptyActionTextSize),
          )
          // Removing the font padding keeps the label vertically centred against the icon inside
          // the fixed button height.
          includeFontPadding = false
        },
        LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
          marginStart = TaskViews.getDimensionPixels(context, TaskDimens.emptyActionLabelMarginStart)
        },
      )
      setOnClickListener {
        onClick()
      }
    }
  }

  // Rebinds the rows that are currently visible in the list.
  fun onVisibleRangeChanged(recyclerView: RecyclerView) {
    // Returns without doing anything for any layout manager that is not a LinearLayoutManager.
    val layoutManager = recyclerView.getLayoutManager() as? LinearLayoutManager ?: return
    val firstVisible = layoutManager.findFirstVisibleItemPosition()
    val lastVisible = layoutManager.findLastVisibleItemPosition()
    // Either bound is -1 (RecyclerView.NO_POSITION) when no item is visible, for example while the
    // list is empty or not yet laid out.
    if (firstVisible == -1 || lastVisible == -1) {
      return
    }
    // The count includes both ends: first 3 and last 7 give 7 - 3 + 1 = 5 rows, positions 3 to 7.
    // Because bindItem rebuilds each row, the new views read values such as isArtifactDownloading
    // again.
    notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1)
  }

  class TaskViewHolder(
    val container: FrameLayout,
  ) : RecyclerView.ViewHolder(container) {
    /**
     * Clearing first keeps the recycled container at one child; otherwise each rebind would stack
     * another view on top of the last.
     */
    fun setContent(view: View) {
      container.removeAllViews()
      container.addView(view)
    }
  }

  /**
   * A single shared instance, since it holds no state.
   */
  object TaskDiffCallback : DiffUtil.ItemCallback<ScheduleListItem>() {
    override fun areItemsTheSame(
      oldItem: ScheduleListItem,
      newItem: ScheduleListItem,
    ): Boolean {
      // Rows are matched by itemId alone, so two items with equal ids count as the same row even
      // if they are of different subtypes.
      return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame(
      oldItem: ScheduleListItem,
      newItem: ScheduleListItem,
    ): Boolean {
      // Compares with equals, so a row is rebound only when the item's equals sees a change; a
      // change that equals ignores leaves the old view on screen.
      return oldItem == newItem
    }
  }

}
