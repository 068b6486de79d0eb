package app.marketplace.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceListFragment;

import dw.f_2;

import app.hilt.internal.d_2;
import app.hilt.internal.e_2;

/**
 * Both onAttach overloads call ensureContext before inject, and inject runs only once per
 * instance.
 */
public abstract class MarketplaceFragmentBase extends Fragment implements fw.c_2 {

    public ContextWrapper contextWrapper;
    public boolean contextFixDisabled;
    public volatile f_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before inject so the injected fragment sees it.
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        // sameActivity turns false only when a wrapper already exists and f_2.d of it differs from
        // this activity.
        if (contextWrapper != null && f_2.d(contextWrapper) != activity) {
            sameActivity = false;
        }
        // The message states that Hilt fragments must not be retained across activities.
        d_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Before ensureContext first runs, contextFixDisabled is false, so a detached fragment
        // returns null.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    private void ensureContext() {
        // Built once; a later attach keeps the first wrapper and flag.
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextFixDisabled = zv.a_2.a(super.getContext());
        }
    }

    public final f_2 getComponentManager() {
        // Volatile read first; the lock and recheck guarantee a single createComponentManager
        // call.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    public void inject() {
        // Set before injecting, so a second onAttach does not inject again; the cast throws if N()
        // has another type.
        if (!injected) {
            injected = true;
            ((MarketplaceFragmentInjector) N()).injectMarketplaceFragment(
                    (SkillMarketplaceListFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext leaves the inflater from super unchanged and returns a copy bound to the
        // f_2.c context for this fragment's views.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }
}
