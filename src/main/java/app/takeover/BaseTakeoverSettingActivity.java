/*
 * Hooks Hilt injection into the takeover setting activity. The constructor registers a listener so
 * that injection runs once a context becomes available, through a component manager created lazily
 * under a lock. onCreate then obtains the saved-state holder if the application hosts generated
 * components, and onDestroy clears it. The view-model factory is wrapped so that Hilt can supply
 * view models.
 */
package app.takeover;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

import com.altavik.feature.setting.takeover.TakeoverSettingActivity;

public abstract class BaseTakeoverSettingActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder activityComponent;

    /**
     * Volatile so that the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object lock = new Object();

    /**
     * Guards injectTakeoverActivity so that inject runs at most once per instance.
     */
    public boolean injected = false;

    public BaseTakeoverSettingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectTakeoverActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void injectIfNeeded() {
        // Without such an application, activityComponent stays null, which onDestroy checks before
        // clearing.
        if (getApplication() instanceof GeneratedComponentManager) {
            activityComponent = componentManager().getSavedStateHandleHolder();
            if (activityComponent.isInvalid()) {
                activityComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the context listener has already injected the
        // activity.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityComponent != null) {
            activityComponent.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                // The second check under the lock stops two threads that both saw null from each
                // creating a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory; componentManager() calls it at most once per activity.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectTakeoverActivity() {
        if (!injected) {
            injected = true;
            ((ActivityTakeoverCallback) generatedComponent())
                    .inject(UnsafeCasts.<TakeoverSettingActivity>unsafeCast(this));
        }
    }
}
