/*
 * Hilt base of PickLanguageActivity. The constructor registers a context-available listener, so
 * injection runs inside ComponentActivity.onCreate, and the injected flag limits it to one pass.
 * componentManager builds the ActivityComponentManager lazily, and generatedComponent hands out
 * its component. onCreate attaches a SavedStateHandleHolder only when the application holds a Hilt
 * component, and onDestroy clears that holder.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.PickLanguageActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

/**
 * Hilt base of PickLanguageActivity: injects it once through PickLanguageInjector when its context
 * is ready, and hands its view models Hilt's factory (the component's view-model map).
 */
public abstract class BaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Set in onCreate only for a Hilt application; otherwise it stays null, which is why onDestroy
     * checks it.
     */
    public SavedStateHandleHolder lifecycleHelper;
    /**
     * volatile, so the unlocked null check in componentManager sees a fully built instance.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before inject runs, so a second context-available call does nothing.
     */
    public boolean injected = false;

    public BaseActivity() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Fires during ComponentActivity.onCreate, so fields are injected before the
                // subclass's onCreate gets past super.onCreate.
                injectActivity();
            }
        });
    }

    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((PickLanguageInjector) generatedComponent())
                    .inject((PickLanguageActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner one stops two threads from each building one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory, so view models in the component's map come from Hilt and all
        // others fall back to the default.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            // An invalid holder has no creation extras yet; giving it the default ones lets
            // SavedStateHandle-backed view models be created.
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            // Drops the holder's state once the activity is destroyed.
            lifecycleHelper.clear();
        }
    }
}
