/*
 * Writes the given Clock straight into the edit activity's clock field, with no null check.
 */
package app.scheduledtasks;

import com.altavik.feature.scheduled_tasks.ScheduledTaskEditActivity;

import java.time.Clock;

public abstract class ScheduledTaskEditClockSetter {

    public static void setClock(ScheduledTaskEditActivity activity, Clock clock) {

        activity.clock = clock;
    }
}
