/*
 * Fetches the SyncGateway from the ScheduledTaskProvider Hilt entry point on App.app, per call.
 */
package app.scheduledtask;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;
import app.sync.SyncGateway;

public abstract class StoreProvider {
    public static final SyncGateway getSyncGateway() {
        return EntryPoints.get(App.app, ScheduledTaskProvider.class).getTaskService();
    }
}
