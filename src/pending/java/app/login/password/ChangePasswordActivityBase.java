package app.login.password;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.cn.changepassword.ChangePasswordActivity;

import dw.g_2;

/**
 * Injects once a context becomes available and sets up the lifecycle helper in onCreate.
 */
public abstract class ChangePasswordActivityBase extends j.b_2 implements fw.c_2 {
    public g_2 lifecycleHelper;

    // Lazily initialized in getComponentManager.
    public volatile dw.a_2 componentManager;

    // Lock guarding the creation of componentManager.
    public final Object componentLock = new Object();

    // This is marked as true after inject() is called.
    public boolean injected = false;

    /**
     * Registered in the constructor so the injection hook exists before onCreate runs.
     */
    public ChangePasswordActivityBase() {
        registerContextListener();
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an fw.b_2, because injectIfNeeded then never assigns
        // it.
        if (lifecycleHelper != null) {
            lifecycleHelper.a();
        }
    }

    public final dw.a_2 getComponentManager() {
        // Double-checked locking. The volatile field makes the unlocked read see a fully built
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    public void inject() {
        // Repeated context callbacks inject only once.
        if (!injected) {
            injected = true;
            ChangePasswordInjector injector =
                    (ChangePasswordInjector) N();
            injector.injectChangePassword((ChangePasswordActivity) fw.e_2.a(this));

        }
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof fw.b_2) {
            lifecycleHelper = getComponentManager().b();
            // c() runs with the default creation extras only when b() returns true.
            if (lifecycleHelper.b()) {
                lifecycleHelper.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerContextListener() {
        // Injects once a context becomes available.
        K0(
                new e.b_2() {
                    @Override
                    public void a(Context context) {
                        inject();
                    }
                });
    }
}
