package chat.session;

import app.navigation.ProjectOpenNavigator;
import com.zallerio.lib.toolkit.App;

public abstract class SessionAccess {

    /**
     * Looks up ChatStateSource on every call and caches nothing. A lookup result of another type
     * throws ClassCastException.
     */
    public static final ProjectOpenNavigator getSession() {
        ChatStateSource source = (ChatStateSource) xv.b_2.a(App.INSTANCE, ChatStateSource.class);
        return source.state();
    }
}
