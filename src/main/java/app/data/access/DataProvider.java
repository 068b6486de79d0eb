/*
 * Fetches the DataSourceProvider via getBadgeService on the BadgeHost Hilt entry point of App.app,
 * on every call.
 */
package app.data.access;

import datasource.DataSourceProvider;
import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;

public abstract class DataProvider {
    public static final DataSourceProvider getDataSource() {
        return EntryPoints.get(App.app, BadgeHost.class)
                .getBadgeService();
    }
}
