/*
 * Fetches the DataSourceHolder entry point from App.app through Hilt EntryPoints and returns its
 * data source as a TemplateSelectorLauncher.
 */
package templateselector;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;

import app.template4.TemplateSelectorLauncher;

public abstract class AppRepositoryProvider {
    public static final TemplateSelectorLauncher getSharedRepository() {
        return EntryPoints.get(App.app, DataSourceHolder.class).getDataSource();
    }
}
