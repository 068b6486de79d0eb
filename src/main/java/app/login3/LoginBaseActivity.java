/*
 * Ties Hilt injection to the login activity's lifecycle. The constructor registers a listener that
 * injects the concrete LoginActivity once a Context is available. onCreate then fetches a
 * SavedStateHandleHolder from the lazily built component manager and primes it, and onDestroy
 * clears it. View models are created through a Hilt-wrapped factory. The component manager is
 * shared state written only under componentLock.
 */
package app.login3;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.LoginActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;
import androidx.appcompat.app.AppCompatActivity;

public abstract class LoginBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Set at most once, under componentLock; volatile, so a read outside the lock sees either null
     * or a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock;
    /**
     * Null until onCreate runs with an application that is a GeneratedComponentManager, and stays
     * null otherwise, which is why onDestroy checks it.
     */
    public SavedStateHandleHolder componentHelper;
    /**
     * Keeps injectActivity to one run per instance, even if the listener fires again.
     */
    public boolean injected;

    public LoginBaseActivity() {
        componentLock = new Object();
        injected = false;
        setupInjector();
    }

    private void setupInjector() {
        // Registered from the constructor so it is in place before the framework dispatches
        // context availability inside onCreate, which makes injection happen before injectIfNeeded
        // runs.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void injectIfNeeded() {
        Application app = getApplication();
        if (app instanceof GeneratedComponentManager) {
            componentHelper = componentManager().getSavedStateHandleHolder();
            // When the holder reports itself invalid, it is primed with this activity's default
            // view-model creation extras; a valid holder is left as is.
            if (componentHelper.isInvalid()) {
                componentHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory receives the framework's default factory as its delegate.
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
        // Clears only a holder that onCreate actually obtained.
        if (componentHelper != null) {
            componentHelper.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager componentManager() {
        ActivityComponentManager manager;
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
                manager = componentManager;
            }
            return manager;
        }
        return componentManager;
    }

    /**
     * An overridable hook, called at most once per instance from componentManager while
     * componentLock is held.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        // The flag is set before the call, so a repeat trigger, or a retry after a throwing
        // injection, does nothing. The component must implement LoginActivityInjector, and this
        // object must be a LoginActivity.
        if (!injected) {
            injected = true;
            ((LoginActivityInjector) generatedComponent()).injectLoginActivity((LoginActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
