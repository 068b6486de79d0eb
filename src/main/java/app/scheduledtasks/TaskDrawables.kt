/*
 * Holds R.drawable ids for the scheduled tasks icons, backgrounds, empty-state illustration and
 * unread dot. Each value is an id, so it has to be resolved to a Drawable before it is drawn, and
 * @JvmField exposes it to Java as a static int.
 */
package app.scheduledtasks

import com.altavik.feature.scheduled_tasks.R

/** Drawable resources of the scheduled tasks list. */
object TaskDrawables {
    @JvmField val arrowIcon: Int = R.drawable.scheduled_arrow_icon
    @JvmField val artifactBackground: Int = R.drawable.scheduled_artifact_background
    @JvmField val cardBackground: Int = R.drawable.scheduled_card_background
    @JvmField val createTaskIcon: Int = R.drawable.scheduled_create_task_icon
    @JvmField val createWithChatIcon: Int = R.drawable.scheduled_create_with_chat_icon
    @JvmField val downloadIcon: Int = R.drawable.scheduled_download_icon
    /**
     * The empty-state action background and illustration are separate ids from the card and
     * artifact backgrounds.
     */
    @JvmField val emptyActionBackground: Int = R.drawable.scheduled_empty_action_background
    @JvmField val emptyStateIllustration: Int = R.drawable.scheduled_empty_state_illustration
    @JvmField val moreIcon: Int = R.drawable.scheduled_more_icon
    @JvmField val sectionIndicator: Int = R.drawable.scheduled_section_indicator
    @JvmField val unreadDot: Int = R.drawable.scheduled_unread_dot
}
