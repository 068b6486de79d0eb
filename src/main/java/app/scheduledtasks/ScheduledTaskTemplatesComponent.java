/*
 * Injection entry point that the templates activity base calls on its cast generated component.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTaskTemplatesActivity;

public interface ScheduledTaskTemplatesComponent {

    void injectTemplatesActivity(ScheduledTaskTemplatesActivity activity);
}
