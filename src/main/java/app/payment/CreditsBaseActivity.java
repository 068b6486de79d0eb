/*
 * Hilt base activity for CreditsActivity. It lazily builds one ActivityComponentManager shared by
 * every component lookup, and it injects members once, from a context-available listener
 * registered in the constructor. ComponentActivity dispatches that listener inside super.onCreate,
 * so injection comes before injectIfNeeded. injectIfNeeded then takes a SavedStateHandleHolder
 * from the manager, and onDestroy clears it. The default ViewModel factory is wrapped so Hilt can
 * supply view models for this activity.
 */
package app.payment;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.payment.credits.CreditsActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import app.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class CreditsBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Monitor that guards the single creation of componentManager.
     */
    public final Object lock = new Object();
    /**
     * Set only in injectIfNeeded, and cleared but kept in onDestroy.
     */
    public SavedStateHandleHolder lifecycleComponent;
    /**
     * Volatile so that the unsynchronized read in componentManager() sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    /**
     * Set before the injection call, so a throw during injection still leaves it true and no retry
     * follows.
     */
    public boolean injected = false;

    public CreditsBaseActivity() {
        // Registering in the constructor puts the listener in place before onCreate dispatches
        // context availability.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                CreditsBaseActivity.this.openCreditsSheet();
            }
        });
    }

    // Runs member injection once, the first time a context becomes available.
    public void openCreditsSheet() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((CreditsActivityListener) generatedComponent()).onCreditsActivity((CreditsActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void injectIfNeeded() {
        // Component setup is skipped when the application is not a GeneratedComponentManager.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder createHolder = componentManager().getSavedStateHandleHolder();
            this.lifecycleComponent = createHolder;
            // An invalid holder is given the activity's default ViewModel creation extras.
            if (createHolder.isInvalid()) {
                this.lifecycleComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two racing threads from both creating one.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable factory; componentManager() calls it only while the field is still null.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the superclass factory, which remains the fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so member injection from the context callback has already
        // happened.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder lifecycleComponent = this.lifecycleComponent;
        // Null when setup never ran, for example in an application that is not a GeneratedComponentManager.
        if (lifecycleComponent != null) {
            lifecycleComponent.clear();
        }
    }
}
