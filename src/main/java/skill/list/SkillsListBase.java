/*
 * Base activity that sets up Dagger Hilt injection for SkillsActivity. The constructor registers a
 * context-available listener that injects once through the component. onCreate obtains the
 * SavedStateHandleHolder, and onDestroy clears it. Injection and the holder share one
 * ActivityComponentManager, created lazily by componentManager() under a lock.
 */
package skill.list;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.skill.ui.list.SkillsActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

public abstract class SkillsListBase extends ThemedActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Set by the first injectActivity call so the component injects at most once.
     */
    public boolean injected = false;

    public SkillsListBase() {
        // Injection is tied to context availability rather than to onCreate.
        registerInjectionCallback();
    }

    /**
     * Stays null unless onCreate runs with a GeneratedComponentManager application.
     */
    public SavedStateHandleHolder componentHolder;

    private void initComponentHolder() {
        if (getApplication() instanceof GeneratedComponentManager) {
            componentHolder = componentManager().getSavedStateHandleHolder();
            // An invalid holder gets the activity's default view-model creation extras.
            if (componentHolder.isInvalid()) {
                componentHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerInjectionCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag is set before the call, so a second call does nothing. The component must implement
     * SkillsActivityInjector, or the cast throws ClassCastException.
     */
    public void injectActivity() {
        if (!this.injected) {
            this.injected = true;
            ((SkillsActivityInjector) generatedComponent()).injectSkillsActivity((SkillsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the superclass factory, so default-provided view models
        // can be injected.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponentHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate left the holder null.
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // The volatile field plus a second check under the lock ensures one manager is created
        // even if threads race here.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
