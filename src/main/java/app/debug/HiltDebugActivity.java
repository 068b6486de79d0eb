/*
 * Wires Hilt injection into a themed activity base for LandeMexSharedSessionDebugActivity. The
 * constructor registers a context-available listener that calls inject. inject casts the lazily
 * created component to LandeMexDebugInjector and injects this activity at most once. onCreate
 * takes the SavedStateHandleHolder from the same component manager, and onDestroy clears it. View
 * model creation goes through Hilt's activity factory.
 */
package app.debug;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity;

/**
 * Base activity that injects LandeMexSharedSessionDebugActivity through the generated component
 * once its context is available.
 */
public abstract class HiltDebugActivity extends ThemedActivity implements GeneratedComponentManagerHolder {
    /**
     * Created lazily by componentManager(); volatile so a thread that reads it as non-null also
     * sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Stays null when the application is not a GeneratedComponentManager, which is why onDestroy
     * checks it before clearing.
     */
    public SavedStateHandleHolder viewModelComponent;
    /**
     * Set before injecting, so any later call to inject, such as from a repeated context-available
     * dispatch, does nothing.
     */
    public boolean injected = false;

    public HiltDebugActivity() {
        super();
        // Registering here, before any lifecycle callback, puts the listener in place before the
        // first context-available dispatch.
        registerInjector();
    }

    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects this activity once.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            // Throws ClassCastException if the generated component does not implement
            // LandeMexDebugInjector.
            LandeMexDebugInjector injector = (LandeMexDebugInjector) generatedComponent();
            injector.inject((LandeMexSharedSessionDebugActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory creates the view models it knows and hands the rest to the superclass
        // factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    private void initViewModelComponent() {
        if (!(getApplication() instanceof GeneratedComponentManager)) return;
        viewModelComponent = componentManager().getSavedStateHandleHolder();
        // An invalid holder is filled with the activity's default creation extras; a valid one
        // keeps the extras it has.
        if (viewModelComponent.isInvalid()) {
            viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModelComponent != null) {
            viewModelComponent.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer read skips the lock once the manager exists, and the
        // inner check stops two threads from each creating one.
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
