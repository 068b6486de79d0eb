package app.login;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity;

public abstract class PhoneLoginActivityBase extends j.b_2 implements fw.c_2 {
    public volatile dw.a_2 componentHolder;
    public final Object componentLock = new Object();
    public dw.g_2 componentManager;
    public boolean injected;

    public PhoneLoginActivityBase() {
        injected = false;
        // Registered from the constructor, so the callback exists before onCreate runs.
        setupInjection();
    }

    private void setupInjection() {
        e.b_2 listener = new e.b_2() {
            @Override
            public void a(Context context) {
                PhoneLoginActivityBase.this.injectActivity();
            }
        };
        K0(listener);
    }

    /**
     * When the application is not an fw.b_2, componentManager stays null, which onDestroy checks
     * for.
     */
    private void injectIfNeeded() {
        if (getApplication() instanceof fw.b_2) {
            dw.g_2 holder = getComponentManager().b();
            componentManager = holder;
            if (holder.b()) componentManager.c(getDefaultViewModelCreationExtras());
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentManager != null) {
            componentManager.a();
        }
    }

    /**
     * Double-checked locking: volatile publishes the finished holder, and the lock limits
     * createComponentManager to one call.
     */
    public final dw.a_2 getComponentManager() {
        if (componentHolder != null) return componentHolder;
        synchronized (componentLock) {
            if (componentHolder == null) componentHolder = createComponentManager();
            return componentHolder;
        }
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    public void injectActivity() {
        // The flag stops a repeated callback from injecting twice. Both casts throw
        // ClassCastException on a mismatched type.
        if (injected) return;
        injected = true;
        ((PhoneLoginActivityInjector) N())
                .injectPhoneLoginActivity((PhoneLoginActivity) fw.e_2.a(this));
    }
}
