/*
 * Maps each Environment constant to a short key string, and fetches an A/B-test API object from
 * the application's dependency graph through a Hilt entry point on the global App instance.
 */
package app.abtest;

import com.zallerio.lib.toolkit.App;

import app.env.Environment;

import media.control.PlaybackController;

import dagger.hilt.EntryPoints;

import kotlin.NoWhenBranchMatchedException;

public abstract class EnvironmentUtils {

    public static final String environmentName(Environment environment) {
        return environmentKey(environment);
    }

    /**
     * TEST maps to "dev", and PRE and PROD map to their own lowercase names; a null argument fails
     * in the switch with NullPointerException.
     */
    public static final String environmentKey(Environment environment) {
        switch (environment) {
            case TEST:
                return "dev";
            case PRE:
                return "pre";
            case PROD:
                return "prod";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final PlaybackController getTracker() {
        return EntryPoints.get(App.app, AbTestApiProvider.class).getApi();
    }
}
