/*
 * The one injection method that ScheduledTaskEditActivityBase calls after casting its generated
 * component.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTaskEditActivity;

public interface ScheduledTaskEditComponent {

    void injectTaskEditActivity(ScheduledTaskEditActivity activity);
}
