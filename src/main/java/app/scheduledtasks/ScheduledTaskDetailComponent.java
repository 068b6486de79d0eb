/*
 * Declares the injection method that ScheduledTaskDetailActivityBase calls on its cast generated
 * component.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity;

public interface ScheduledTaskDetailComponent {

    void injectDetailActivity(ScheduledTaskDetailActivity activity);
}
