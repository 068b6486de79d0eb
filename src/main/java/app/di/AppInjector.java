package app.di;

import com.altavik.client.AltavikApp;

/**
 * BaseApplication.inject casts generatedComponent() to this type to inject AltavikApp.
 */
public interface AppInjector {
    void injectApp(AltavikApp app);
}
