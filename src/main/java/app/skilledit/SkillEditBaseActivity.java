/*
 * Base activity that attaches Hilt injection to SkillEditActivity and also implements
 * GeneratedComponentManager itself. A context-available listener added in the constructor calls
 * performInjection, which casts the generated component to SkillEditInjector and injects once,
 * guarded by the injected flag. The ActivityComponentManager is built lazily under a lock and
 * shared by generatedComponent and onCreate. onCreate obtains the SavedStateHandleHolder and gives
 * it creation extras if it is invalid, and onDestroy clears it.
 */
package app.skilledit;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

import com.altavik.feature.skill.ui.edit.SkillEditActivity;

public abstract class SkillEditBaseActivity extends ThemedActivity implements GeneratedComponentHolder, GeneratedComponentManager {
    /**
     * Monitor for creating the component manager lazily. It is final so every thread locks the
     * same object.
     */
    public final Object componentLock;
    public volatile ActivityComponentManager componentManagerRef;
    /**
     * Remains null if the application does not provide generated components, and onDestroy depends
     * on that null check.
     */
    public SavedStateHandleHolder lifecycleHolder;
    public boolean injected;

    public SkillEditBaseActivity() {
        this.componentLock = new Object();
        this.injected = false;
        registerInjectionCallback();
    }

    private void injectIfNeeded() {
        // The application is checked here, not the activity, so the holder is looked up only under
        // a Hilt-aware application.
        boolean hiltAware = getApplication() instanceof GeneratedComponentManager;
        if (hiltAware) {
            lifecycleHolder = getComponentManager().getSavedStateHandleHolder();
            if (lifecycleHolder.isInvalid()) {
                lifecycleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerInjectionCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                performInjection();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void performInjection() {
        if (!injected) {
            // Set before injecting, so a second context-available callback does nothing.
            injected = true;
            SkillEditInjector entryPoint = (SkillEditInjector) generatedComponent();
            entryPoint.injectActivity((SkillEditActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // The first check avoids locking on every call, and the second check inside the lock keeps
        // racing threads from creating two managers.
        if (componentManagerRef == null) {
            synchronized (componentLock) {
                if (componentManagerRef == null) {
                    componentManagerRef = createComponentManager();
                }
            }
        }
        return componentManagerRef;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the holder only if onCreate obtained one.
        if (lifecycleHolder != null) {
            lifecycleHolder.clear();
        }
    }
}
