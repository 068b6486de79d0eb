/*
 * Base activity that connects ChatV2MultiImageDetailActivity to Hilt injection. A
 * context-available listener added in the constructor triggers performInjection, which casts the
 * generated component to MultiImageDetailInjector and injects at most once. onCreate fetches the
 * SavedStateHandleHolder from the lazily built component manager and gives it default creation
 * extras when it is invalid. onDestroy clears that holder.
 */
package app.multiimage;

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

import com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity;

public abstract class MultiImageDetailBaseActivity extends ThemedActivity implements GeneratedComponentHolder {
    public final Object componentLock;
    /**
     * Volatile so that threads reading it outside the lock see a fully built manager.
     */
    public volatile ActivityComponentManager componentManagerRef;
    /**
     * Stays null when the application is not a GeneratedComponentManager, which is why onDestroy
     * checks it for null.
     */
    public SavedStateHandleHolder lifecycleHolder;
    public boolean injected;

    public MultiImageDetailBaseActivity() {
        this.componentLock = new Object();
        this.injected = false;
        registerInjectionCallback();
    }

    private void injectIfNeeded() {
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
            // Set before the injector runs, so a repeated or reentrant call skips injection even
            // if the injection throws.
            injected = true;
            MultiImageDetailInjector entryPoint = (MultiImageDetailInjector) generatedComponent();
            // unsafeCast skips the compile-time check, so a ClassCastException follows if this
            // instance is not a ChatV2MultiImageDetailActivity.
            entryPoint.injectDetail((ChatV2MultiImageDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the default factory, so view models for this activity go
        // through Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the outer check avoids the lock once the manager exists, and the
        // inner check stops racing threads from each creating one.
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
        if (lifecycleHolder != null) {
            lifecycleHolder.clear();
        }
    }
}
