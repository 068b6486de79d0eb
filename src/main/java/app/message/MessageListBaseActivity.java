/*
 * Base activity that wires dependency injection into MessageListActivity. The constructor
 * registers a context listener that calls inject once, which casts the generated component to
 * MessageListInjector. onCreate then fetches the SavedStateHandleHolder, but only when the
 * application is a GeneratedComponentManager, and onDestroy clears it. componentManager builds the
 * ActivityComponentManager lazily, once, under a lock. generatedComponent and the view model
 * factory both depend on that manager.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.message.MessageListActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

import app.theme.ThemedActivity;

/**
 * Base class for {@link MessageListActivity}.
 */
public abstract class MessageListBaseActivity extends ThemedActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public SavedStateHandleHolder lifecycleComponent;
    /**
     * Set before the injector call, so a second inject() does nothing, even if the first call
     * threw.
     */
    public boolean injected = false;

    public MessageListBaseActivity() {
        // Registering in the constructor means injection runs when androidx dispatches context
        // availability inside super.onCreate, before initInjection reads the holder.
        registerContextListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInjection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lifecycleComponent stays null when the application is not a GeneratedComponentManager,
        // so clear is skipped then.
        if (lifecycleComponent != null) {
            lifecycleComponent.clear();
        }
    }

    /**
     * Performs the pending injection for this class.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((MessageListInjector) generatedComponent()).injectMessageList(UnsafeCasts.unsafeCast(this));
        }
    }

    private void initInjection() {
        // This check gates the whole holder setup; for other application types, no holder is
        // fetched or stored.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            lifecycleComponent = holder;
            // Extras are set only while the holder reports itself invalid, so an already valid
            // holder keeps its extras.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The volatile field lets other threads see a fully built manager,
        // and the second null check under componentLock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * The {@link ActivityComponentManager} for this class.
     */
    public ActivityComponentManager createComponentManager() {
        // Called at most once per instance, by componentManager; subclasses may override it to
        // supply a different manager.
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with the one from DefaultViewModelFactories, so view models
        // can be built from the generated component.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
