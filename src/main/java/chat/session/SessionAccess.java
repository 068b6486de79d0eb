/*
 * Resolves a ProjectOpenNavigator on each call through the ChatStateSource Hilt entry point on the
 * application.
 */
package chat.session;

import app.navigation.ProjectOpenNavigator;
import com.zallerio.lib.toolkit.App;

public abstract class SessionAccess {

    public static final ProjectOpenNavigator getSession() {
        ChatStateSource source = dagger.hilt.EntryPoints.get(App.app, ChatStateSource.class);
        return source.state();
    }
}
