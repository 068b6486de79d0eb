package schedule

import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.therouter.router.Navigator

/** Puts a recommended template on a route to the task editor, which prefills its form from it. */
object ScheduleTemplateIntents {

    const val EXTRA_TEMPLATE = "scheduled_task_template"

    fun withTemplate(navigator: Navigator, item: ScheduleRecTemplateItem): Navigator =
        navigator.withSerializable(EXTRA_TEMPLATE, item)
}
