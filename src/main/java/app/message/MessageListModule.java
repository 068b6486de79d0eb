/*
 * A static helper that writes the given Clock straight into the activity's clock field, with no
 * null check, so a null Clock is stored as is.
 */
package app.message;

import com.altavik.feature.message.MessageListActivity;

import java.time.Clock;

public abstract class MessageListModule {
    public static void setClock(MessageListActivity activity, Clock clock) {
        activity.clock = clock;
    }
}
