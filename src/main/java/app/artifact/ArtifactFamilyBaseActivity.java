/*
 * Base activity that sets up Hilt injection for an ArtifactFamilyActivity. The constructor
 * registers a context-available listener, so inject runs while super.onCreate dispatches that
 * event. Inject runs once per instance and casts the lazily built component to
 * ArtifactFamilyInjector. After super.onCreate, injectIfNeeded fetches the SavedStateHandleHolder,
 * and onDestroy clears it. Hilt's activity factory wraps the default view model factory.
 */
package app.artifact;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.shared.artifact.ArtifactFamilyActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

/** @noinspection ALL */
public abstract class ArtifactFamilyBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {


    /**
     * volatile so that the double-checked locking in componentManager hands other threads a fully
     * built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;
    public SavedStateHandleHolder viewModelComponent;
    public final Object injectLock = new Object();
    /**
     * Set before the inject call, so an inject reached again during injection returns without
     * injecting twice.
     */
    public boolean injected = false;

    public ArtifactFamilyBaseActivity() {
        setupInjection();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, hence the check.
        if (viewModelComponent != null) viewModelComponent.clear();
    }

    // Injects once a context becomes available
    private void setupInjection() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ArtifactFamilyBaseActivity.this.inject();
            }
        });

    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (activityComponentManager == null) {
            synchronized (injectLock) {
                // Checked again under the lock, so two threads racing past the first check build
                // only one manager.
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    private void injectIfNeeded() {
        // Skipped unless the application is a GeneratedComponentManager, which leaves viewModelComponent null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            viewModelComponent = componentManager().getSavedStateHandleHolder();
            // Extras are supplied only while the holder reports itself invalid; a valid holder
            // keeps what it has.
            if (viewModelComponent.isInvalid()) {
                viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public void inject() {
        if (!injected) {
            // The generated component must implement ArtifactFamilyInjector and this object must
            // be an ArtifactFamilyActivity at runtime, or the casts throw ClassCastException.
            injected = true;
            ((ArtifactFamilyInjector) generatedComponent()).inject((ArtifactFamilyActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
