/*
 * Builds the app-wide component at most once and injects AltavikApp from onCreate. The supplier
 * gives AppComponent a ContextHolder wrapping this application. generatedComponent() reaches that
 * component through componentManager, and inject() casts it to AppInjector.
 */
package app.di;

import android.app.Application;

import app.hilt.internal.GeneratedComponentHolder;

import com.altavik.client.AltavikApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import app.hilt.internal.UnsafeCasts;

import app.content.ContextHolder;

/**
 * Application base that builds the app component on demand through ComponentManager and injects
 * AltavikApp into it.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentHolder, GeneratedComponentManagerHolder {
    public boolean injected = false;

    /**
     * ApplicationComponentManager calls this supplier only on the first generatedComponent()
     * request and keeps that component for every later call.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return AppComponent.builder()
                            .contextModule(new ContextHolder(BaseApplication.this))
                            .build();
                }
            });

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the cast and the call, so a later inject() returns early even
            // if this one threw.
            injected = true;
            ((AppInjector) generatedComponent())
                    .injectApp((AltavikApp) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so the injected fields are in place before
        // Application.onCreate runs.
        inject();
        super.onCreate();
    }
}
