package app.marketplace.injection;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemeActivity;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity;

/**
 * Same structure as MarketplaceActivityBase, but injects through SearchActivityInjector.
 */
public abstract class SearchActivityBase extends ThemeActivity implements fw.c_2 {

    public dw.g_2 viewModelState;
    public volatile dw.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public SearchActivityBase() {
        // Constructor registration puts the listener in place before onCreate.
        registerInjectListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when initViewModelState skipped setup for a non fw.b_2 application.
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
        // Without an fw.b_2 application no state is set up and onDestroy skips cleanup.
        if (!(getApplication() instanceof fw.b_2)) {
            return;
        }
        viewModelState = getComponentManager().b();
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
     * The volatile field plus a recheck under the lock means createComponentManager runs only
     * once.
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

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    public void inject() {
        if (!injected) {
            // Flag set first so repeated callbacks skip; a wrong component type fails at the cast.
            injected = true;
            ((SearchActivityInjector) N()).inject(
                    (SkillMarketplaceSearchActivity) fw.e_2.a(this));
        }
    }
}
