/*
 * Base activity that performs dependency injection for SkillMarketplaceActivity. The constructor
 * registers a context-available listener that calls inject, and the injected flag makes the
 * component's injectMarketplaceActivity run only once. The component manager is created lazily on
 * first use and supplies the injecting component. onCreate fetches the saved-state holder from
 * that manager and onDestroy clears it, while view models come from a factory that wraps the
 * superclass factory.
 */
package app.marketplace.injection;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceActivity;

public abstract class MarketplaceActivityBase extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder viewModelState;
    /**
     * Declared volatile so that a manager published by one thread under componentLock is seen
     * fully built by other threads that read it outside the lock.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public MarketplaceActivityBase() {
        // Registered in the constructor so that inject is tied to the moment the context becomes
        // available, not to a later lifecycle call.
        registerInjectListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an dagger.hilt.internal.GeneratedComponentManager, because initViewModelState returns early.
        if (viewModelState != null) {
            viewModelState.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelState();
    }

    private void initViewModelState() {
        if (!(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager)) {
            return;
        }
        viewModelState = componentManager().getSavedStateHandleHolder();
        // An invalid holder is given the activity's default creation extras; a valid holder keeps
        // the extras it already has.
        if (viewModelState.isInvalid()) {
            viewModelState.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the delegate that the returned factory wraps.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking: once the field is set, the unlocked read skips the lock, and the
        // second check inside the lock stops two racing threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void inject() {
        // Later calls do nothing; the cast throws ClassCastException if generatedComponent() does not return a
        // MarketplaceActivityInjector.
        if (!injected) {
            injected = true;
            ((MarketplaceActivityInjector) generatedComponent()).injectMarketplaceActivity(
                    (SkillMarketplaceActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
