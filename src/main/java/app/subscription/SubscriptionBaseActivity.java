/*
 * Base activity that wires dependency injection into SubscriptionActivity, extending
 * AppCompatActivity. A listener registered in the constructor calls inject once, through
 * SubscriptionActivityInjector. onCreate stores the SavedStateHandleHolder only when the
 * application is a GeneratedComponentManager, and onDestroy clears it. The
 * ActivityComponentManager is created lazily, once, and backs both generatedComponent and the view
 * model factory.
 */
package app.subscription;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.payment.subscription.SubscriptionActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;
import androidx.appcompat.app.AppCompatActivity;

public abstract class SubscriptionBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public SavedStateHandleHolder lifecycleComponent;
    /**
     * Flipped before the injector call, so repeated context callbacks or manual calls inject only
     * once.
     */
    public boolean injected = false;


    public SubscriptionBaseActivity() {
        // Injection runs when androidx dispatches context availability during super.onCreate,
        // which is earlier than injectIfNeeded.
        registerContextListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application was not a GeneratedComponentManager, because injectIfNeeded
        // then never stores a holder.
        if (lifecycleComponent != null) {
            lifecycleComponent.clear();
        }
    }

    public void inject() {
        // If the injector throws, the flag stays true and no later call retries.
        if (!injected) {
            injected = true;
            ((SubscriptionActivityInjector) generatedComponent()).injectSubscriptionActivity(UnsafeCasts.unsafeCast(this));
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
        // The volatile read plus a second null check under componentLock ensure only one manager
        // is ever built per activity.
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
     * Overridable factory; componentManager calls it at most once per instance.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    private void injectIfNeeded() {
        // Only this application type provides the holder; otherwise this step is skipped entirely.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            lifecycleComponent = holder;
            // Extras are written only while the holder is invalid, so a valid holder keeps its
            // existing extras.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so view models are created through the generated component.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }


}
