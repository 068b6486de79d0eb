/*
 * Base activity that connects MainActivity to a Hilt-generated activity component. The constructor
 * registers a context-available listener that calls injectActivity, which passes this activity to
 * the component's MainActivityCallback.onReady. In onCreate, when the application is a
 * GeneratedComponentManager, the SavedStateHandleHolder is fetched from the component manager and
 * given default creation extras; onDestroy clears it. The component manager is built lazily and
 * shared by injection, generatedComponent and the holder lookup.
 */
package app.core2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.main.MainActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

// Base Activity providing Hilt component management for MainActivity
public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    public SavedStateHandleHolder savedStateDelegate;
    /**
     * Volatile so that the unlocked null check in componentManager() sees a fully published
     * instance.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before onReady is called, so a repeated injectActivity call does nothing.
     */
    public boolean injected = false;

    public InjectableActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        // Inject as soon as a context becomes available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void injectIfSupported() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateDelegate = componentManager().getSavedStateHandleHolder();
            // Creation extras are attached only while the holder reports invalid.
            if (savedStateDelegate.isInvalid()) {
                // Hand the default creation extras to the holder
                savedStateDelegate.setExtras(getDefaultViewModelCreationExtras());
            }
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
        injectIfSupported();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder stays null when the application is not a GeneratedComponentManager, hence the
        // check.
        if (savedStateDelegate != null) {
            savedStateDelegate.clear();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the manager is set, and the
     * inner check stops two threads that both saw null from creating two managers.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Expects the generated component to implement MainActivityCallback and this activity to be a
     * MainActivity; otherwise a cast fails at runtime.
     */
    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((MainActivityCallback) generatedComponent())
                    .onReady((MainActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
