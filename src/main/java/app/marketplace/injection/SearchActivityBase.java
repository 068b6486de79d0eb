/*
 * Base activity that injects SkillMarketplaceSearchActivity through SearchActivityInjector once
 * its context is available. It uses a listener added in the constructor, and an injected flag
 * makes repeated callbacks do nothing. The component manager is built lazily under componentLock
 * and supplies both the injecting component and, in onCreate, the saved-state holder that
 * onDestroy later clears. View models come from a factory that wraps the superclass factory.
 */
package app.marketplace.injection;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity;

public abstract class SearchActivityBase extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder viewModelState;
    /**
     * Declared volatile so that threads which skip the lock still see a fully built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public SearchActivityBase() {
        registerInjectListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when initViewModelState skipped setup for a non dagger.hilt.internal.GeneratedComponentManager application.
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
        // Without an dagger.hilt.internal.GeneratedComponentManager application no state is set up and onDestroy skips cleanup.
        if (!(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager)) {
            return;
        }
        // This runs after super.onCreate, so inject may already have created the manager, and
        // componentManager() then reuses it.
        viewModelState = componentManager().getSavedStateHandleHolder();
        if (viewModelState.isInvalid()) {
            viewModelState.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        // The unlocked read skips the lock on later calls; the check inside the lock stops two
        // racing threads from each creating a manager.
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
        if (!injected) {
            // Set before injecting so a repeated context callback does not inject again. The casts
            // require the generated component to be a SearchActivityInjector and this object to be
            // a SkillMarketplaceSearchActivity.
            injected = true;
            ((SearchActivityInjector) generatedComponent()).inject(
                    (SkillMarketplaceSearchActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
