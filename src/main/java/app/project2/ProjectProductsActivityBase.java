/*
 * Wires Hilt injection for ProjectProductsActivity on top of ThemedActivity. A listener added in
 * the constructor injects the activity once its context exists. componentManager() lazily builds
 * one ActivityComponentManager that generatedComponent() and onCreate share. onCreate keeps the
 * manager's SavedStateHandleHolder, and onDestroy clears it after super.onDestroy.
 */
package app.project2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.project.products.ProjectProductsActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import app.theme.ThemedActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class ProjectProductsActivityBase extends ThemedActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the lock-free read in componentManager() sees a fully constructed manager.
     */
    public volatile ActivityComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * A SavedStateHandleHolder despite its name; set only by injectIfNeeded.
     */
    public SavedStateHandleHolder componentManager;
    /**
     * Set true on the first injectActivity call, before injection runs, so a throwing injection
     * isn't repeated.
     */
    public boolean injected;

    public ProjectProductsActivityBase() {
        injected = false;
        setupInjection();
    }

    /**
     * Without a GeneratedComponentHolder application nothing is set up, and componentManager stays null.
     */
    private void injectIfNeeded() {
        if (getApplication() instanceof GeneratedComponentHolder) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            componentManager = holder;
            // When isInvalid() is false, the creation extras are never passed to setExtras.
            if (!holder.isInvalid()) return;
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    private void setupInjection() {
        // Registered in the constructor, so the listener is in place before any context is
        // attached.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    /**
     * An overridable hook; componentManager() calls it at most once per activity, under
     * componentLock.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        // Injection runs once even if the callback fires again. A wrong result type from
        // generatedComponent() or UnsafeCasts.unsafeCast throws ClassCastException.
        if (injected) return;
        injected = true;
        ((ProjectProductsActivityInjector) generatedComponent())
                .injectProjectProductsActivity((ProjectProductsActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the default one, so ViewModels created here can receive
        // injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate found no GeneratedComponentHolder application, or when it never ran.
        if (componentManager != null) {
            componentManager.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentHolder != null) return componentHolder;
        // The second null check under componentLock stops two threads that both saw null from each
        // creating a manager.
        synchronized (componentLock) {
            if (componentHolder == null) componentHolder = createComponentManager();
            return componentHolder;
        }
    }
}
