package app.scheduledtask;

import com.zallerio.lib.toolkit.App;

import app.locator.ServiceLocator;
import app.sync.SyncGateway;

public abstract class StoreProvider {
    /**
     * Fetches the SyncGateway through ScheduledTaskProvider from the locator on every call.
     */
    public static final SyncGateway getSyncGateway() {
        return ((ScheduledTaskProvider) ServiceLocator.get(App.INSTANCE, ScheduledTaskProvider.class)).getTaskService();
    }
}
