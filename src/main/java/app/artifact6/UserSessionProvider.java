/*
 * Gets the ArtifactSnapshotSource entry point for App.app through Hilt and returns the value of
 * its getSnapshot2.
 */
package app.artifact6;

import com.zallerio.lib.toolkit.App;

import app.artifact2.ArtifactNavigator;

public abstract class UserSessionProvider {
    public static final ArtifactNavigator getCurrentSession() {
        return dagger.hilt.EntryPoints.get(App.app, ArtifactSnapshotSource.class).getSnapshot2();
    }
}
