package templateselector;

import com.zallerio.lib.toolkit.App;

import locator.ServiceLocator;

import app.template4.TemplateSelectorLauncher;

public abstract class AppRepositoryProvider {
    public static final TemplateSelectorLauncher getSharedRepository() {
        // Looks up DataSourceHolder from App.INSTANCE on every call, and nothing is cached here.
        return ((DataSourceHolder) ServiceLocator.resolve(App.INSTANCE, DataSourceHolder.class)).getDataSource();
    }
}
