package app.payment;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.payment.credits.CreditsActivity;

import dw.g_2;

public abstract class CreditsBaseActivity extends j.b_2 implements fw.c_2 {
    public final Object lock = new Object();
    public g_2 lifecycleComponent;
    public volatile dw.a_2 componentManager;
    public boolean injected = false;

    public CreditsBaseActivity() {
        // Registered in the constructor so the callback exists before any context is attached.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                CreditsBaseActivity.this.openCreditsSheet();
            }
        });
    }

    // Runs member injection once, the first time a context becomes available.
    public void openCreditsSheet() {
        if (this.injected) {
            return;
        }
        // The flag is set before the call, so a reentrant callback cannot inject twice.
        this.injected = true;
        ((CreditsActivityListener) N()).onCreditsActivity((CreditsActivity) fw.e_2.a(this));
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    private void injectIfNeeded() {
        // Component setup is skipped when the application is not an fw.b_2.
        if (getApplication() instanceof fw.b_2) {
            g_2 createHolder = getComponentManager().b();
            this.lifecycleComponent = createHolder;
            if (createHolder.b()) {
                this.lifecycleComponent.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final dw.a_2 getComponentManager() {
        // Double-checked locking: the volatile field makes sure the first unlocked read sees a
        // fully built manager.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so lifecycleComponent is set only from this point on.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g_2 lifecycleComponent = this.lifecycleComponent;
        // Null when setup never ran, for example in an application that is not an fw.b_2.
        if (lifecycleComponent != null) {
            lifecycleComponent.a();
        }
    }
}
