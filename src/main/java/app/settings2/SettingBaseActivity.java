/*
 * Hilt wiring base for the settings activity. A listener registered in the constructor injects the
 * activity through the component's SettingInjector once a context exists. onCreate then gets the
 * saved-state handle holder from the lazily built component manager, and onDestroy clears that
 * holder. One manager, created under componentLock, serves injection, generatedComponent and the
 * view-model factory. The concrete subclass must be a SettingActivity, or the cast in
 * injectActivity throws ClassCastException.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.SettingActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

public abstract class SettingBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public SavedStateHandleHolder lifecycleHelper;

    /**
     * It is read without the lock in componentManager; volatile ensures a thread sees a manager
     * fully constructed by another thread.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Flipped before inject is called, so repeated callbacks or direct calls inject only once.
     */
    public boolean injected = false;

    /**
     * Registration must happen before the context becomes available, hence in the constructor.
     */
    public SettingBaseActivity() {
        registerInjector();
    }

    private void initComponent() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            // This is skipped unless the application is an dagger.hilt.internal.GeneratedComponentManager. In that case lifecycleHelper
            // remains null, and onDestroy guards against it.
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Injects the activity once a context is available.
    private void registerInjector() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    /**
     * Invoked only from componentManager while the field is null; overriding it lets a subclass
     * provide another manager.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((SettingInjector) generatedComponent())
                    .inject((SettingActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Delegates to Hilt's activity factory, wrapping the superclass factory, so view models
        // can receive injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.clear();
        }
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The first null test avoids locking once the manager exists. The second, inside the lock,
        // keeps two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
