/*
 * Looks up TaskService through TheRouter and passes it the task id.
 */
package com.altavik.feature.home_input

import com.therouter.TheRouter
import upload2.TaskId
import task.TaskService

internal suspend fun RouteTask(taskId: TaskId) {
    val navigationService = TheRouter.get(TaskService::class.java)
    // If the lookup returns null, nothing is handled.
    navigationService?.handleTask(taskId)
}
