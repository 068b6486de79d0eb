/*
 * Looks up the PayHost Hilt entry point on App.app and returns the IPaySkFacade it supplies,
 * resolving it again on every call.
 */
package app.pay.spi;

import com.zallerio.lib.toolkit.App;

import app.pay.facade.IPaySkFacade;

import dagger.hilt.EntryPoints;

/**
 * AppRepositoryProvider
 *
 */
public abstract class AppRepositoryProvider {

    /**
     * 获取支付仓库
     *
     * @return IPaySkFacade
     */
    public static final IPaySkFacade provideRepository() {
        PayHost host = EntryPoints.get(App.app, PayHost.class);
        return host.getPayConfig();
    }
}
