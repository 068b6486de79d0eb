/*
 * Declares injectTasksActivity, which ScheduledTasksActivityBase invokes on its generated
 * component.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTasksActivity;

public interface ScheduledTasksComponent {

    void injectTasksActivity(ScheduledTasksActivity activity);
}
