/*
 * Assigns the given Clock directly to the detail activity's clock field, with no null check.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity;

import java.time.Clock;

public abstract class ScheduledTaskDetailClockSetter {

    public static void setClock(ScheduledTaskDetailActivity activity, Clock clock) {

        activity.clock = clock;
    }
}
