package app.data.access;

import datasource.DataSourceProvider;
import com.zallerio.lib.toolkit.App;

public abstract class DataProvider {
    /**
     * Looks up the entry point on every call; nothing is cached here.
     */
    public static final DataSourceProvider getDataSource() {
        return ((BadgeHost) wv.a_2.a(App.INSTANCE, BadgeHost.class))
                .getBadgeService();
    }
}
