package app.settings2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.PreferenceSettingsActivity;

import dw.g_2;
import theme.ThemeBaseActivity;

/**
 * Base for PreferenceSettingsActivity. Injection runs at most once, and the component manager is
 * created lazily and shared.
 */
public abstract class PreferenceSettingsBaseActivity extends ThemeBaseActivity implements fw.c_2 {
    public g_2 lifecycleHelper;

    /**
     * volatile is required by the double-checked locking in getComponentManager. Without it,
     * another thread could see a partly built manager.
     */
    public volatile dw.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public PreferenceSettingsBaseActivity() {
        registerInjector();
    }

    private void initComponent() {
        if (getApplication() instanceof fw.b_2) {
            // This only runs when the application is an fw.b_2. Otherwise lifecycleHelper stays
            // null, which is why onDestroy checks it.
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
        // The flag keeps a repeated context callback from injecting twice. Either cast throws
        // ClassCastException if its object has another type.
        if (!injected) {
            injected = true;
            ((PreferenceSettingsActivityInjector) N())
                    .inject((PreferenceSettingsActivity) fw.e_2.a(this));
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
        // The outer check skips locking once the manager exists. The inner check stops two threads
        // from creating two managers.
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
