/*
 * Base activity that wires dependency injection into the project-detail screen. The constructor
 * registers a context-available listener, so injection runs once the activity's context exists.
 * onCreate then takes a saved-state holder from the component manager and onDestroy clears it. The
 * component manager is built lazily under a double-checked lock and is shared by injection,
 * generatedComponent and the saved-state lookup.
 */
package app.analytics4;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * LandeMexProjectDetailActivity 的 Hilt 注入基类
 */
public abstract class BaseLandeMexActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    public SavedStateHandleHolder activityComponent;

    /**
     * Volatile so that a manager published inside the lock is fully visible to threads that take
     * the unlocked fast path in componentManager.
     */
    public volatile ActivityComponentManager componentHolder;

    public final Object lock = new Object();
    /**
     * Guards injectActivity so that a repeated context-available callback does not inject a second
     * time.
     */
    public boolean injected = false;

    public BaseLandeMexActivity() {
        super();
        registerInjector();
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof GeneratedComponentHolder) {
            activityComponent = componentManager().getSavedStateHandleHolder();
            // Extras are supplied only when the holder reports itself invalid, so a holder that is
            // already set up keeps its existing extras.
            if (activityComponent.isInvalid()) {
                activityComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    public ActivityComponentManager createComponentHolder() {
        return new ActivityComponentManager(this);
    }

    /**
     * Requires this instance to be a LandeMexProjectDetailActivity and the generated component to
     * implement ProjectDetailInjector; otherwise the explicit casts throw ClassCastException.
     */
    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((ProjectDetailInjector) generatedComponent()).inject((LandeMexProjectDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder stays null when the application is not a GeneratedComponentHolder, because
        // injectIfNeeded then never assigns it.
        if (activityComponent != null) {
            activityComponent.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentHolder == null) {
            synchronized (lock) {
                if (componentHolder == null) {
                    componentHolder = createComponentHolder();
                }
            }
        }
        return componentHolder;
    }
}
