/*
 * Hilt base of FeedbackActivity. The listener added in the constructor runs injectActivity when
 * the context becomes available, which happens within ComponentActivity.onCreate, and the injected
 * flag makes a repeat call a no-op. generatedComponent reads through componentManager, which
 * creates the ActivityComponentManager on first use. onCreate and onDestroy attach and then clear
 * the SavedStateHandleHolder, but only for an application that is a Hilt component manager.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.FeedbackActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.theme.ThemedActivity;

/**
 * Hilt base of FeedbackActivity: injects it once through FeedbackInjector when its context is
 * ready, and hands its view models Hilt's factory.
 */
public abstract class SettingsBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Null unless the application is a Hilt component manager; onDestroy guards against that null.
     */
    public SavedStateHandleHolder lifecycleHelper;
    /**
     * volatile, so a thread that sees it non-null without the lock also sees a complete manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Flipped before the inject call, so injection happens at most once per instance.
     */
    public boolean injected = false;

    public SettingsBaseActivity() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Runs inside ComponentActivity.onCreate, so FeedbackActivity's fields are set
                // once its own super.onCreate call returns.
                injectActivity();
            }
        });
    }

    public void injectActivity() {
        if (!injected) {
            injected = true;
            ((FeedbackInjector) generatedComponent())
                    .inject((FeedbackActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The first check avoids locking on every call; the second, under componentLock, keeps a
        // racing thread from creating a second manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory answers for the view models it knows about and delegates the
        // rest to the superclass's factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            // The holder needs creation extras before SavedStateHandles can be made for Hilt view
            // models; an invalid one gets the activity's defaults.
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            // Clears the holder after destruction, so it keeps no extras from this activity.
            lifecycleHelper.clear();
        }
    }
}
