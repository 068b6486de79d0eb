package app.marketplace.injection;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemeActivity;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceActivity;

/**
 * Injection runs at most once per instance, guarded by the injected flag.
 */
public abstract class MarketplaceActivityBase extends ThemeActivity implements fw.c_2 {

    public dw.g_2 viewModelState;
    public volatile dw.a_2 componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before the injector call so a second listener callback cannot inject twice.
     */
    public boolean injected = false;

    public MarketplaceActivityBase() {
        // Runs in the constructor, so the listener exists before onCreate can run.
        registerInjectListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an fw.b_2, because initViewModelState returns early.
        if (viewModelState != null) {
            viewModelState.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelState();
    }

    private void initViewModelState() {
        if (!(getApplication() instanceof fw.b_2)) {
            return;
        }
        // First call here may create the component manager under componentLock.
        viewModelState = getComponentManager().b();
        // Creation extras are handed over only when b() reports true.
        if (viewModelState.b()) {
            viewModelState.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    private void registerInjectListener() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking: the volatile field makes the lock-free read see a fully built
     * manager, and the lock ensures one creation.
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

    /**
     * Called at most once per instance, inside componentLock; subclasses may override.
     */
    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    public void inject() {
        // Later calls do nothing; the cast throws ClassCastException if N() does not return a
        // MarketplaceActivityInjector.
        if (!injected) {
            injected = true;
            ((MarketplaceActivityInjector) N()).injectMarketplaceActivity(
                    (SkillMarketplaceActivity) fw.e_2.a(this));
        }
    }
}
