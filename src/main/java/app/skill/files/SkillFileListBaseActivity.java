package app.skill.files;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.skill.ui.file.SkillFileListActivity;

import app.theme.ThemedActivity;

/**
 * Base for SkillFileListActivity. Injection happens at most once, through the object returned by
 * generatedComponent(), which must implement SkillFileListInjector.
 */
public abstract class SkillFileListBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * The field is volatile so that the double-checked locking in componentManager() sees a fully
     * built manager from any thread.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * This plain, unsynchronized guard is read and set only by injectActivity.
     */
    public boolean injected = false;
    /**
     * Holds the Hilt saved-state handle holder once initSavedStateHelper has run.
     */
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder stateHelper;

    private void registerInjectionCallback() {
        // Injection runs as soon as a context becomes available.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void initSavedStateHelper() {
        // The state helper is set up only when the application implements dagger.hilt.internal.GeneratedComponentManager. Otherwise
        // stateHelper stays null, which onDestroy checks before calling a().
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            dagger.hilt.android.internal.managers.SavedStateHandleHolder componentHolder = componentManager().getSavedStateHandleHolder();
            this.stateHelper = componentHolder;
            if (componentHolder.isInvalid()) {
                this.stateHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * This factory is overridable, and componentManager() calls it at most once per instance
     * because of the lock and the second null check.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * The flag is set before the injector is called, so a repeated call, for example from a second
     * context-available event, returns without injecting again.
     */
    public void injectActivity() {
        if (!this.injected) {
            this.injected = true;
            ((SkillFileListInjector) generatedComponent()).inject((SkillFileListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the activity's default factory so that Hilt can build injected ViewModels, with
        // the wrapped factory handling all others.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. For an androidx activity, the context-available listener, and
        // so injection, fires inside that super call, so the component already exists here.
        initSavedStateHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.stateHelper != null) {
            this.stateHelper.clear();
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Registering the listener in the constructor puts it in place before the first onCreate
     * dispatches the context-available event.
     */
    public SkillFileListBaseActivity() {
        registerInjectionCallback();
    }
}
