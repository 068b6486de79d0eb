package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.SettingActivity;

import dw.g_2;
import theme.ThemeBaseActivity;

/**
 * Base for SettingActivity. The component manager is created lazily and shared, and injection runs
 * at most once.
 */
public abstract class SettingBaseActivity extends ThemeBaseActivity implements fw.c_2 {
    public g_2 lifecycleHelper;

    /**
     * Must stay volatile for the double-checked locking below, or a thread could observe a partly
     * constructed manager.
     */
    public volatile dw.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public SettingBaseActivity() {
        registerInjector();
    }

    private void initComponent() {
        if (getApplication() instanceof fw.b_2) {
            // This is skipped unless the application is an fw.b_2. In that case lifecycleHelper
            // remains null, and onDestroy guards against it.
            lifecycleHelper = getComponentManager().b();
            if (lifecycleHelper.b()) {
                lifecycleHelper.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Injects the activity once a context is available.
    private void registerInjector() {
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
        // This guard makes injection idempotent. Both casts throw ClassCastException on an
        // unexpected type.
        if (!injected) {
            injected = true;
            ((SettingInjector) N())
                    .inject((SettingActivity) fw.e_2.a(this));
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
        initComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.a();
        }
    }

    public final dw.a_2 getComponentManager() {
        // The second null check, under the lock, prevents two managers from being created
        // concurrently.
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
