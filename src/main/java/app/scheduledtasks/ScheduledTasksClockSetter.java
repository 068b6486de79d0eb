/*
 * Writes the given Clock straight into the tasks activity's clock field, with no null check.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTasksActivity;

import java.time.Clock;

public abstract class ScheduledTasksClockSetter {

    public static void setClock(ScheduledTasksActivity activity, Clock clock) {

        activity.clock = clock;
    }
}
