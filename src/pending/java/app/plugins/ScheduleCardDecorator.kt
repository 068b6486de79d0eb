/*
 * Marks schedule cards in the feed with their route task id and with whether their task is being
 * checked or run. The route id is applied first, so the in-flight flags below use it.
 */
package app.plugins

import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

object ScheduleCardDecorator : ChatPlugin {
    override fun accepts(request: ProjectDetailFeedDecorationRequest): Boolean {
        return request.item is ProjectDetailFeedItem.ScheduleCard
    }

    override fun handle(
        request: ProjectDetailFeedDecorationRequest,
        context: ProjectDetailFeedDecorationContext,
    ): ProjectDetailFeedItem {
        val item = request.item as ProjectDetailFeedItem.ScheduleCard
        val scheduledTaskId = context.routeScheduledTaskId.trim()
        // A card without its own task id takes the one from the route.
        val routedItem =
            if (item.scheduledTaskId().isBlank() && scheduledTaskId.isNotBlank()) {
                item.copy(
                    scheduledTaskId = scheduledTaskId,
                    isFromRoute = true,
                    isRouteTarget = true,
                )
            } else {
                item
            }
        // Lookups use the trimmed id: a card with id "" and route " t1 " gets "t1" and is flagged
        // if "t1" is in either set, while a blank id clears both flags.
        val taskId = routedItem.scheduledTaskId().trim()
        return routedItem.copy(
            isDetailChecking = taskId.isNotBlank() && taskId in context.scheduleDetailCheckingIds,
            isRunActionInFlight = taskId.isNotBlank() && taskId in context.scheduleRunInFlightIds,
        )
    }
}
