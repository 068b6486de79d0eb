package app.channel

import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem

/**
 * One row of the scheduled tasks list. [itemId] is the row's identity for DiffUtil; equality of
 * the whole item decides whether a row is rebound.
 */
sealed class ScheduleListItem {
    abstract val itemId: String

    data class TaskCard(val task: CreationScheduleTaskItem) : ScheduleListItem() {
        override val itemId: String get() = "task:" + task.id
    }

    data object EmptyTaskHeader : ScheduleListItem() {
        override val itemId: String get() = "empty_tasks"
    }

    data object EmptyRunHeader : ScheduleListItem() {
        override val itemId: String get() = "empty_runs"
    }

    data object TemplateRecommendationHeader : ScheduleListItem() {
        override val itemId: String get() = "template_header"
    }

    /** A recommended template; [entryPosition] names the place it is shown, for tracking. */
    data class TemplateCard(
        val template: ScheduleRecTemplateItem,
        val entryPosition: String,
        val templatePosition: Int,
    ) : ScheduleListItem() {
        override val itemId: String get() = "template:$entryPosition:" + template.templateId.ifBlank { templatePosition.toString() }
    }

    /** The heading over the runs that share [text], such as their day. */
    data class RunSection(val text: String) : ScheduleListItem() {
        override val itemId: String get() = "section:$text"
    }

    data class RunCard(val run: SchedulerRunItem, val taskName: String) : ScheduleListItem() {
        override val itemId: String get() = "run:" + run.id
    }

    data object LoadingFooter : ScheduleListItem() {
        override val itemId: String get() = "loading_footer"
    }

    data object NoMoreFooter : ScheduleListItem() {
        override val itemId: String get() = "no_more_footer"
    }
}
