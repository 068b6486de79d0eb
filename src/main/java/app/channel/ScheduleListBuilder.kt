package app.channel

import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem

/** Turns the scheduled tasks screen state into the rows of its list. */
object ScheduleListBuilder {

    /**
     * Tasks tab. With no tasks the empty header comes first, followed by the recommended
     * templates; otherwise the task cards, and a loading row while the next page loads.
     */
    fun buildTaskItems(
        tasks: List<CreationScheduleTaskItem>,
        templates: List<ScheduleRecTemplateItem>,
        templatesLoading: Boolean,
        tasksLoadingMore: Boolean,
        showNoResult: Boolean,
    ): List<ScheduleListItem> = buildList {
        if (showNoResult || tasks.isEmpty()) {
            add(ScheduleListItem.EmptyTaskHeader)
            addTemplates(templates, templatesLoading, "task_empty")
            return@buildList
        }
        tasks.forEach { add(ScheduleListItem.TaskCard(it)) }
        if (tasksLoadingMore) add(ScheduleListItem.LoadingFooter)
    }

    /**
     * Runs tab. Runs are grouped under a section row each time [subtitleMapper] gives a new text
     * (runs arrive newest first); the footer shows loading or the end of the list.
     */
    fun buildRunItems(
        runs: List<SchedulerRunItem>,
        runSchedulers: Map<String, CreationScheduleTaskItem>,
        showSkeleton: Boolean,
        showLoadingMore: Boolean,
        hasMore: Boolean,
        subtitleMapper: (SchedulerRunItem) -> String,
        templates: List<ScheduleRecTemplateItem>,
        templatesLoading: Boolean,
    ): List<ScheduleListItem> = buildList {
        if (runs.isEmpty()) {
            if (showSkeleton) {
                add(ScheduleListItem.LoadingFooter)
                return@buildList
            }
            add(ScheduleListItem.EmptyRunHeader)
            addTemplates(templates, templatesLoading, "result_empty")
            return@buildList
        }
        var lastSection: String? = null
        for (run in runs) {
            val section = subtitleMapper(run)
            if (section.isNotBlank() && section != lastSection) {
                add(ScheduleListItem.RunSection(section))
                lastSection = section
            }
            add(ScheduleListItem.RunCard(run, runSchedulers[run.jobId]?.name.orEmpty()))
        }
        when {
            showLoadingMore -> add(ScheduleListItem.LoadingFooter)
            !hasMore -> add(ScheduleListItem.NoMoreFooter)
        }
    }

    private fun MutableList<ScheduleListItem>.addTemplates(
        templates: List<ScheduleRecTemplateItem>,
        templatesLoading: Boolean,
        entryPosition: String,
    ) {
        if (templates.isEmpty()) {
            if (templatesLoading) add(ScheduleListItem.LoadingFooter)
            return
        }
        add(ScheduleListItem.TemplateRecommendationHeader)
        templates.forEachIndexed { index, template ->
            add(ScheduleListItem.TemplateCard(template, entryPosition, index))
        }
    }
}
