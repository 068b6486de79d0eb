/*
 * Base activity that injects itself as an OfficialDetailActivity through the generated component
 * of a lazily built ActivityComponentManager. The constructor registers a context-available
 * listener, so injection happens once a context exists, guarded by the injected flag. onCreate
 * takes a SavedStateHandleHolder from the manager when the application is a component manager, and
 * onDestroy clears it; the manager itself is created once under holderLock.
 */
package app.official.detail;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.skill.ui.official.OfficialDetailActivity;

import app.theme.ThemedActivity;

public abstract class InjectableActivity extends ThemedActivity
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in componentManager sees a manager published under the
     * lock.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentHolder;
    public final Object holderLock = new Object();
    public boolean injected = false;
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder lifecycleHelper;

    public InjectableActivity() {
        super();
        // Registered from the constructor, so the listener is in place before any context becomes
        // available.
        registerInjection();
    }

    // Injects the activity once a context is available.
    private void registerInjection() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentHolder() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectActivity() {
        // Setting the flag before the cast and call keeps a second context-available event from
        // injecting again.
        if (!injected) {
            injected = true;
            // The object from generatedComponent() must implement OfficialDetailInjector, or the cast throws
            // ClassCastException.
            Object unsafeSubClass = generatedComponent();
            ((OfficialDetailInjector) unsafeSubClass).inject((OfficialDetailActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stays null when the application is not a dagger.hilt.internal.GeneratedComponentManager, because initViewModelComponent
        // then skips setup.
        if (lifecycleHelper != null) {
            lifecycleHelper.clear();
        }
    }

    private void initViewModelComponent() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            // Extras are set only when the holder reports invalid, so an already valid holder
            // keeps its existing extras.
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked: the first test skips the lock once built, the second stops two threads
        // from each creating a manager.
        if (componentHolder == null) {
            synchronized (holderLock) {
                if (componentHolder == null) {
                    componentHolder = createComponentHolder();
                }
            }
        }
        return componentHolder;
    }
}
