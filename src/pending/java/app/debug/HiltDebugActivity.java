package app.debug;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity;

/**
 * Base activity that injects LandeMexSharedSessionDebugActivity through the generated component
 * once its context is available.
 */
public abstract class HiltDebugActivity extends ThemedActivity implements fw.c_2 {
    /**
     * Volatile so that the double-checked locking in getComponentManager publishes a fully built
     * manager to other threads.
     */
    public volatile dw.a_2 componentManager;
    public final Object componentLock = new Object();
    public dw.g_2 viewModelComponent;
    /**
     * Guards inject() so repeated context callbacks inject only once.
     */
    public boolean injected = false;

    public HiltDebugActivity() {
        super();
        // Registered in the constructor, so the callback is in place before any context becomes
        // available.
        registerInjector();
    }

    private void registerInjector() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    /**
     * Injects this activity once.
     */
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a failing inject is not retried on a later
            // callback.
            injected = true;
            LandeMexDebugInjector injector = (LandeMexDebugInjector) N();
            injector.inject((LandeMexSharedSessionDebugActivity) fw.e_2.a(this));
        }
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    private void initViewModelComponent() {
        // For other application types the method returns here, and viewModelComponent stays null.
        if (!(getApplication() instanceof fw.b_2)) return;
        viewModelComponent = getComponentManager().b();
        if (viewModelComponent.b()) {
            viewModelComponent.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in initViewModelComponent.
        if (viewModelComponent != null) {
            viewModelComponent.a();
        }
    }

    /**
     * Creates the manager lazily under componentLock, and at most once.
     */
    public final dw.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
