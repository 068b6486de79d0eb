/*
 * Implementers hand out one ScheduledTaskService through taskService.
 */
package app.scheduledtask

/** 暴露定时任务服务的入口 */
interface ScheduledTaskProvider {
    val taskService: ScheduledTaskService
}
