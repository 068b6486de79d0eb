/*
 * Fetches sessionManager from the AppDependencies Hilt entry point on App.app on every call, typed
 * as SdkInitializerA.
 */
package app.services;

import com.zallerio.lib.toolkit.App;

import app.result.SdkInitializerA;

import dagger.hilt.EntryPoints;

/**
 * 账号服务快捷定位。
 */
public abstract class AccountServiceKt {
    public static final SdkInitializerA getAccountManager() {
        return EntryPoints.get(App.app, AppDependencies.class).sessionManager();
    }
}
