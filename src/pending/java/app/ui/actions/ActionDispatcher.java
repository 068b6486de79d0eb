/*
 * Singleton that passes each valid ExperimentParam in a list to SeDbManager's remote-config
 * upsert. A null or empty list and any invalid entries are skipped.
 */
package app.ui.actions;

import engine.util.ValueChecks;
import experiment.ExperimentParam;
import remoteconfig.db.SeDbManager;

import java.util.List;

public final class ActionDispatcher {

    private ActionDispatcher() {
    }

    public static abstract class ActionDispatcherHolder {
        /**
         * The holder class defers creating the instance until it is first touched and relies on
         * JVM class initialization to create it exactly once.
         */
        public static final ActionDispatcher instance = new ActionDispatcher();

        public static ActionDispatcher getInstance() {
            return instance;
        }
    }

    public static ActionDispatcher getInstance() {
        return ActionDispatcherHolder.getInstance();
    }


    public void dispatchAll(List<ExperimentParam> datum) {
        if (ValueChecks.isNull(datum)) {
            return;
        }
        if (datum.isEmpty()) {
            return;
        }
        for (ExperimentParam param : datum) {
            if (ValueChecks.isValid(param)) {
                SeDbManager.getInstance().upsertRemoteConfig(param);
            }
        }

    }
}
