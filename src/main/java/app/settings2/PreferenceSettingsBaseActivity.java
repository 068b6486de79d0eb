/*
 * Base activity that wires the preference settings screen into Hilt. The constructor registers a
 * listener that injects the activity once through the component's
 * PreferenceSettingsActivityInjector. onCreate then fetches the saved-state handle holder, and
 * onDestroy clears it. A single component manager, built lazily under componentLock, backs
 * injection, generatedComponent, the holder lookup and the view-model factory. The runtime class
 * must be a PreferenceSettingsActivity, or the cast in injectActivity throws ClassCastException.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.PreferenceSettingsActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

public abstract class PreferenceSettingsBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public SavedStateHandleHolder lifecycleHelper;

    /**
     * It is read outside the lock in componentManager, so volatile is what lets one thread see a
     * fully built manager published by another.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set before inject runs, so a second context-available callback or a direct call from a
     * subclass does not inject again.
     */
    public boolean injected = false;

    /**
     * The listener has to exist before the context becomes available, which is why it is
     * registered here and not in onCreate.
     */
    public PreferenceSettingsBaseActivity() {
        registerInjector();
    }

    private void initComponent() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            // This only runs when the application is an dagger.hilt.internal.GeneratedComponentManager. Otherwise lifecycleHelper stays
            // null, which is why onDestroy checks it.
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
     * Called only from componentManager while the field is still null; a subclass can override it
     * to supply a different manager.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectActivity() {
        if (!injected) {
            // Setting the flag first means a reentrant call made during inject returns without
            // injecting twice.
            injected = true;
            ((PreferenceSettingsActivityInjector) generatedComponent())
                    .inject((PreferenceSettingsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's activity factory, so view models are created
        // through this activity's component.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; componentManager builds the manager here if injection has not
        // already done so.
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
        // This is double-checked locking. The outer test skips the lock once the field is set. The
        // inner test stops two threads that both saw null from each creating a manager.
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
