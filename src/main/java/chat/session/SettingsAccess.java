/*
 * Resolves a ProjectFetcher on each call through the ProjectDetailSource Hilt entry point on the
 * application.
 */
package chat.session;

import app.navigation.ProjectFetcher;
import com.zallerio.lib.toolkit.App;

public abstract class SettingsAccess {

    public static final ProjectFetcher getSettings() {
        ProjectDetailSource source = dagger.hilt.EntryPoints.get(App.app, ProjectDetailSource.class);
        return source.getDetail();
    }
}
