/*
 * Base activity that connects an AppCompatActivity to Hilt. A context-available listener
 * registered in the constructor triggers one-time injection. onCreate fetches the saved-state
 * holder from the lazily built ActivityComponentManager and gives it default view-model extras
 * when invalid, and onDestroy clears that holder. Injection casts this object to
 * ChangePasswordActivity, so the concrete subclass must be that class.
 */
package app.login.password;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.cn.changepassword.ChangePasswordActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class ChangePasswordActivityBase extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public SavedStateHandleHolder lifecycleHelper;

    // Lazily initialized in getComponentManager.
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    // Lock guarding the creation of componentManager.
    public final Object componentLock = new Object();

    // This is marked as true after inject() is called.
    public boolean injected = false;

    public ChangePasswordActivityBase() {
        // Registering in the constructor ties injection to the moment a context first exists
        // rather than to a later lifecycle call.
        registerContextListener();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models requested from this activity go through Hilt's activity factory, which wraps
        // the default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an dagger.hilt.internal.GeneratedComponentManager, because injectIfNeeded then never assigns
        // it.
        if (lifecycleHelper != null) {
            lifecycleHelper.clear();
        }
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile read comes first, then a locked re-check, so only
        // one manager is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void inject() {
        // The flag keeps a repeated context-available callback from injecting twice.
        if (!injected) {
            injected = true;
            ChangePasswordInjector injector =
                    (ChangePasswordInjector) generatedComponent();
            injector.injectChangePassword((ChangePasswordActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));

        }
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            // An invalid holder is given the default view-model creation extras; a valid one keeps
            // the extras it already has.
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerContextListener() {
        // Injects once a context becomes available.
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }
}
