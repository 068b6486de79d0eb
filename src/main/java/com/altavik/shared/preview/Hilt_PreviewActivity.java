/*
 * Sets up Hilt for the preview activity. The constructor registers a context listener that injects
 * at most once, guarded by injected. onCreate takes the saved state handle holder from the lazily
 * made component manager, and onDestroy clears it. generatedComponent and the view model factory
 * both go through that one manager.
 */
package com.altavik.shared.preview;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;
import app.preview.PreviewInjector;

/**
 * Hilt base of PreviewActivity: injects it through PreviewInjector once a context is available, and
 * is the component holder that the hosted preview fragments' Hilt bases attach to. The concrete
 * PreviewActivity must extend this class, or the cast in injectActivity throws ClassCastException.
 */
public abstract class Hilt_PreviewActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Stays null when the application holds no generated component, so onDestroy then skips
     * clearing.
     */
    public SavedStateHandleHolder activityComponentHandle;

    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set before injection, so later context callbacks never inject again, even if the first
     * attempt threw.
     */
    public boolean injected = false;

    public Hilt_PreviewActivity() {

        registerOnContextReady();
    }

    private void initComponent() {

        if (getApplication() instanceof GeneratedComponentHolder) {

            activityComponentHandle = componentManager().getSavedStateHandleHolder();

            // An invalid holder gets the activity's default view model creation extras.
            if (activityComponentHandle.isInvalid()) {

                activityComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Injection runs once a context is available.
    private void registerOnContextReady() {

        addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public void onContextAvailable(Context context) {

                injectActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {

        return componentManager().generatedComponent();
    }

    /**
     * Not final, so a subclass may supply its own manager; componentManager calls it at most once.
     */
    public ActivityComponentManager createComponentManager() {

        return new ActivityComponentManager(this);
    }

    // Lazily created with double-checked locking.
    public final ActivityComponentManager componentManager() {

        if (componentManager == null) {

            synchronized (componentLock) {

                // Checked again under the lock, so two threads racing past the first check still
                // create one manager.
                if (componentManager == null) {

                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        // Hands Hilt's activity factory the superclass factory as its default.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void injectActivity() {

        if (!injected) {

            injected = true;

            PreviewInjector component = (PreviewInjector) generatedComponent();

            PreviewActivity activity = (PreviewActivity) UnsafeCasts.unsafeCast(this);

            component.inject(activity);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; the holder set here is the one onDestroy clears.
        initComponent();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (activityComponentHandle != null) {

            activityComponentHandle.clear();
        }
    }
}
