package app.project2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.project.products.ProjectProductsActivity;

import app.theme.ThemedActivity;

public abstract class ProjectProductsActivityBase extends ThemedActivity implements fw.c_2 {
    public volatile dw.a_2 componentHolder;
    public final Object componentLock = new Object();
    public dw.g_2 componentManager;
    public boolean injected;

    public ProjectProductsActivityBase() {
        injected = false;
        // Registers the injection callback in the constructor, ahead of onCreate.
        setupInjection();
    }

    /**
     * Without an fw.b_2 application nothing is set up, and componentManager stays null.
     */
    private void injectIfNeeded() {
        if (getApplication() instanceof fw.b_2) {
            dw.g_2 holder = getComponentManager().b();
            componentManager = holder;
            // When holder.b() is false, the creation extras are never passed to c.
            if (!holder.b()) return;
            componentManager.c(getDefaultViewModelCreationExtras());
        }
    }

    private void setupInjection() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    public void injectActivity() {
        // Injection runs once even if the callback fires again. A wrong result type from N() or
        // fw.e_2.a throws ClassCastException.
        if (injected) return;
        injected = true;
        ((ProjectProductsActivityInjector) N())
                .injectProjectProductsActivity((ProjectProductsActivity) fw.e_2.a(this));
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
        // Null when onCreate found no fw.b_2 application, or when it never ran.
        if (componentManager != null) {
            componentManager.a();
        }
    }

    /**
     * Double-checked locking: volatile publishes the holder, and the lock keeps
     * createComponentManager to one call.
     */
    public final dw.a_2 getComponentManager() {
        if (componentHolder != null) return componentHolder;
        synchronized (componentLock) {
            if (componentHolder == null) componentHolder = createComponentManager();
            return componentHolder;
        }
    }
}
