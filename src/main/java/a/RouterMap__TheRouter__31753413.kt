/*
 * Registers four scheduled-task routes with TheRouter. init() calls the companion's addRoute(),
 * which passes one RouteItem per path to addRouteItem in a fixed order. ROUTERMAP0 lists the same
 * four paths in the same order as JSON, each with a class name and description of its own. All
 * four RouteItem class names point into one feature package and are named only by string, so the
 * compiler does not check them.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__31753413 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/scheduled_tasks\",\"className\":\"com.skywork.feature.scheduled_tasks.ScheduledTasksActivity\",\"action\":\"\",\"description\":\"定时任务列表\",\"params\":{}},{\"path\":\"/scheduled_task_templates\",\"className\":\"com.skywork.feature.scheduled_tasks.ScheduledTaskTemplatesActivity\",\"action\":\"\",\"description\":\"定时任务模板列表\",\"params\":{}},{\"path\":\"/scheduled_task_edit\",\"className\":\"com.skywork.feature.scheduled_tasks.ScheduledTaskEditActivity\",\"action\":\"\",\"description\":\"新建或编辑定时任务\",\"params\":{}},{\"path\":\"/scheduled_task_detail\",\"className\":\"com.skywork.feature.scheduled_tasks.ScheduledTaskDetailActivity\",\"action\":\"\",\"description\":\"定时任务详情\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            // Only the list route uses the plural /scheduled_tasks. The other three use
            // /scheduled_task_ with a suffix, and none nests under the list path.
            addRouteItem(
                RouteItem(
                    path = "/scheduled_tasks",
                    className = "com.altavik.feature.scheduled_tasks.ScheduledTasksActivity",
                    action = "",
                    description = "定时任务列表",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/scheduled_task_templates",
                    className = "com.altavik.feature.scheduled_tasks.ScheduledTaskTemplatesActivity",
                    action = "",
                    description = "定时任务模板列表",
                )
            )
            // The description says this one path covers both creating and editing a task, and the
            // RouteItem carries no params to tell the two cases apart.
            addRouteItem(
                RouteItem(
                    path = "/scheduled_task_edit",
                    className = "com.altavik.feature.scheduled_tasks.ScheduledTaskEditActivity",
                    action = "",
                    description = "新建或编辑定时任务",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/scheduled_task_detail",
                    className = "com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity",
                    action = "",
                    description = "定时任务详情",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
