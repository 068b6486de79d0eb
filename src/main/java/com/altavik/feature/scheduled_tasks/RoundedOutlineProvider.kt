package com.altavik.feature.scheduled_tasks

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.channel.TaskViews
import app.scheduledtasks.TaskDimens

/**
 * Gives the whole [View] a rounded-rectangle outline whose corner radius is read from
 * [activity]'s dimension resources.
 */
class RoundedOutlineProvider(
    private val activity: ScheduledTaskEditActivity
) : ViewOutlineProvider() {
    /**
     * The outline always spans the view's full bounds from its own origin, and the corner radius
     * is re-read from resources on each request.
     */
    override fun getOutline(view: View, outline: Outline) {
        val x = 0
        val y = 0
        val width = view.width
        val height = view.height
        val cornerRadius =
            TaskViews.getDimensionPixels(activity, TaskDimens.cornerRadius).toFloat()
        outline.setRoundRect(x, y, width, height, cornerRadius)
    }
}
