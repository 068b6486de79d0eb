/*
 * Base activity that wires Dagger Hilt injection into ThirdAccountBindActivity through a lazily
 * built ActivityComponentManager. The constructor registers a context-available listener, so
 * injection runs once the activity gets a context. onCreate then fetches the
 * SavedStateHandleHolder, and onDestroy clears it. Both steps reach the component through
 * componentManager(), which builds a single manager that they share.
 */
package account.bind;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.setting.accountbind.ThirdAccountBindActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

public abstract class ThirdAccountBindBase extends ThemedActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Guards injectActivity so the component injects only on the first call.
     */
    public boolean injected = false;

    public ThirdAccountBindBase() {
        // Registered in the constructor, so injection is tied to the moment the context becomes
        // available rather than to a later lifecycle call.
        registerInjectionCallback();
    }

    /**
     * Assigned only in onCreate, and only when the application is a GeneratedComponentManager;
     * otherwise it stays null, which onDestroy checks.
     */
    public SavedStateHandleHolder componentHolder;

    private void initComponentHolder() {
        if (getApplication() instanceof GeneratedComponentManager) {
            componentHolder = componentManager().getSavedStateHandleHolder();
            // An invalid holder is given the activity's default view-model creation extras.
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
     * The flag is set before injecting, so repeated calls do nothing. generatedComponent() must
     * implement ThirdAccountBindInjector, or the cast throws ClassCastException.
     */
    public void injectActivity() {
        if (!this.injected) {
            this.injected = true;
            ((ThirdAccountBindInjector) generatedComponent()).injectThirdAccountBind((ThirdAccountBindActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Wraps the superclass factory in Hilt's activity factory, so view models from the default
     * provider can receive injected dependencies.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        // The holder is null when onCreate skipped it, so clearing is conditional.
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // manager, and the second check under the lock keeps two threads from both creating one.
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
