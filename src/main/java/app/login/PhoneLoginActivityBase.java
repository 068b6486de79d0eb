/*
 * Wires Hilt injection for PhoneLoginActivity. The constructor registers a listener that injects
 * once the context exists; componentManager() lazily builds one ActivityComponentManager shared
 * with generatedComponent(). onCreate keeps its SavedStateHandleHolder and onDestroy clears it.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity;

public abstract class PhoneLoginActivityBase extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked read in componentManager() sees a fully built manager published by
     * another thread.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * Holds a SavedStateHandleHolder despite its name; set only in injectIfNeeded.
     */
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;
    /**
     * Guards injectActivity so a repeated context callback doesn't inject twice.
     */
    public boolean injected;

    public PhoneLoginActivityBase() {
        injected = false;
        setupInjection();
    }

    private void setupInjection() {
        androidx.activity.contextaware.OnContextAvailableListener listener = new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                PhoneLoginActivityBase.this.injectActivity();
            }
        };
        // AndroidX dispatches this listener from ComponentActivity.onCreate, so injection happens
        // inside super.onCreate, before injectIfNeeded.
        addOnContextAvailableListener(listener);
    }

    /**
     * When the application is not an dagger.hilt.internal.GeneratedComponentManager, componentManager stays null, which onDestroy checks
     * for.
     */
    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            dagger.hilt.android.internal.managers.SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            componentManager = holder;
            if (holder.isInvalid()) componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's activity factory so ViewModels can receive
        // injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentManager != null) {
            componentManager.clear();
        }
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentHolder != null) return componentHolder;
        // The second null test under componentLock keeps two threads that both saw null from each
        // creating a manager.
        synchronized (componentLock) {
            if (componentHolder == null) componentHolder = createComponentManager();
            return componentHolder;
        }
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectActivity() {
        if (injected) return;
        // Set before injecting, so a throwing injection isn't retried; the casts below need the
        // component to implement PhoneLoginActivityInjector and this object to be a
        // PhoneLoginActivity.
        injected = true;
        ((PhoneLoginActivityInjector) generatedComponent())
                .injectPhoneLoginActivity((PhoneLoginActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
