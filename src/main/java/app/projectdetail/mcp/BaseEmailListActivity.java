/*
 * Ties Hilt injection to the lifecycle of the email list screen. A listener set up in the
 * constructor injects the concrete ProjectDetailMcpEmailListActivity once a Context is available.
 * onCreate then takes a SavedStateHandleHolder from the lazily created component manager, and
 * onDestroy clears it. View models go through a Hilt-wrapped factory, and componentLock guards the
 * one-time creation of the manager.
 */
package app.projectdetail.mcp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailListActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

public abstract class BaseEmailListActivity extends ThemedActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Written no more than once, inside componentLock; volatile, so an unlocked read sees either
     * null or a finished manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock;
    /**
     * Stays null for an application that is not a GeneratedComponentHolder, so onDestroy has to
     * check it.
     */
    public SavedStateHandleHolder componentHelper;
    /**
     * Guards injectActivity so the injection happens only the first time it is called.
     */
    public boolean injected;

    public BaseEmailListActivity() {
        componentLock = new Object();
        injected = false;
        setupInjector();
    }

    private void setupInjector() {
        // Set up during construction, so it is ready when onCreate dispatches context
        // availability, and injection runs before injectIfNeeded.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void injectIfNeeded() {
        Application app = getApplication();
        // The holder is fetched only from an application of this type; otherwise componentHelper
        // is left null.
        if (app instanceof GeneratedComponentHolder) {
            componentHelper = componentManager().getSavedStateHandleHolder();
            // An invalid holder gets this activity's default view-model creation extras; a valid
            // one keeps its current state.
            if (componentHelper.isInvalid()) {
                componentHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is handed the framework's default factory as its delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
     * An overridable hook, invoked only once from componentManager under componentLock.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        // Because the flag is set first, a repeat trigger, or a retry after a throwing injection,
        // does nothing. The component must implement EmailListActivityInjector, and this object
        // must be a ProjectDetailMcpEmailListActivity.
        if (!injected) {
            injected = true;
            ((EmailListActivityInjector) generatedComponent()).injectEmailListActivity(
                    (ProjectDetailMcpEmailListActivity) UnsafeCasts.unsafeCast(this)
            );
        }
    }
}
